// Stand-in for a map SDK's map view (Baidu's and Google's can't be had here): a plain square of
// ground 1 km wide, no tiles. It names its provider, turns a tap into a latitude and longitude,
// and draws the points given to it joined as a route.
package map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	public interface OnMapClickListener {
		void onMapClick(double latitude, double longitude);
	}

	private static final double NORTH = 31.235, WEST = 121.47, SPAN = 0.01; // degrees
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<double[]> points = new ArrayList<double[]>();
	private OnMapClickListener listener;

	public MapView(Context context, String provider) {
		super(context);
		setContentDescription(provider);
		setBackgroundColor(Color.rgb(222, 236, 214));
		paint.setTextSize(40);
		paint.setStrokeWidth(6);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.listener = listener;
	}

	/** Shows these {latitude, longitude} points as the route. */
	public void setPoints(List<double[]> points) {
		this.points = points;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			listener.onMapClick(NORTH - event.getY() * degreesPerPixel(),
					WEST + event.getX() * degreesPerPixel());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.BLACK);
		canvas.drawText(getContentDescription().toString(), 20, 50, paint);
		paint.setColor(Color.RED);
		float[] last = null;
		for (double[] point : points) {
			float[] xy = { (float) ((point[1] - WEST) / degreesPerPixel()),
					(float) ((NORTH - point[0]) / degreesPerPixel()) };
			canvas.drawCircle(xy[0], xy[1], 12, paint);
			if (last != null) {
				canvas.drawLine(last[0], last[1], xy[0], xy[1], paint);
			}
			last = xy;
		}
	}

	private double degreesPerPixel() {
		return SPAN / Math.max(1, getWidth());
	}
}
