package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.showMap(isBaidu): opens the route planner, "1" for the Baidu map. */
public class showMap implements NamedJavaFunction {
	@Override
	public String getName() {
		return "showMap";
	}

	@Override
	public int invoke(LuaState L) {
		CoronaApplication.app.showMap(L.toString(1));
		return 0;
	}
}
