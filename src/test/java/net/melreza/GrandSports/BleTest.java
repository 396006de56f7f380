/*
 * Drives the BLE path end to end. Lua selects BLE and registers its callbacks, the scan list
 * receives a device, a tap binds BluetoothLeService, and the GATT shadow connects and discovers
 * two services. Tests then push notifications through the captured GATT callback and read the
 * results back from Lua globals, or they check the bytes written and the service connections
 * unbound. Every test that uses gatt must call connect first.
 */
package net.melreza.GrandSports;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;

import java.util.Arrays;
import java.util.UUID;

import net.melreza.GrandSports.ble.BluetoothLeService;
import net.melreza.GrandSports.ble.DeviceScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class BleTest extends LuaAppTest {
	private static final String ADDRESS = "00:11:22:33:AA:CC";
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Each of these carries a 0x2902 descriptor for the app's notification setup to write; heart's
	 * UUID matches the service's heart rate prefix.
	 */
	private final BluetoothGattCharacteristic tx = characteristic("0000fff1", PROPERTY_NOTIFY);
	private final BluetoothGattCharacteristic rx = characteristic("0000fff2", PROPERTY_WRITE);
	private final BluetoothGattCharacteristic heart = characteristic("00002a37", PROPERTY_NOTIFY);
	private BluetoothGatt gatt;

	/** Lua picks BLE; the user taps the scanned device; the device connects and is discovered. */
	private void connect(boolean heartWear) {
		lua("app.setIsBLE(true) app.setISConnectHeartWear(" + heartWear + ")"
				+ " app.setIsConnectingRef(function() connected = true end)"
				+ " app.setIsDisConnectingRef(function() gone = true end)"
				+ " app.setReadStringRef(function(s) got = s end)"
				+ " app.setReadHeartFromWearRef(function(bpm) heart = bpm end)"
				+ " app.showDeviceList()");
		// Gives the app's bindService a real LocalBinder, taken from a set-up BluetoothLeService
		// and matched by the service's component name.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		DeviceScanActivity list = open(DeviceScanActivity.class);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		// The same device is reported twice with different signal strengths; the assertion below
		// checks that it still shows as one row.
		for (int rssi : new int[] { -60, -58 }) {
			shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, rssi, new byte[0]);
		}
		// Runs anything posted to the main looper before the rows are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(list).getCount());
		shadowOf(rows(list)).performItemClick(0);
		ShadowLooper.idleMainLooper();
		// The tap must both finish the list and remove the LE scan callback, which happens through
		// endScan and the overridden stopScan.
		assertTrue(list.isFinishing() && shadowOf(adapter).getLeScanCallbacks().isEmpty());

		// The first GATT object for the device is the one connect created. Its services and
		// notification permissions are set before the connection is announced, so the discovery
		// that follows the connect finds them.
		gatt = shadowOf(device).getBluetoothGatts().get(0);
		shadowOf(gatt).addDiscoverableService(service("0000fff0", tx, rx));
		shadowOf(gatt).addDiscoverableService(service("0000180d", heart));
		shadowOf(gatt).allowCharacteristicNotification(tx);
		shadowOf(gatt).allowCharacteristicNotification(heart);
		// Announcing the connection runs the service's callback, which broadcasts connected and
		// starts discovery; idling lets the app react, which includes calling Lua and enabling
		// notifications.
		shadowOf(gatt).notifyConnection(ADDRESS);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sets the value and calls the app's GATT callback directly, as the stack would for a
	 * notification, then runs the main looper before Lua is checked.
	 */
	private void notify(BluetoothGattCharacteristic characteristic, byte... value) {
		characteristic.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void scannedDeviceConnectsAndTellsLua() {
		connect(false);
		assertEquals("true", lua("return tostring(connected)"));
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, tx.getDescriptor(CCC).getValue());
		// Without heart wear, the heart rate descriptor is never written, so its value stays null.
		assertNull("heart rate is off without heart wear", heart.getDescriptor(CCC).getValue());
	}

	@Test
	public void notifiedBytesReachLuaAsHex() {
		connect(false);
		notify(tx, (byte) 0x0a, (byte) 0xff);
		assertEquals("0aff", lua("return got"));
	}

	@Test
	public void heartRateReachesLuaInBothFormats() {
		connect(true);
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, heart.getDescriptor(CCC).getValue());
		// Flags 0x00 read one byte, 72. Flags 0x01 read two bytes little-endian, 0x2c then 0x01,
		// which gives 0x012c = 300.
		notify(heart, (byte) 0x00, (byte) 72);
		assertEquals("72", lua("return heart"));
		notify(heart, (byte) 0x01, (byte) 0x2c, (byte) 0x01);
		assertEquals("300", lua("return heart"));
	}

	@Test
	public void messageFromLuaIsWrittenToFff2() {
		connect(false);
		lua("app.speakString('0aff')");
		// speakString's hex is decoded and written over GATT, and the shadow records the latest
		// bytes written.
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void disconnectTellsLuaAndExitUnbinds() {
		connect(false);
		lua("app.disconnectDevice()");
		ShadowLooper.idleMainLooper();
		assertEquals("true", lua("return tostring(gone)"));
		// Tearing down the Corona activity must unbind the single BLE service connection made when
		// the device was picked.
		corona.pause().stop().destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void disconnectAndExitWithNoBleDevicePickedDoNothing() {
		// BLE is chosen but no device is picked, so nothing was bound and neither disconnect nor
		// teardown has a connection to undo.
		lua("app.setIsBLE(true) app.disconnectDevice()");
		corona.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
	}

	/**
	 * Builds a characteristic with a full base UUID and a 0x2902 descriptor whose value stays null
	 * until the app writes it; the tests read that value to see whether notifications were
	 * enabled.
	 */
	private static BluetoothGattCharacteristic characteristic(String prefix, int property) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(prefix), property, 0);
		c.addDescriptor(new BluetoothGattDescriptor(CCC, 0));
		return c;
	}

	private static BluetoothGattService service(String prefix, BluetoothGattCharacteristic... cs) {
		BluetoothGattService s = new BluetoothGattService(uuid(prefix), 0);
		Arrays.stream(cs).forEach(s::addCharacteristic);
		return s;
	}

	/**
	 * Expands a 32-bit prefix such as "0000fff1" into a full UUID under the Bluetooth base UUID.
	 */
	private static UUID uuid(String prefix) {
		return UUID.fromString(prefix + "-0000-1000-8000-00805f9b34fb");
	}
}
