// Stand-in for the Corona runtime (an engine that can't be had here): queues tasks on the thread
// that runs Lua, which in this stand-in is the main thread.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;
	private final Handler luaThread = new Handler(Looper.getMainLooper());

	public CoronaRuntimeTaskDispatcher(LuaState luaState) {
		runtime = new CoronaRuntime(luaState);
	}

	public void send(final CoronaRuntimeTask task) {
		luaThread.post(() -> task.executeUsing(runtime));
	}
}
