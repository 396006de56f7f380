/*
 * Lets Lua end the device link through CoronaApplication.app.disconnectDevice; it reads no
 * arguments and returns nothing to Lua.
 */
package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.disconnectDevice(): ends the link to the device. */
public class disconnectDevice implements NamedJavaFunction {
	@Override
	public String getName() {
		return "disconnectDevice";
	}

	@Override
	public int invoke(LuaState L) {
		CoronaApplication.app.disconnectDevice();
		return 0;
	}
}
