/*
 * Keeps one GATT client connection for the app. A caller binds through LocalBinder, calls
 * initialize, then calls connect with an address, and the framework reports back on mGattCallback.
 * Connecting starts service discovery. Each state change or successful discovery is broadcast as
 * one of the ACTION_ strings, with no extras. Notified values are not carried by that broadcast:
 * the callback hands them straight to CoronaApplication.app, parsing heart rate measurements and
 * turning every other value into hex. setCharacteristicNotification and writeCharacteristic use
 * mBluetoothGatt without a null check, so they need a successful connect first.
 */
package net.melreza.GrandSports.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

import net.melreza.GrandSports.CoronaApplication;

/**
 * Holds the GATT connection to one BLE device. Connection changes and discovered services are
 * broadcast to the app; notified data goes straight to the app, hex strings from the vendor
 * characteristic and heart rates from the heart rate measurement.
 */
public class BluetoothLeService extends Service {
	/**
	 * Listeners learn only which event happened, since every one of these intents is sent with no
	 * extras.
	 */
	public static final String ACTION_GATT_CONNECTED = "net.melreza.voeil.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "net.melreza.voeil.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "net.melreza.voeil.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "net.melreza.voeil.le.ACTION_DATA_AVAILABLE";

	/**
	 * Matched as a prefix of the UUID's lowercase string form, so it picks out the 16-bit heart
	 * rate measurement id placed inside the Bluetooth base UUID.
	 */
	private static final String HEART_RATE_MEASUREMENT = "00002a37";
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Returned to every client that binds, so a client in the same process can call this service's
	 * methods directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by connect and replaced on each later call; it stays null until then, which disconnect
	 * and getSupportedGattServices check for.
	 */
	private BluetoothGatt mBluetoothGatt;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Only the connected and disconnected states are handled. Discovery starts right after
			// connecting, and its outcome arrives in onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery broadcasts nothing, so a listener waiting for services gets no
			// event at all.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Sent for every changed characteristic, whatever its UUID, before the value is handed
			// to the app.
			sendBroadcast(new Intent(ACTION_DATA_AVAILABLE));
			if (characteristic.getUuid().toString().startsWith(HEART_RATE_MEASUREMENT)) {
				CoronaApplication.app.updateWithHRMData(heartRate(characteristic));
			} else {
				// Any characteristic that does not match the heart rate prefix is treated as
				// device data, and its raw value goes to the app as hex: bytes 0x0a 0xff give
				// "0aff".
				CoronaApplication.app.readString(CoronaApplication
						.byteArrayToHex(characteristic.getValue()));
			}
		}
	};

	/** The beats per minute: uint8, or uint16 when bit 0 of the flags is set. */
	static int heartRate(BluetoothGattCharacteristic characteristic) {
		// Byte 0 holds the flags, and only bit 0 is read, to choose the width of the value at
		// offset 1. Flags 0x00 followed by 72 gives 72; flags 0x01 followed by 0x2c 0x01 is read
		// little-endian as 0x012c = 300.
		int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		int format = (flags & 0x01) != 0 ? BluetoothGattCharacteristic.FORMAT_UINT16
				: BluetoothGattCharacteristic.FORMAT_UINT8;
		return characteristic.getIntValue(format, 1);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returns false when the phone has no Bluetooth adapter; connect then refuses every address.
	 */
	public boolean initialize() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// autoConnect is false, so the stack makes one direct attempt at this device instead of
		// waiting in the background for it to appear.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false,
				mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/**
	 * Null before any connect; otherwise the GATT object's service list, which fills in once
	 * discovery succeeds.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	/** Turns notifications on or off, on the phone and, through descriptor 0x2902, on the device. */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		// The local switch only routes notifications to the callback. The device starts sending
		// them once the descriptor below is written, and a characteristic without that descriptor
		// gets only the local change.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/** Writes the hex string's bytes, the same wire form as the classic socket. */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, String message) {
		// The app decodes the hex into bytes, so "0aff" becomes 0x0a 0xff. The write is queued,
		// and its result is not waited for.
		characteristic.setValue(CoronaApplication.app.hexStringToByteArray(message));
		mBluetoothGatt.writeCharacteristic(characteristic);
	}
}
