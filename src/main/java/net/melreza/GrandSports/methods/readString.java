package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.readString(): the last hex string received from the device. */
public class readString implements NamedJavaFunction {
	@Override
	public String getName() {
		return "readString";
	}

	@Override
	public int invoke(LuaState L) {
		L.pushString(CoronaApplication.app.receivedStr);
		return 1;
	}
}
