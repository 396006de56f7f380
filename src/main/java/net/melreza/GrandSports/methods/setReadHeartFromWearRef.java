/*
 * Stores argument 1 in the Lua registry and keeps the reference in readHeartFromWearRef; the app
 * calls that function with each beats-per-minute value it reads.
 */
package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.setReadHeartFromWearRef(f): f is called on each heart rate. */
public class setReadHeartFromWearRef implements NamedJavaFunction {
	@Override
	public String getName() {
		return "setReadHeartFromWearRef";
	}

	@Override
	public int invoke(LuaState L) {
		L.pushValue(1);
		CoronaApplication.app.readHeartFromWearRef = L.ref(LuaState.REGISTRYINDEX);
		return 0;
	}
}
