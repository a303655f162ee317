/*
 * Draws the belt selection chart into a bitmap, writes it to app storage as beltchart.png and puts
 * it into the calling Activity's beltChart image. Callers set the power, speed and factor values,
 * then call saveToPng. saveToPng reads the diagrams from the belts table, groups them into panels,
 * sizes the bitmap from the display and calls drw. drw sets the shared axis ranges and the current
 * panel origin that px and py read, so the two scale methods only give meaningful results while
 * drw runs.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Belt selection chart: the power/speed diagram of every belt type, on logarithmic axes, one panel
 * per belt family, with the design point. It is never laid out, so it picks its size from the
 * display, draws into a bitmap, saves it as beltchart.png and shows it in the calling screen's
 * beltChart image.
 */
public class DrawingView extends View {

	/**
	 * Outline colours, used in turn within each panel: the seventh diagram of a panel takes the
	 * first colour again.
	 */
	private static final int[] COLORS = { Color.rgb(0, 90, 170), Color.rgb(200, 60, 0), Color.rgb(0, 140, 60), Color.rgb(150, 0, 150), Color.rgb(120, 100, 0), Color.rgb(0, 130, 140) };
	/**
	 * Power value, multiplied by sfv and by sfs to give the two design points; while it is null
	 * neither point is drawn.
	 */
	private Double rp;
	/**
	 * Speed value, used as the design point's y coordinate and as a bound of the speed axis.
	 */
	private Double sp;
	private Double sfv;
	private Double sfs;
	private DatabaseHelper db;
	/**
	 * Axis ranges shared by all panels; drw sets them to powers of ten before any px or py call.
	 */
	private double minX, maxX, minY, maxY;
	private static final int COLUMNS = 2;
	/**
	 * Bitmap size, panel size, the current panel origin (ox, oy) and t, the text size that also
	 * scales margins, strokes and the point radius; saveToPng sets all of them except ox and oy,
	 * which drw sets per panel.
	 */
	private int w, h, pw, ph, ox, oy;
	private float t;

	public DrawingView(Context context) {
		super(context);
		db = new DatabaseHelper(context);
	}

	/*method helper that can be called from any object and send parameters to this object*/
	public void setRP(Double rp) {
		this.rp = rp;
	}

	public void setSP(Double sp) {
		this.sp = sp;
	}

	public void setSFV(Double sfv) {
		this.sfv = sfv;
	}

	public void setSFS(Double sfs) {
		this.sfs = sfs;
	}

	/*reads the diagrams: each entry holds id, name, the 11 vertices the selection test uses and the belt family*/
	private List<Object[]> readDiagrams() {
		List<Object[]> diagrams = new ArrayList<Object[]>();
		try {
			// When the database cannot be opened the empty list comes back, and the chart then
			// shows one empty panel with axes.
			db.openDataBase();
		} catch (SQLException err) {
			err.printStackTrace();
			return diagrams;
		} catch (IOException err) {
			err.printStackTrace();
			return diagrams;
		}
		SQLiteDatabase database = db.database();
		Cursor cursor = database.query("belts", new String[] { "id", "diagramname", "diagram", "subtype_id" }, null, null, null, null, "diagramorder");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Each diagram string is read as alternating x and y values and must hold at least 22
			// numbers; only the first 11 x/y pairs are used.
			String[] list = cursor.getString(2).split(";");
			double[] x = new double[11];
			double[] y = new double[11];
			boolean used = false;
			for (int i = 0; i < 11; i++) {
				x[i] = Double.parseDouble(list[2 * i]);
				y[i] = Double.parseDouble(list[2 * i + 1]);
				// A diagram is kept only when at least one vertex has both coordinates above zero,
				// so all-zero rows are left out of the chart.
				if (x[i] > 0 && y[i] > 0) used = true;
			}
			if (used) diagrams.add(new Object[] { cursor.getInt(0), cursor.getString(1), x, y, cursor.getInt(3) });
			cursor.moveToNext();
		}
		cursor.close();
		// The handle from openDataBase is closed here, so every call opens and closes its own.
		database.close();
		return diagrams;
	}

	/*one panel per belt family (subtype), in diagram order: all diagrams in one plot overlap too much to read*/
	private List<List<Object[]>> families(List<Object[]> diagrams) {
		List<List<Object[]>> families = new ArrayList<List<Object[]>>();
		for (int j = 0; j < diagrams.size(); j++) {
			// A new panel starts whenever the subtype differs from the previous entry's, so
			// grouping follows row order: subtypes 1, 1, 2, 1 give the three panels [1, 1], [2]
			// and [1].
			if (j == 0 || !diagrams.get(j)[4].equals(diagrams.get(j - 1)[4])) families.add(new ArrayList<Object[]>());
			families.get(families.size() - 1).add(diagrams.get(j));
		}
		return families;
	}

	/*log scales inside the current panel (ox, oy, pw, ph)*/
	private float px(double x) {
		// Maps x on a log scale inside the panel, leaving 3.6t on the left for labels and t on the
		// right; values below minX, zero included, sit on the left edge. With minX 1 and maxX 100,
		// x 10 lands at ox + 3.6t + (pw - 4.6t) / 2.
		return (float) (ox + 3.6 * t + (pw - 4.6 * t) * (Math.log10(Math.max(x, minX)) - Math.log10(minX)) / (Math.log10(maxX) - Math.log10(minX)));
	}

	private float py(double y) {
		// Same log mapping for y, running upward from 2.6t above the panel bottom to 1.5t below
		// its top; values below minY sit on the bottom line.
		return (float) (oy + ph - 2.6 * t - (ph - 4.1 * t) * (Math.log10(Math.max(y, minY)) - Math.log10(minY)) / (Math.log10(maxY) - Math.log10(minY)));
	}

	/*-----------------------------------------------------------------------------------------------
	 * draw the chart on canvas
	 *-----------------------------------------------------------------------------------------------*/
	private void drw(Canvas canvas, List<List<Object[]>> families) {
		// A design point exists only when rp and its service factor are both set.
		Double pointV = (rp != null && sfv != null) ? rp * sfv : null;
		Double pointS = (rp != null && sfs != null) ? rp * sfs : null;

		/*common decades for all panels, taken from the diagrams and the design points*/
		maxX = 1; maxY = 100; minX = 1; minY = 100;
		// Ranges start at 1 kW and 100 rpm, so those values are always on the axes, even with no
		// data.
		for (List<Object[]> family : families) {
			for (Object[] d : family) {
				for (double x : (double[]) d[2]) { maxX = Math.max(maxX, x); if (x > 0) minX = Math.min(minX, x); }
				for (double y : (double[]) d[3]) { maxY = Math.max(maxY, y); if (y > 0) minY = Math.min(minY, y); }
			}
		}
		for (Double x : new Double[] { pointV, pointS }) {
			if (x != null && x > 0) { maxX = Math.max(maxX, x); minX = Math.min(minX, x); }
		}
		if (sp != null && sp > 0) { maxY = Math.max(maxY, sp); minY = Math.min(minY, sp); }
		// Bounds are widened outward to whole decades: x values from 0.3 to 75 give 0.1 to 100,
		// and y values from 100 to 6000 give 100 to 10000.
		minX = Math.pow(10, Math.floor(Math.log10(minX)));
		minY = Math.pow(10, Math.floor(Math.log10(minY)));
		maxX = Math.pow(10, Math.ceil(Math.log10(maxX)));
		maxY = Math.pow(10, Math.ceil(Math.log10(maxY)));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(t);
		canvas.drawColor(Color.WHITE);

		// At least one pass runs, so an empty list still draws an axis frame before the break
		// below.
		for (int f = 0; f < Math.max(families.size(), 1); f++) {
			// Panels fill rows from left to right: with two columns, panel index 3 sits in column
			// 1 of row 1.
			ox = (f % COLUMNS) * pw;
			oy = (f / COLUMNS) * ph;

			/*axes with decades*/
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			paint.setColor(Color.rgb(102, 102, 102));
			paint.setTextAlign(Paint.Align.CENTER);
			// The bounds are exact powers of ten, so rounding their logarithms gives the integer
			// decade exponents.
			for (int e = (int) Math.round(Math.log10(minX)); e <= Math.round(Math.log10(maxX)); e++) {
				double x = Math.pow(10, e);
				canvas.drawLine(px(x), py(maxY), px(x), py(minY), paint);
				// Decades below 1 are labelled with their decimal value, such as 0.1, and the
				// others as whole numbers, such as 100.
				canvas.drawText(e < 0 ? String.valueOf(x) : String.valueOf((long) x), px(x), py(minY) + 1.2f * t, paint);
			}
			paint.setTextAlign(Paint.Align.RIGHT);
			for (int e = (int) Math.round(Math.log10(minY)); e <= Math.round(Math.log10(maxY)); e++) {
				double y = Math.pow(10, e);
				canvas.drawLine(px(minX), py(y), px(maxX), py(y), paint);
				canvas.drawText(String.valueOf((long) y), px(minX) - 0.3f * t, py(y) + 0.35f * t, paint);
			}
			paint.setColor(Color.BLACK);
			canvas.drawText("kW", px(maxX), oy + ph - 0.3f * t, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("rpm", ox + 2, oy + t, paint);
			if (families.isEmpty()) break;

			/*belt diagrams, each labelled above the middle of its top edge*/
			List<Object[]> family = families.get(f);
			paint.setStrokeWidth(t / 7);
			paint.setTextAlign(Paint.Align.CENTER);
			for (int j = 0; j < family.size(); j++) {
				double[] x = (double[]) family.get(j)[2];
				double[] y = (double[]) family.get(j)[3];
				paint.setColor(COLORS[j % COLORS.length]);
				paint.setStyle(Paint.Style.STROKE);
				Path path = new Path();
				path.moveTo(px(x[0]), py(y[0]));
				double top = y[0];
				for (int i = 1; i < 11; i++) {
					path.lineTo(px(x[i]), py(y[i]));
					top = Math.max(top, y[i]);
				}
				path.close();
				canvas.drawPath(path, paint);
				// The label goes at the polygon's highest speed; when several vertices share that
				// speed, it is centred between the leftmost and the rightmost of them.
				float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
				for (int i = 0; i < 11; i++) {
					if (y[i] == top) { left = Math.min(left, px(x[i])); right = Math.max(right, px(x[i])); }
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(String.valueOf(family.get(j)[1]), (left + right) / 2, py(top) - 0.3f * t, paint);
			}

			/*design point: RP x SFS for synchronous belts (ids 30-38), RP x SFV for the others*/
			int id = (Integer) family.get(0)[0];
			Double point = (id >= 30 && id <= 38) ? pointS : pointV;
			if (sp != null && point != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				canvas.drawCircle(px(point), py(sp), t / 2, paint);
			}
		}
	}

	/*saves the chart as beltchart.png and shows it in the screen's beltChart image*/
	public void saveToPng() {
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		List<List<Object[]>> families = families(readDiagrams());
		// Width is at least 720 pixels. A 1080-pixel display gives panels of 540 x 405 and text
		// size max(12, 540 / 26 = 20) = 20; five families then need three rows, so the bitmap is
		// 1080 x 1215.
		w = Math.max(display.getWidth(), 720);
		pw = w / COLUMNS;
		ph = pw * 3 / 4;
		h = ph * Math.max((families.size() + COLUMNS - 1) / COLUMNS, 1);
		t = Math.max(12, pw / 26);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drw(canvas, families);

		try {
			FileOutputStream fOut = getContext().openFileOutput("beltchart.png", Context.MODE_PRIVATE);
			// PNG is lossless, so the quality argument does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.close();
		} catch (FileNotFoundException e) {
			// A failed write is only logged, and the image is still shown below.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The view is never placed in a layout, so the bitmap is shown through the Activity's
		// beltChart view, when the context is an Activity that has one.
		if (getContext() instanceof Activity) {
			ImageView beltChart = (ImageView) ((Activity) getContext()).findViewById(R.id.beltChart);
			if (beltChart != null) beltChart.setImageBitmap(bitmap);
		}
	}
}
