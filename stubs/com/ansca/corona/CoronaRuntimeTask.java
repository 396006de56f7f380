// Stand-in for the Corona runtime (an engine that can't be had here): work to run on the Lua thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
