/*
 * Checks what start-up leaves behind after main.lua runs, and that Lua setters reach the app's
 * fields.
 */
package net.melreza.GrandSports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.melreza.GrandSports.bluetooth.DeviceListActivity;

import org.junit.Test;

public class AppTest extends LuaAppTest {
	@Test
	public void startRegistersTheLibraryAndRunsMainLua() {
		// Counts the keys in Lua's app table, so adding or removing a registered function changes
		// the expected 14.
		assertEquals("14", lua("local n = 0 for _, f in pairs(app) do n = n + 1 end return n"));
		assertTrue(app.setIsConnectingRef != 0 && app.readMapDataRef != 0);
		assertEquals(DeviceListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsFromLuaReachTheApp() {
		lua("app.setIsBLE(true) app.setISConnectHeartWear(true)");
		assertTrue(app.isBLE && app.isConnectHeartWear);
	}

}
