package net.melreza.GrandSports;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import map.MapView;

/**
 * Plans a route: each tap on the map adds a point; the button hands the route to the app as its
 * length in whole metres followed by each point as "lat,lng", joined by ";". Back sends nothing.
 */
public class MapPlanActivity extends Activity {
	private final List<double[]> mPoints = new ArrayList<double[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final MapView map = new MapView(this, CoronaApplication.app.isBaidu ? "Baidu" : "Google");
		map.setOnMapClickListener((latitude, longitude) -> {
			mPoints.add(new double[] { latitude, longitude });
			map.setPoints(mPoints);
		});
		Button done = new Button(this);
		done.setText("OK");
		done.setOnClickListener(v -> sendRoute());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(done);
		setContentView(layout);
	}

	private void sendRoute() {
		if (mPoints.size() < 2) {
			Toast.makeText(this, "Tap at least two points", Toast.LENGTH_SHORT).show();
			return;
		}
		float metres = 0;
		float[] leg = new float[1];
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < mPoints.size(); i++) {
			double[] p = mPoints.get(i);
			if (i > 0) {
				double[] q = mPoints.get(i - 1);
				Location.distanceBetween(q[0], q[1], p[0], p[1], leg);
				metres += leg[0];
			}
			points.append(String.format(Locale.US, ";%.6f,%.6f", p[0], p[1]));
		}
		CoronaApplication.app.setMapData(Math.round(metres) + points.toString());
		finish();
	}
}
