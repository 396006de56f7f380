package net.melreza.GrandSports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the launcher does: the Corona activity runs main.lua with library app. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaAppTest {
	protected CoronaApplication app;
	protected ActivityController<CoronaActivity> corona;

	@Before
	public void start() {
		// Each test's application registers a listener; only the current one belongs to this run.
		List<?> listeners = ReflectionHelpers.getStaticField(CoronaEnvironment.class, "listeners");
		listeners.subList(0, listeners.size() - 1).clear();
		app = CoronaApplication.app;
		corona = Robolectric.buildActivity(CoronaActivity.class).setup();
	}

	/** Runs a Lua chunk in the app's Lua state and returns what it returns, as a string. */
	protected String lua(String chunk) {
		LuaState L = CoronaApplication.runtimeObj.getLuaState();
		L.load(new ByteArrayInputStream(chunk.getBytes(StandardCharsets.UTF_8)), "test");
		L.call(0, 1);
		String result = L.toString(-1);
		L.pop(1);
		return result;
	}

	/** Opens the activity that the app started last, as the host would. */
	protected <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		while (!intent.getComponent().getClassName().equals(type.getName())) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Pairs a stand-in device named Treadmill with the phone, as the host would. */
	protected static void pair(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName("Treadmill");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
	}

	protected static ListView rows(Activity list) {
		return (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper until the condition holds, for work that other threads post. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
