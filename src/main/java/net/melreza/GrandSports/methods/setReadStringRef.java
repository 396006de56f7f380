package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.setReadStringRef(f): f is called on each hex string received. */
public class setReadStringRef implements NamedJavaFunction {
	@Override
	public String getName() {
		return "setReadStringRef";
	}

	@Override
	public int invoke(LuaState L) {
		L.pushValue(1);
		CoronaApplication.app.readStringRef = L.ref(LuaState.REGISTRYINDEX);
		return 0;
	}
}
