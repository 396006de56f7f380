/*
 * Copies argument 1 to the top of the stack because ref pops it. The resulting registry reference
 * is kept in the app so that function can be called on connect.
 */
package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.setIsConnectingRef(f): f is called on connected. */
public class setIsConnectingRef implements NamedJavaFunction {
	@Override
	public String getName() {
		return "setIsConnectingRef";
	}

	@Override
	public int invoke(LuaState L) {
		L.pushValue(1);
		CoronaApplication.app.setIsConnectingRef = L.ref(LuaState.REGISTRYINDEX);
		return 0;
	}
}
