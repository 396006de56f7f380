package net.melreza.GrandSports;

import android.widget.ListView;

import net.melreza.GrandSports.bluetooth.DeviceListActivity;

import org.junit.Test;

/**
 * The start (mvn test -Dtest=AppStart): the host pairs a stand-in device, launches the app and
 * opens the device list that main.lua asked for. Lua's prints and the list's rows show.
 */
public class AppStart extends LuaAppTest {
	@Test
	public void run() {
		pair("00:11:22:33:AA:BB");
		ListView rows = rows(open(DeviceListActivity.class));
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("device list: " + rows.getItemAtPosition(i).toString().replace('\n', ' '));
		}
	}
}
