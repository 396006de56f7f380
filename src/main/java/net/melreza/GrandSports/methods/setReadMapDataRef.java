/*
 * Stores argument 1 as a registry reference in readMapDataRef; the app calls that function with
 * each route string the map planner sends.
 */
package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.setReadMapDataRef(f): f is called on each route planned. */
public class setReadMapDataRef implements NamedJavaFunction {
	@Override
	public String getName() {
		return "setReadMapDataRef";
	}

	@Override
	public int invoke(LuaState L) {
		L.pushValue(1);
		CoronaApplication.app.readMapDataRef = L.ref(LuaState.REGISTRYINDEX);
		return 0;
	}
}
