package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.hideDeviceList(): closes the open device list, if any. */
public class hideDeviceList implements NamedJavaFunction {
	@Override
	public String getName() {
		return "hideDeviceList";
	}

	@Override
	public int invoke(LuaState L) {
		CoronaApplication.app.hideDeviceList();
		return 0;
	}
}
