/*
 * Passes Lua's first argument to the app as a flag, using Lua truthiness: nil, false or a missing
 * argument count as false, and anything else, even 0, counts as true.
 */
package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.setISConnectHeartWear(bool): whether a heart rate strap is used. */
public class setISConnectHeartWear implements NamedJavaFunction {
	@Override
	public String getName() {
		return "setISConnectHeartWear";
	}

	@Override
	public int invoke(LuaState L) {
		CoronaApplication.app.setISConnectHeartWear(L.toBoolean(1));
		return 0;
	}
}
