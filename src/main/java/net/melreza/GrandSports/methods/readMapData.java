package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.readMapData(): the last route planned on the map. */
public class readMapData implements NamedJavaFunction {
	@Override
	public String getName() {
		return "readMapData";
	}

	@Override
	public int invoke(LuaState L) {
		L.pushString(CoronaApplication.app.mapData);
		return 1;
	}
}
