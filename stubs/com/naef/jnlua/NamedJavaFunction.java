// Stand-in for JNLua (the Lua binding that Corona ships, not served here): a Java function that Lua
// calls under its name.
package com.naef.jnlua;

public interface NamedJavaFunction {
	String getName();

	/** Reads the arguments from L's stack, pushes the results and returns their count. */
	int invoke(LuaState L);
}
