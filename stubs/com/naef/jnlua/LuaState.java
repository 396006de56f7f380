// Stand-in for JNLua's LuaState (the Lua binding that Corona ships, not served here): a value stack
// and a registry in front of LuaJ, the served pure-Java Lua, with the members that callers use.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LuaState {
	public static final int REGISTRYINDEX = -10000;

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private int lastRef = 0;
	private List<LuaValue> stack = new ArrayList<LuaValue>();

	/** Pushes the compiled chunk as a function. */
	public void load(InputStream in, String chunkname) {
		stack.add(globals.load(new InputStreamReader(in, StandardCharsets.UTF_8), chunkname));
	}

	/** Calls the function below the nargs arguments on top, leaving nresults results. */
	public void call(int nargs, int nresults) {
		LuaValue[] args = new LuaValue[nargs];
		for (int i = nargs - 1; i >= 0; i--) {
			args[i] = stack.remove(stack.size() - 1);
		}
		Varargs results = stack.remove(stack.size() - 1).invoke(LuaValue.varargsOf(args));
		for (int i = 1; i <= nresults; i++) {
			stack.add(results.arg(i));
		}
	}

	/** Sets the global table moduleName to the functions and leaves that table on the stack. */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), toLua(function));
		}
		globals.set(moduleName, module);
		stack.add(module);
	}

	/** Pops the top value into the table at index and returns its new integer key. */
	public int ref(int index) {
		value(index).rawset(++lastRef, stack.remove(stack.size() - 1));
		return lastRef;
	}

	public void rawGet(int index, int key) {
		stack.add(value(index).rawget(key));
	}

	public void pushValue(int index) {
		stack.add(value(index));
	}

	public void pushString(String s) {
		stack.add(LuaValue.valueOf(s));
	}

	public void pop(int count) {
		stack.subList(stack.size() - count, stack.size()).clear();
	}

	public boolean toBoolean(int index) {
		return value(index).toboolean();
	}

	/** The string or number at index as a string, otherwise null. */
	public String toString(int index) {
		LuaValue v = value(index);
		return v.isstring() ? v.tojstring() : null;
	}

	private LuaValue value(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		return stack.get(index > 0 ? index - 1 : stack.size() + index);
	}

	// Lua calls a Java function with a stack of its own holding the arguments.
	private LuaValue toLua(final NamedJavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> callers = stack;
				stack = new ArrayList<LuaValue>();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						stack.add(args.arg(i));
					}
					int count = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size())
							.toArray(new LuaValue[0]));
				} finally {
					stack = callers;
				}
			}
		};
	}
}
