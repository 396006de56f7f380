package net.melreza.GrandSports.ble;

import android.bluetooth.BluetoothAdapter;

import net.melreza.GrandSports.bluetooth.DeviceListActivity;

/** The device list for BLE: lists each device that an LE scan finds, once. */
public class DeviceScanActivity extends DeviceListActivity {
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> runOnUiThread(
			() -> addDevice(device));

	@Override
	protected void startScan() {
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	@Override
	protected void stopScan() {
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}
}
