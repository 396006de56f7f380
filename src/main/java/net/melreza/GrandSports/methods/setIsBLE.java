/*
 * Hands Lua's first argument to setIsBLE using Lua truthiness: only nil, false or a missing
 * argument select classic Bluetooth, and any other value selects BLE.
 */
package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.setIsBLE(bool): BLE when true, classic Bluetooth otherwise. */
public class setIsBLE implements NamedJavaFunction {
	@Override
	public String getName() {
		return "setIsBLE";
	}

	@Override
	public int invoke(LuaState L) {
		CoronaApplication.app.setIsBLE(L.toBoolean(1));
		return 0;
	}
}
