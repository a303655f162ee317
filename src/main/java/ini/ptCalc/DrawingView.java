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
 * Belt selection chart: the power/speed diagram of every belt type, on logarithmic axes, with
 * the design point(s). It is never laid out, so it picks its size from the display, draws into
 * a bitmap, saves it as beltchart.png and shows it in the calling screen's beltChart image.
 */
public class DrawingView extends View {

	private static final int[] COLORS = { Color.rgb(0, 90, 170), Color.rgb(200, 60, 0), Color.rgb(0, 140, 60), Color.rgb(150, 0, 150), Color.rgb(120, 100, 0), Color.rgb(0, 130, 140) };
	private Double rp;
	private Double sp;
	private Double sfv;
	private Double sfs;
	private DatabaseHelper db;
	private double minX, maxX, minY, maxY;
	private int w, h;

	public DrawingView(Context context) {
		super(context);
		db = new DatabaseHelper(context);
	}

	/*method helper that can be called from any object and send parameters to this object*/
	public void getRP(Double rp) {
		this.rp = rp;
	}

	public void getSP(Double sp) {
		this.sp = sp;
	}

	public void getSFV(Double sfv) {
		this.sfv = sfv;
	}

	public void getSFS(Double sfs) {
		this.sfs = sfs;
	}

	/*reads the diagrams: each entry holds id, name and the 11 vertices the selection test uses*/
	private List<Object[]> readDiagrams() {
		List<Object[]> diagrams = new ArrayList<Object[]>();
		try {
			db.openDataBase();
		} catch (SQLException err) {
			err.printStackTrace();
			return diagrams;
		} catch (IOException err) {
			err.printStackTrace();
			return diagrams;
		}
		SQLiteDatabase database = db.database();
		Cursor cursor = database.query("belts", new String[] { "id", "diagramname", "diagram" }, null, null, null, null, "diagramorder");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String[] list = cursor.getString(2).split(";");
			double[] x = new double[11];
			double[] y = new double[11];
			boolean used = false;
			for (int i = 0; i < 11; i++) {
				x[i] = Double.parseDouble(list[2 * i]);
				y[i] = Double.parseDouble(list[2 * i + 1]);
				if (x[i] > 0 && y[i] > 0) used = true;
			}
			if (used) diagrams.add(new Object[] { cursor.getInt(0), cursor.getString(1), x, y });
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return diagrams;
	}

	private float px(double x) {
		return (float) (50 + (w - 60) * (Math.log10(Math.max(x, minX)) - Math.log10(minX)) / (Math.log10(maxX) - Math.log10(minX)));
	}

	private float py(double y) {
		return (float) (h - 40 - (h - 60) * (Math.log10(Math.max(y, minY)) - Math.log10(minY)) / (Math.log10(maxY) - Math.log10(minY)));
	}

	/*-----------------------------------------------------------------------------------------------
	 * draw the chart on canvas
	 *-----------------------------------------------------------------------------------------------*/
	private void drw(Canvas canvas) {
		List<Object[]> diagrams = readDiagrams();
		Double pointV = (rp != null && sfv != null) ? rp * sfv : null;
		Double pointS = (rp != null && sfs != null) ? rp * sfs : null;

		maxX = 1; maxY = 100;
		for (Object[] d : diagrams) {
			for (double x : (double[]) d[2]) maxX = Math.max(maxX, x);
			for (double y : (double[]) d[3]) maxY = Math.max(maxY, y);
		}
		if (pointV != null) maxX = Math.max(maxX, pointV);
		if (pointS != null) maxX = Math.max(maxX, pointS);
		if (sp != null) maxY = Math.max(maxY, sp);
		minX = maxX / 10000;
		minY = maxY / 1000;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawColor(Color.WHITE);

		/*axes with decades*/
		paint.setColor(Color.rgb(102, 102, 102));
		paint.setTextSize(14);
		for (double x = Math.pow(10, Math.ceil(Math.log10(minX))); x <= maxX; x *= 10) {
			canvas.drawLine(px(x), 20, px(x), h - 40, paint);
			canvas.drawText(String.valueOf(x < 1 ? x : (long) x), px(x) - 10, h - 24, paint);
		}
		for (double y = Math.pow(10, Math.ceil(Math.log10(minY))); y <= maxY; y *= 10) {
			canvas.drawLine(50, py(y), w - 10, py(y), paint);
			canvas.drawText(String.valueOf((long) y), 2, py(y) + 5, paint);
		}
		paint.setColor(Color.BLACK);
		canvas.drawText("kW", w - 40, h - 6, paint);
		canvas.drawText("rpm", 2, 14, paint);

		/*belt diagrams*/
		paint.setStrokeWidth(2);
		for (int j = 0; j < diagrams.size(); j++) {
			double[] x = (double[]) diagrams.get(j)[2];
			double[] y = (double[]) diagrams.get(j)[3];
			paint.setColor(COLORS[j % COLORS.length]);
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			path.moveTo(px(x[0]), py(y[0]));
			double cx = 0, cy = 0;
			for (int i = 1; i < 11; i++) {
				path.lineTo(px(x[i]), py(y[i]));
			}
			for (int i = 0; i < 11; i++) {
				cx += px(x[i]) / 11.0;
				cy += py(y[i]) / 11.0;
			}
			path.close();
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(String.valueOf(diagrams.get(j)[1]), (float) cx, (float) cy, paint);
		}

		/*design points: V and ribbed belts with SFV, synchronous belts with SFS*/
		if (sp != null) {
			paint.setStyle(Paint.Style.FILL);
			if (pointV != null) {
				paint.setColor(Color.RED);
				canvas.drawCircle(px(pointV), py(sp), 7, paint);
			}
			if (pointS != null) {
				paint.setColor(Color.BLUE);
				canvas.drawCircle(px(pointS), py(sp), 5, paint);
			}
		}
	}

	/*saves the chart as beltchart.png and shows it in the screen's beltChart image*/
	public void saveToPng() {
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		w = Math.max(display.getWidth(), 480);
		h = w * 3 / 4;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drw(canvas);

		try {
			FileOutputStream fOut = getContext().openFileOutput("beltchart.png", Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (getContext() instanceof Activity) {
			ImageView beltChart = (ImageView) ((Activity) getContext()).findViewById(R.id.beltChart);
			if (beltChart != null) beltChart.setImageBitmap(bitmap);
		}
	}
}
