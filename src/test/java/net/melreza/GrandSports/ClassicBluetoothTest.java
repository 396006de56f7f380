/*
 * Exercises the classic Bluetooth path. Before each test, Lua callbacks are registered, the bonded
 * Treadmill device is picked from the list, and the test fetches a socket for the same address,
 * which the device shares with the app, so it can feed and read it. Bytes from the device reach
 * Lua on another thread, so tests poll with await, and @After closes the socket. Tests cover the
 * connect callback, incoming hex, outgoing bytes and keep-alive, disconnect and a failed
 * reconnect, and discovered devices in the list.
 */
package net.melreza.GrandSports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import java.io.InputStream;
import java.util.UUID;

import net.melreza.GrandSports.bluetooth.DeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

public class ClassicBluetoothTest extends LuaAppTest {
	private static final String ADDRESS = "00:11:22:33:AA:BB";
	private DeviceListActivity list;
	private BluetoothSocket socket;

	@Before
	public void pickPairedDevice() throws Exception {
		pair(ADDRESS);
		lua("app.setIsConnectingRef(function() connected = true end)"
				+ " app.setIsDisConnectingRef(function() gone = true end)"
				+ " app.setReadStringRef(function(s) got = s end)");
		list = open(DeviceListActivity.class);
		ListView rows = rows(list);
		// Row text is name, newline, address, as addDevice builds it; the bonded device is row 0
		// because bonded devices are listed before discovery starts.
		assertEquals("Treadmill\n" + ADDRESS, rows.getItemAtPosition(0));
		shadowOf(rows).performItemClick(0);
		socket = ShadowBluetoothDevice.newInstance(ADDRESS)
				.createRfcommSocketToServiceRecord(UUID.randomUUID());
		ShadowLooper.idleMainLooper();
	}

	@After
	public void endReaderThread() throws Exception {
		socket.close();
	}

	@Test
	public void tapConnectsAndTellsLua() {
		assertTrue(list.isFinishing());
		assertEquals("true", lua("return tostring(connected)"));
	}

	@Test
	public void bytesFromTheDeviceReachLuaAsHex() throws Exception {
		shadowOf(socket).getInputStreamFeeder().write(new byte[] { 0x0a, (byte) 0xff, 0x10 });
		// The reader runs on another thread, so the test polls until Lua's callback has stored the
		// hex form, 0x0a 0xff 0x10 becoming "0aff10".
		await(() -> "0aff10".equals(lua("return got")));
		assertEquals("0aff10", lua("return app.readString()"));
		// A negative length yields an empty string and nothing is read from the buffer.
		assertEquals("", app.getStringFromHexBytes(new byte[4], -1));
	}

	@Test
	public void messageFromLuaReachesTheDeviceAsBytesAndIsKeptAlive() throws Exception {
		InputStream device = shadowOf(socket).getOutputStreamSink();
		lua("app.speakString('0aff')");
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, read(device, 2));
		// Called right after a send, the keep-alive writes nothing; after 600 ms the next call
		// resends the same two bytes, 0x0a 0xff.
		app.loopCheckBTAlive();
		assertEquals(0, device.available());
		Thread.sleep(600);
		app.loopCheckBTAlive();
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, read(device, 2));
	}

	@Test
	public void disconnectTellsLuaAndAFailedReconnectIsNotReported() throws Exception {
		lua("app.disconnectDevice()");
		await(() -> "true".equals(lua("return tostring(gone)")));
		assertEquals("true", lua("return tostring(gone)"));
		assertFalse(app.isConnected);
		// connected is reset so that any report from the failed reconnect below would show up in
		// Lua.
		lua("app.disconnectDevice() connected = nil app.showDeviceList()");
		// The stand-in device hands out the same socket, now closed, so this connect fails.
		shadowOf(rows(open(DeviceListActivity.class))).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertEquals("nil", lua("return tostring(connected)"));
		assertFalse(app.isConnected);
	}

	@Test
	public void listAddsDiscoveredDevicesAndHideClosesIt() {
		lua("app.showDeviceList()");
		DeviceListActivity again = open(DeviceListActivity.class);
		// A discovered device with a new address adds a second row below the bonded one.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				ShadowBluetoothDevice.newInstance("00:11:22:33:AA:CD")));
		ShadowLooper.idleMainLooper();
		assertEquals(2, rows(again).getCount());
		lua("app.hideDeviceList()");
		assertTrue(again.isFinishing());
	}

	/**
	 * Reads exactly count bytes one at a time, and each read blocks until a byte is there.
	 */
	private static byte[] read(InputStream in, int count) throws Exception {
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++) {
			bytes[i] = (byte) in.read();
		}
		return bytes;
	}
}
