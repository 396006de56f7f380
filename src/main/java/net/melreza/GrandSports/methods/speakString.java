package net.melreza.GrandSports.methods;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.melreza.GrandSports.CoronaApplication;

/** Lua: app.speakString(hex): sends the message to the connected device. */
public class speakString implements NamedJavaFunction {
	@Override
	public String getName() {
		return "speakString";
	}

	@Override
	public int invoke(LuaState L) {
		CoronaApplication.app.speakString(L.toString(1));
		return 0;
	}
}
