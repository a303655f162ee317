/*
 * Runs the single-belt job end to end on the shipped data: StartAct, SingleBeltSelection,
 * SingleInput, SingleResults and Details. The tests check derived fields, result rows and per-belt
 * ratings against numbers worked out in the comments. next() moves between screens by idling the
 * main looper and building the activity from the intent the previous screen started. type(),
 * enter() and pick() fill fields the way a person would, so focus and list handlers run. Stored
 * forms live in one static map, so emptyStoredForms resets it before each test.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The single-belt job: StartAct, belt selection, input, results and details, on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class SingleBeltTest {

	/** Forms are kept in one static map for the whole class loader: start every test from an empty one. */
	@Before
	public void emptyStoredForms() throws Exception {
		// Mode 0 is MODE_PRIVATE. The file holds an empty "{}", and restoring it replaces whatever
		// forms an earlier test left behind.
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("empty.ptc", 0);
		out.write("{}".getBytes());
		out.close();
		FormPopulator.restoreFromFile(RuntimeEnvironment.getApplication(), "empty.ptc");
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Idling first lets the click's posted work run, so the started intent exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " not started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Building from the intent itself passes along any extras the previous screen added.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static View byDescription(View v, String d) {
		// Depth-first search through the view tree: belt buttons are found by the id string set as
		// their content description, and null means no match.
		if (d.equals(v.getContentDescription())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = byDescription(((ViewGroup) v).getChildAt(i), d);
			if (f != null) return f;
		}
		return null;
	}

	/** StartAct (single) → belt button with this id → SingleInput */
	private static SingleInput input(String belt) {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		// Tapping Single before Next gives the belt a fresh form; selection() skips this tap.
		start.findViewById(R.id.tvSingle).performClick();
		start.findViewById(R.id.btnNext).performClick();
		SingleBeltSelection sel = next(start, SingleBeltSelection.class);
		byDescription(sel.getWindow().getDecorView(), belt).performClick();
		sel.findViewById(R.id.btnNext).performClick();
		return next(sel, SingleInput.class);
	}

	/** as a person types: focus the field (the field left runs its focus-lost handler), then type */
	private static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		// Taking focus first makes the previously focused field run its focus-lost handler before
		// the new text arrives.
		e.requestFocus();
		e.setText(text);
	}

	/** as type(), into a spinner's text field */
	private static void enter(Activity a, int id, String text) {
		EditText e = ((Editable_spinner) a.findViewById(id)).getEditText();
		e.requestFocus();
		e.setText(text);
	}

	/** StartAct → Next (no Single tap, so the stored forms stay) → SingleBeltSelection */
	private static SingleBeltSelection selection() {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		start.findViewById(R.id.btnNext).performClick();
		return next(start, SingleBeltSelection.class);
	}

	/** picks a key from the spinner's list */
	private static void pick(Activity a, int id, String key) {
		Editable_spinner s = (Editable_spinner) a.findViewById(id);
		s.getPopupButton().performClick();
		// The popup button lists the keys in an AlertDialog; the key must be among getKeys(), or
		// indexOf gives -1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(s.getKeys().indexOf(key));
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Spinners report their own text; any other view is read as a TextView.
		return v instanceof Editable_spinner ? ((Editable_spinner) v).getText() : ((TextView) v).getText().toString();
	}

	private static SingleInput drive(String belt, String power, String sf, String driver, String driverSpeed, String drivenSpeed) {
		SingleInput in = input(belt);
		type(in, R.id.tbRP, power);
		type(in, R.id.tbSF, sf);
		type(in, R.id.tbSDriver, driverSpeed);
		// The driver pulley is picked after both speeds are typed, so the driven pulley can be
		// derived from the ratio.
		pick(in, R.id.cmbDriver, driver);
		type(in, R.id.tbSDriven, drivenSpeed);
		// Clicking the layout ends the entry, so the last field's value is applied and dependent
		// fields are recomputed before the test reads them.
		in.findViewById(R.id.tableLayout1).performClick();
		return in;
	}

	/** the centre distance follows a standard length picked from the list */
	private static void length(SingleInput in, String length) {
		// Ticking cbCD makes the length the input and the centre distance the derived value.
		in.findViewById(R.id.cbCD).performClick();
		pick(in, R.id.cmbLength, length);
		in.findViewById(R.id.tableLayout1).performClick();
	}

	/** Next, then Calculate */
	private static SingleResults solve(SingleInput in) {
		in.findViewById(R.id.btnNext).performClick();
		SingleResults res = next(in, SingleResults.class);
		res.findViewById(R.id.btnCalc).performClick();
		return res;
	}

	/** the rows as shown: "designation|count or width|SF|message" */
	private static String[] rows(SingleResults res) {
		ListView lv = res.getListView();
		String[] rows = new String[lv.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			View row = lv.getAdapter().getView(i, null, lv);
			rows[i] = text(row, R.id.tvDesignationSingle) + "|" + text(row, R.id.tvNoBeltsSingle) + "|" + text(row, R.id.tvSFSingle) + "|" + text(row, R.id.tvMsg).trim();
		}
		return rows;
	}

	private static double rating(SingleResults res) {
		// The first adapter item is the top ResultSet, and getBpr is its rating per belt.
		return ((ResultSet) res.getListView().getAdapter().getItem(0)).getBpr();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String warning(int id) {
		// Reads the row for English (lng_id 1) and returns shortV|shortS, so callers split it and
		// take the short or the second text.
		Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).database().query("Warnings", new String[] { "shortV", "shortS" }, "lng_id=1 and id=" + id, null, null, null, null);
		c.moveToFirst();
		return c.getString(0) + "|" + c.getString(1);
	}

	/** what the drive drawing writes under the pulleys */
	static String drawn(Activity a) throws Exception {
		DrawingViewDrive d = (DrawingViewDrive) a.findViewById(R.id.drawingView1);
		// Drawing onto a bitmap-backed canvas runs the code that sets the private msg field, which
		// is then read through reflection.
		d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
		Field f = DrawingViewDrive.class.getDeclaredField("msg");
		f.setAccessible(true);
		return ((String) f.get(d)).trim();
	}

	@Test
	public void narrowWedgeDriveFromSelectionToDetails() throws Exception {
		// SPA, 7.5 kW, SF 1.2, 1450 → 725 rpm on a 100 mm driver: the driven pulley follows (200)
		SingleInput in = drive("7", "7.5", "1.2", "100", "1450", "725");
		assertEquals("49.39", text(in, R.id.tbT));
		assertEquals("200.00", text(in, R.id.cmbDriven));
		length(in, "1250");
		// Solving 1250 = 2C + 471 + 2500/C gives 2C² − 779C + 2500 = 0, so C = (779 + √586841)/4 =
		// 386.26.
		assertEquals("386.26", text(in, R.id.tbCD));
		SingleResults res = solve(in);
		// rating per belt 2.486 kW (P0 2.662 + ratio bonus 0.199, C1 0.901, C3 0.964): 3 belts give
		// SF 1.00 (under), 4 belts 1.33, so 4
		assertEquals("PHG SPA1250|4|1.33|OK", rows(res)[0]);
		assertEquals(1, rows(res).length);
		assertEquals(2.486, rating(res), 0.002);

		ListView lv = res.getListView();
		// Tapping the first row is what opens Details for that belt.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Details details = next(res, Details.class);
		assertEquals("PHG SPA1250", text(details, R.id.tvBeltDsgn));
	}

	@Test
	public void ratingAndCountForClassicalRibbedAndSynchronousBelts() throws Exception {
		// A on the metric pulley set: 1.519 kW per belt, Pd 4.8 → 3 belts (SF 1.14) and 4 (1.52) are
		// both within -8..+30 %, the one nearer 1.2 stays
		SingleInput in = drive("2", "4", "1.2", "100", "1450", "725");
		length(in, "1253");
		SingleResults res = solve(in);
		assertEquals("PHG A48|3|1.14|OK", rows(res)[0]);
		assertEquals(1.519, rating(res), 0.002);

		// 8M, 24 → 48 teeth: 6.174 kW for 20 mm; 25 mm gives SF 1.06 (under), 30 mm 1.31
		in = drive("36", "7.5", "1.2", "24", "1450", "725");
		assertEquals("48", text(in, R.id.cmbDriven));
		length(in, "960");
		res = solve(in);
		// The width column shows millimetres.
		assertEquals("PHG 960-8M-30|30.00|1.31|OK", rows(res)[0]);
		assertEquals(6.174, rating(res), 0.005);

		// L, 20 → 40 teeth: 1.0995 kW for 1 inch; 1.5 inch gives SF 1.16 (under), 2 inch 1.62
		in = drive("31", "1.5", "1.4", "20", "1450", "725");
		length(in, "819.15");
		res = solve(in);
		// 50.80 is 2 inch in millimetres.
		assertEquals("PHG 322-L-200|50.80|1.62|OK", rows(res)[0]);
		assertEquals(1.0995, rating(res), 0.002);

		// PK, both pulleys chosen and the driven speed computed (735.36; last, as the stored form keeps
		// that choice): 0.2869 kW per rib, Pd 3.6 → 12.5 ribs; 12 (SF 1.15) is nearer 1.2 than 16 (1.53)
		in = input("27");
		type(in, R.id.tbRP, "3");
		type(in, R.id.tbSF, "1.2");
		type(in, R.id.tbSDriver, "1450");
		in.findViewById(R.id.cbDrivenSpeed).performClick();
		pick(in, R.id.cmbDriver, "71");
		pick(in, R.id.cmbDriven, "140");
		length(in, "1000");
		// 1450 · 71 / 140 = 735.357, shown as 735.36.
		assertEquals("735.36", text(in, R.id.tbSDriven));
		res = solve(in);
		assertEquals("PHG 12PK1000|12|1.15|OK", rows(res)[0]);
		// Only the 12-rib belt is listed, not the 16-rib one as well.
		assertEquals(1, rows(res).length);
		assertEquals(0.2869, rating(res), 0.0005);
	}

	@Test
	public void centreDistanceAndLengthFollowEachOtherAndTheDrawing() throws Exception {
		SingleInput in = drive("2", "4", "1.2", "100", "1450", "725");
		// L = 2C + 1.57(D + d) + (D - d)²/4C = 800 + 471 + 6.25
		type(in, R.id.tbCD, "400");
		in.findViewById(R.id.tableLayout1).performClick();
		assertEquals("1277.2", text(in, R.id.cmbLength));
		// 100 and 200 are standard pulleys of the set belt A uses (metric): nothing is marked
		assertEquals("", drawn(in));
		type(in, R.id.tbCD, "100");
		in.findViewById(R.id.tableLayout1).performClick();
		assertEquals(in.getString(R.string.msg_129).trim(), drawn(in));
		// a later distance below 0.7(D + d) that no longer collides is told as such
		type(in, R.id.tbCD, "200");
		in.findViewById(R.id.tableLayout1).performClick();
		assertEquals(in.getString(R.string.msg_130), drawn(in));
		// C from the picked length, the inverse relation
		length(in, "1253");
		// From 1253 − 471 = 782: 2C² − 782C + 2500 = 0 gives C = (782 + √591524)/4 = 387.78.
		assertEquals("387.78", text(in, R.id.tbCD));
		assertEquals("", drawn(in));
		// a keyboard user passing over the driver's list button: its focus handlers run too
		in.findViewById(R.id.tbRP).requestFocus();
		((Editable_spinner) in.findViewById(R.id.cmbDriver)).getPopupButton().requestFocus();
		in.findViewById(R.id.tbRP).requestFocus();
		// Focus passing over the popup button must leave the centre distance unchanged.
		assertEquals("387.78", text(in, R.id.tbCD));

		// synchronous: a typed length snaps to whole teeth (8 mm pitch) and C follows it
		in = drive("36", "7.5", "1.2", "24", "1450", "725");
		in.findViewById(R.id.cbCD).performClick();
		EditText len = ((Editable_spinner) in.findViewById(R.id.cmbLength)).getEditText();
		len.requestFocus();
		len.setText("1001");
		in.findViewById(R.id.tableLayout1).performClick();
		// 1000 is 125 teeth of 8 mm, the whole-tooth length nearest to 1001.
		assertEquals("1000.00", text(in, R.id.cmbLength));
		assertEquals("354.76", text(in, R.id.tbCD));
	}

	/**
	 * The order of these ids sets the field order in form(): power, SF, both speeds, both pulleys,
	 * length, centre distance.
	 */
	private static final int[] FORM = { R.id.tbRP, R.id.tbSF, R.id.tbSDriver, R.id.tbSDriven, R.id.cmbDriver, R.id.cmbDriven, R.id.cmbLength, R.id.tbCD };

	private static String form(Activity a) {
		StringBuilder b = new StringBuilder();
		// Every field, the last one included, is followed by '|', which the index-based checks
		// below rely on.
		for (int id : FORM) b.append(text(a, id)).append('|');
		return b.toString();
	}

	/** a 14M drive (11 kW, SF 1.6, 1450 → 725 rpm, 32 teeth, length 1750) calculated and left stored */
	private static void timingDriveStored() {
		SingleInput in = drive("37", "11", "1.6", "32", "1450", "725");
		length(in, "1750");
		solve(in);
	}

	@Test
	public void singleStartsAnEmptyFormAndTheSameBeltKeepsIt() throws Exception {
		String firstStart = form(input("8"));
		timingDriveStored();
		// StartAct → Single → SPB: the belt's own defaults, nothing of the 14M drive
		assertEquals(firstStart, form(input("8")));
		// The first four fields, power, SF and both speeds, start empty for a fresh belt.
		assertTrue(firstStart, firstStart.startsWith("||||"));

		// back to the same belt without tapping Single: the form is kept
		timingDriveStored();
		SingleBeltSelection sel = selection();
		sel.findViewById(R.id.btnNext).performClick();
		SingleInput in = next(sel, SingleInput.class);
		// 64 teeth is 32 · 1450/725, so the stored 14M form comes back in full.
		assertEquals("11|1.6|1450|725|32|64|1750|534.41|", form(in));
	}

	@Test
	public void beltChosenInTheChartsGetsItsOwnPulleysAndLength() throws Exception {
		String xpa = form(input("18"));
		timingDriveStored();
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		start.findViewById(R.id.btnCharts).performClick();
		BeltSelectionCharts charts = next(start, BeltSelectionCharts.class);
		((android.widget.RadioButton) charts.findViewById(R.id.radio0)).setChecked(true);
		String[] fields = { "5.5", "1440", "1.2", "1.4" };
		int[] ids = { R.id.tbRP, R.id.tbS, R.id.tbSFV, R.id.tbSFS };
		for (int i = 0; i < ids.length; i++) ((EditText) charts.findViewById(ids[i])).setText(fields[i]);
		charts.findViewById(R.id.btnApply).performClick();
		charts.findViewById(R.id.tvList).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// tvList shows the names joined by "; ", so the index of XPA in that text is the item to
		// click.
		shadowOf(list).clickOnItem(java.util.Arrays.asList(text(charts, R.id.tvList).split("; ")).indexOf("XPA"));
		charts.findViewById(R.id.btnBack).performClick();
		start = next(charts, StartAct.class);
		start.findViewById(R.id.btnNext).performClick();
		SingleBeltSelection sel = next(start, SingleBeltSelection.class);
		sel.findViewById(R.id.btnNext).performClick();
		SingleInput in = next(sel, SingleInput.class);
		// power, SF and speed from the charts; pulleys and length XPA's own, as on a first start
		assertEquals("5.5|1.2|1440|", form(in).substring(0, 13));
		String[] now = form(in).split("\\|"), first = xpa.split("\\|");
		// Indices 4 to 6 are the driver pulley, the driven pulley and the length.
		for (int i = 4; i < 7; i++) assertEquals(first[i], now[i]);
	}

	@Test
	public void emptyRequiredFieldShowsMsg7AndStaysOnInput() {
		SingleInput in = drive("7", "7.5", "", "100", "1450", "725");
		in.findViewById(R.id.btnNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(in.getString(R.string.msg_7), shadowOf(alert).getMessage().toString());
		// No next screen is started: the job stays on SingleInput.
		assertNull(shadowOf(in).getNextStartedActivity());
	}

	@Test
	public void warningsComeFromTheWarningsTable() {
		// C 200 < 0.7(100 + 200): too short, and the length it gives (883.5) is not a standard one
		SingleInput in = drive("7", "7.5", "1.2", "100", "1450", "725");
		type(in, R.id.tbCD, "200");
		String row = rows(solve(in))[0];
		// The first part, shortV, of warnings 4 and 12 appears in the row's message.
		assertTrue(row, row.contains(warning(4).split("\\|")[0]));
		assertTrue(row, row.contains(warning(12).split("\\|")[0]));

		// L at Pd 9 kW, 1450 rpm lies outside its diagram, and even 5 inch (SF 0.92) is too narrow:
		// both widest candidates stay, each with the synchronous texts
		in = drive("31", "7.5", "1.2", "20", "1450", "725");
		length(in, "819.15");
		String[] rows = rows(solve(in));
		assertEquals(2, rows.length);
		assertTrue(rows[0], rows[0].startsWith("PHG 322-L-400|101.60|0.71|"));
		assertTrue(rows[1], rows[1].startsWith("PHG 322-L-500|127.00|0.92|"));
		for (String r : rows) {
			// Here the second part, shortS, of warnings 3 and 6 must appear in each row.
			assertTrue(r, r.contains(warning(3).split("\\|")[1]));
			assertTrue(r, r.contains(warning(6).split("\\|")[1]));
		}

		// XH 24 → 48 teeth are listed sprockets: no non-standard warning from the pitch-diameter
		// round trip (24·22.225/π·π/22.225 is 24.000000000000004)
		in = drive("33", "5", "1.3", "24", "1450", "725");
		length(in, "2489.2");
		assertEquals("PHG 980-XH-075|19.05|1.61|OK", rows(solve(in))[0]);
	}

	@Test
	public void afterARestartTheStoredBeltAndFormCarryOn() throws Exception {
		SingleInput in = drive("7", "7.5", "1.2", "100", "1450", "725");
		String stored = form(in);
		solve(in);
		// a process restart empties the static selection; the stored layout still marks SPA
		SingleBeltSelection.selectedBelts = new java.util.ArrayList<String>();
		SingleBeltSelection sel = selection();
		sel.findViewById(R.id.btnNext).performClick();
		in = next(sel, SingleInput.class);
		assertEquals(stored, form(in));
		// the driver pulley computed from a new driven one, by the stored speeds: 250 / 2
		in.findViewById(R.id.cbDriverPulley).performClick();
		enter(in, R.id.cmbDriven, "250");
		in.findViewById(R.id.tbRP).requestFocus();
		// 250 · 725 / 1450 = 125.
		assertEquals("125.00", text(in, R.id.cmbDriver));
	}

	@Test
	public void driverAboveTheListedPulleysKeepsTheGrooveList() {
		// SPA pulleys are listed up to 500: a 600 driver has no row of its own
		SingleInput in = drive("7", "7.5", "1.2", "100", "1450", "725");
		java.util.List<String> grooves = new java.util.ArrayList<String>(((Editable_spinner) in.findViewById(R.id.cmbNG)).getKeys());
		enter(in, R.id.cmbDriver, "600");
		in.findViewById(R.id.tbRP).requestFocus();
		assertEquals("1200.00", text(in, R.id.cmbDriven));
		assertEquals(grooves, ((Editable_spinner) in.findViewById(R.id.cmbNG)).getKeys());
	}

	@Test
	public void slipLowersTheDrivenPulleyAndRaisesTheDriverSpeed() {
		// With this preference set, SingleInput applies SPA's slip of 1.5 % to the pulley and
		// speed calculations.
		RuntimeEnvironment.getApplication().getSharedPreferences("AdditionalSettings", 0).edit().putBoolean("SlipCoefficient", true).commit();
		// SPA slips 1.5 %: n2 = n1·d1/d2·0.985, so 1450 → 725 rpm on 100 takes 2·100·0.985 = 197
		SingleInput in = drive("7", "7.5", "1.2", "100", "1450", "725");
		assertEquals("197.00", text(in, R.id.cmbDriven));
		// and n1 = n2·d2/d1/0.985: 725·2/0.985
		in.findViewById(R.id.cbDriverSpeed).performClick();
		enter(in, R.id.cmbDriven, "200");
		in.findViewById(R.id.tbRP).requestFocus();
		assertEquals("1472.08", text(in, R.id.tbSDriver));
	}

	@Test
	public void metricAndInchLengthsFollowEachOther() throws Exception {
		// A: inch = mm/25.4 - 1.3272; a stock length shows its listed inch value
		SingleInput in = drive("2", "4", "1.2", "100", "1450", "725");
		length(in, "1253");
		assertEquals("48.0", text(in, R.id.cmbLengthIn));
		enter(in, R.id.cmbLength, "1300");
		in.findViewById(R.id.tbRP).requestFocus();
		// 1300 / 25.4 − 1.3272 = 49.854, shown as 49.85.
		assertEquals("49.85", text(in, R.id.cmbLengthIn));
		// the inch length typed: mm = (50 + 1.3272)·25.4, and C follows it
		in.findViewById(R.id.tvBeltLengthIn).performClick();
		enter(in, R.id.cmbLengthIn, "50");
		in.findViewById(R.id.tableLayout1).performClick();
		// (50 + 1.3272) · 25.4 = 1303.71, and the length field then shows the typed inch value
		// normalised to 50.0.
		assertEquals("1303.71", text(in, R.id.cmbLength));
		assertEquals("413.33", text(in, R.id.tbCD));
		assertEquals("50.0", text(in, R.id.cmbLengthIn));
	}

	@Test
	public void ratingAtTheLongestTabulatedLengthAndUnderADecimalComma() throws Exception {
		// 20000 is the last length of the correction table: C1 is its last value 1.366, not 0,
		// so 2.861 · 1.366 · C3 0.999
		SingleInput in = drive("7", "7.5", "1.2", "100", "1450", "725");
		in.findViewById(R.id.cbCD).performClick();
		enter(in, R.id.cmbLength, "20000");
		in.findViewById(R.id.tableLayout1).performClick();
		SingleResults res = solve(in);
		// 2.861 · 1.366 · 0.999 = 3.904, within the 0.002 tolerance.
		assertEquals(3.903, rating(res), 0.002);

		// a device with a decimal comma gets the same result as one with a point
		java.util.Locale locale = java.util.Locale.getDefault();
		// The GERMANY locale formats numbers with a decimal comma.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			in = drive("7", "7.5", "1.2", "100", "1450", "725");
			length(in, "1250");
			res = solve(in);
			assertEquals("PHG SPA1250|4|1.33|OK", rows(res)[0]);
		} finally {
			// Restoring in finally keeps a failed assertion from leaving the comma locale in place
			// for later tests.
			java.util.Locale.setDefault(locale);
		}
	}
}
