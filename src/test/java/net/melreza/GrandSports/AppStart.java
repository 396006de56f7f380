package net.melreza.GrandSports;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import java.util.Collections;

import net.melreza.GrandSports.bluetooth.DeviceListActivity;

import org.junit.Test;

/**
 * The start (mvn test -Dtest=AppStart): the host pairs a stand-in device, launches the app and
 * opens the device list that main.lua asked for. Lua's prints and the list's rows show.
 */
public class AppStart extends LuaAppTest {
	@Override
	public void start() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
		shadowOf(device).setName("Treadmill");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		super.start();
	}

	@Test
	public void run() {
		ListView rows = rows(open(DeviceListActivity.class));
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("device list: " + rows.getItemAtPosition(i).toString().replace('\n', ' '));
		}
	}
}
