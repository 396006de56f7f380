/*
 * Pushes a copy of argument 1 for ref to pop into the registry. The app keeps only the integer
 * reference and uses it to call the function on disconnect.
 */
package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.setIsDisConnectingRef(f): f is called on disconnected. */
public class setIsDisConnectingRef implements NamedJavaFunction {
	@Override
	public String getName() {
		return "setIsDisConnectingRef";
	}

	@Override
	public int invoke(LuaState L) {
		L.pushValue(1);
		CoronaApplication.app.setIsDisConnectingRef = L.ref(LuaState.REGISTRYINDEX);
		return 0;
	}
}
