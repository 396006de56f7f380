/*
 * Checks the route planner from Lua. showMap opens MapPlanActivity, taps on the map view add
 * points, and the OK button sends the route to the function Lua registered. tap takes x as a
 * fraction of the map's width, so tap(0, 0) and tap(1, 0) hit the left and right edges.
 */
package net.melreza.GrandSports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends LuaAppTest {
	private MapPlanActivity plan;
	private ViewGroup layout;

	private void showMap(String isBaidu) {
		lua("app.setReadMapDataRef(function(d) route = d end) app.showMap('" + isBaidu + "')");
		plan = open(MapPlanActivity.class);
		layout = (ViewGroup) ((ViewGroup) plan.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void tap(float x, float y) {
		View map = layout.getChildAt(0);
		// Each tap is a down and up pair at the same spot; x is scaled by the map's width, while y
		// is in pixels.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * map.getWidth(), y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * map.getWidth(), y, 0));
	}

	private void confirm() {
		layout.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tappedRouteReachesLua() {
		showMap("1");
		tap(0, 0);
		tap(1, 0);
		confirm();
		// 0.01 degrees of longitude at 31.235 N, the stand-in map's width
		String route = "953;31.235000,121.470000;31.235000,121.480000";
		// 953 is Location.distanceBetween for the single leg, rounded to whole metres; each point
		// follows as lat,lng with six decimals.
		assertEquals(route, lua("return route"));
		assertEquals(route, lua("return app.readMapData()"));
		assertTrue(plan.isFinishing());
	}

	@Test
	public void fewerThanTwoPointsSendNothing() {
		showMap("0");
		tap(0.5f, 10);
		confirm();
		// With one point, the button only shows a toast: Lua's callback is not called and the
		// planner stays open.
		assertEquals(null, lua("return route"));
		assertFalse(plan.isFinishing());
		assertEquals("Tap at least two points", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showMapChoosesTheProvider() {
		showMap("1");
		assertEquals("Baidu", layout.getChildAt(0).getContentDescription());
		showMap("0");
		assertEquals("Google", layout.getChildAt(0).getContentDescription());
	}
}
