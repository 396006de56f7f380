package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.showDeviceList(): opens the classic or BLE device list. */
public class showDeviceList implements NamedJavaFunction {
	@Override
	public String getName() {
		return "showDeviceList";
	}

	@Override
	public int invoke(LuaState L) {
		CoronaApplication.app.showDeviceList();
		return 0;
	}
}
