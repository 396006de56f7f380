/*
 * Shows Bluetooth devices to pick from. Bonded devices are listed at once, and discovery adds
 * others as ACTION_FOUND broadcasts arrive; both go through addDevice. While it lives, the list
 * registers itself as CoronaApplication.app.deviceList. A tap stops the scan, passes the address
 * at that row to the app and finishes. Subclasses replace the search by overriding startScan and
 * stopScan, and endScan makes sure stopScan runs at most once.
 */
package net.melreza.GrandSports.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.melreza.GrandSports.CoronaApplication;

/**
 * Lists the paired devices and those that a discovery finds. A tap hands the device's address to
 * the app, which connects to it, and closes the list.
 */
public class DeviceListActivity extends Activity {
	/**
	 * Protected so a subclass can run its own scan on the same adapter.
	 */
	protected BluetoothAdapter mBluetoothAdapter;
	private ArrayAdapter<String> mDeviceNames;
	/**
	 * Kept parallel to mDeviceNames: row i shows the device whose address is at index i, and the
	 * click listener relies on that.
	 */
	private final List<String> mAddresses = new ArrayList<String>();
	private boolean mScanning;

	private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mDeviceNames = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(mDeviceNames);
		list.setOnItemClickListener((parent, view, position, id) -> {
			endScan();
			CoronaApplication.app.setAddress(mAddresses.get(position));
			finish();
		});
		setContentView(list);
		CoronaApplication.app.deviceList = this;
		// Set before startScan so that endScan, whether called from a tap or from onDestroy, stops
		// the scan exactly once.
		mScanning = true;
		startScan();
	}

	@Override
	protected void onDestroy() {
		endScan();
		if (CoronaApplication.app.deviceList == this) {
			CoronaApplication.app.deviceList = null;
		}
		super.onDestroy();
	}

	protected void startScan() {
		for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
			addDevice(device);
		}
		registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		mBluetoothAdapter.startDiscovery();
	}

	protected void stopScan() {
		mBluetoothAdapter.cancelDiscovery();
		// unregisterReceiver throws on a receiver that is not registered, so callers reach this
		// through endScan.
		unregisterReceiver(mFoundReceiver);
	}

	private void endScan() {
		if (mScanning) {
			mScanning = false;
			stopScan();
		}
	}

	/** Adds the device unless it is listed already. */
	protected void addDevice(BluetoothDevice device) {
		// Deduplicates by address, so a device that is both bonded and discovered, or found twice,
		// gets one row.
		if (!mAddresses.contains(device.getAddress())) {
			mAddresses.add(device.getAddress());
			mDeviceNames.add(device.getName() + "\n" + device.getAddress());
		}
	}
}
