// Stand-in for the Corona runtime's launcher activity (an engine that can't be had here): creates
// the runtime and its Lua state, fires the listeners' events around running main.lua from the
// assets, and draws nothing.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

public class CoronaActivity extends Activity {
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
		runtime = new CoronaRuntime(new LuaState());
		fire(l -> l.onLoaded(runtime));
		try (InputStream main = getAssets().open("main.lua")) {
			runtime.getLuaState().load(main, "main.lua");
			runtime.getLuaState().call(0, 0);
		} catch (IOException e) {
			throw new IllegalStateException("main.lua is missing from the assets", e);
		}
		fire(l -> l.onStarted(runtime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		fire(l -> l.onResumed(runtime));
	}

	@Override
	protected void onPause() {
		fire(l -> l.onSuspended(runtime));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		fire(l -> l.onExiting(runtime));
		super.onDestroy();
	}

	private void fire(Consumer<CoronaRuntimeListener> event) {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			event.accept(listener);
		}
	}
}
