/*
 * Robolectric tests of the multi-belt path from StartAct through MultiBeltSelection, MultiInput
 * and MultiResults to Details. Belt choices and results travel between screens through static
 * state (MultiBeltSelection.selectedBelts, MultiInput.setSelectedBelts,
 * MultiResults.setListOfResults), which is reset before each test. Most tests enter at MultiInput
 * through results(), which fills the thirteen fields in FIELDS order, moves on to MultiResults,
 * and then calls solve(). solve() taps Calculate and waits for the worker's result dialog before
 * reading the list adapter. The assertions cover selection buttons, required-input alerts, the
 * torque field, filters, price order, and the limits that keep or drop candidates.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MultiBeltTest {

	// Input fields in the order the helpers fill them.
	private static final int[] FIELDS = {R.id.tbRP, R.id.tbSFV, R.id.tbSFS, R.id.tbSDriveR, R.id.tbSDriveN, R.id.tbSDriveNTol,
		R.id.tbCD, R.id.tbCDTolPlus, R.id.tbCDTolMinus, R.id.tbMaxDriveR, R.id.tbMaxDriveN, R.id.tbShaftDriveR, R.id.tbShaftDriveN};
	// 7.5 kW, SFV 1.2, SFS 1.4, 1450 -> 725 rpm +-3 %, centre distance 500 mm +-10 %.
	private static final String[] DRIVE = {"7.5", "1.2", "1.4", "1450", "725", "3", "500", "10", "10", "", "", "", ""};

	@Before
	public void resetHandOver() {
		// Both lists are static, so without this reset a test would see what the previous one left
		// behind.
		MultiBeltSelection.selectedBelts.clear();
		MultiResults.setListOfResults(null);
	}

	@Test
	public void selectionInputAndSolveListSeveralBeltTypesByPrice() throws Exception {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		start.findViewById(R.id.tvMulti).performClick();
		start.findViewById(R.id.btnNext).performClick();
		MultiBeltSelection sel = next(start, MultiBeltSelection.class);

		sel.findViewById(R.id.btnSelectAll).performClick();
		assertEquals(42, MultiBeltSelection.selectedBelts.size());
		sel.findViewById(R.id.btnSelT).performClick();
		assertEquals(Arrays.asList("30", "31", "32", "33", "34", "35", "36", "37", "38"), MultiBeltSelection.selectedBelts);
		sel.findViewById(R.id.btnSelV).performClick();
		// After T's nine ids, the V button leaves 33 entries without 36, so it replaces the
		// selection rather than adding to it.
		assertEquals(33, MultiBeltSelection.selectedBelts.size());
		assertFalse(MultiBeltSelection.selectedBelts.contains("36"));
		sel.findViewById(R.id.btnDeselectAll).performClick();
		assertTrue(MultiBeltSelection.selectedBelts.isEmpty());
		// cbXH is clicked twice, so it ends unchecked with tag 0, and only SPZ, SPA and 8M go on,
		// as ids 6, 7 and 36.
		for (int id : new int[]{R.id.cbSPZ, R.id.cbSPA, R.id.cb8M, R.id.cbXH, R.id.cbXH}) sel.findViewById(id).performClick();
		assertEquals("0", sel.findViewById(R.id.cbXH).getTag());
		sel.findViewById(R.id.btnNext).performClick();

		MultiInput in = next(sel, MultiInput.class);
		assertEquals("6,7,36", text(in, R.id.tbSelBeltType));
		fill(in, DRIVE);
		// 49.39 matches 7.5 kW at 1450 rpm by 7.5 × 60000 / (2π × 1450) ≈ 49.393.
		assertEquals("49.39", text(in, R.id.tbT));
		in.findViewById(R.id.btnNext).performClick();

		MultiResults res = next(in, MultiResults.class);
		List<ResultSet> rows = solve(res);
		// The result dialog shows msg_1 followed by the row count, so that count must equal the
		// adapter's size.
		assertEquals(res.getString(R.string.msg_1) + " " + rows.size(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(rows.size() > 5);
		List<Integer> types = new ArrayList<Integer>();
		for (ResultSet r : rows) if (!types.contains(r.getBeltid())) types.add(r.getBeltid());
		assertTrue(types.containsAll(Arrays.asList(6, 7, 36)));
		// Rows come cheapest first, and the first row's index is 100.000. Each later index is its
		// price over the first price times 100, so a row costing 1.5 times the first reads
		// 150.000.
		assertEquals("100.000", rows.get(0).getPriceIndex());
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(rows.get(i - 1).getPrice() <= rows.get(i).getPrice());
			double index = Double.parseDouble(rows.get(i).getPriceIndex());
			assertEquals(rows.get(i).getPrice() / rows.get(0).getPrice() * 100, index, 0.001);
		}

		ListView list = res.getListView();
		// The view for position 1 is built from the adapter and clicked as item 1, so Details must
		// show the second row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Details details = next(res, Details.class);
		assertEquals(rows.get(1).getBeltDsgn(), text(details, R.id.tvBeltDsgn));
	}

	@Test
	public void missingRequiredInputShowsAlertAndStays() {
		MultiBeltSelection sel = Robolectric.buildActivity(MultiBeltSelection.class).setup().get();
		sel.findViewById(R.id.btnDeselectAll).performClick();
		sel.findViewById(R.id.btnNext).performClick();
		assertEquals(sel.getString(R.string.msg_5), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(sel).getNextStartedActivity());

		// MultiInput is opened directly with belt 6 set through the static hand-over, skipping the
		// selection screen.
		MultiInput.setSelectedBelts(new ArrayList<String>(Arrays.asList("6")));
		MultiInput in = Robolectric.buildActivity(MultiInput.class).setup().get();
		String[] noCentreDistance = DRIVE.clone();
		// Index 6 in FIELDS is tbCD, the centre distance.
		noCentreDistance[6] = "";
		fill(in, noCentreDistance);
		in.findViewById(R.id.btnNext).performClick();
		assertEquals(in.getString(R.string.msg_7), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(in).getNextStartedActivity());
	}

	@Test
	public void candidatesOutsideTheDiagramOrTheServiceFactorWindowAreDropped() throws Exception {
		// XH's diagram ends at 3000 rpm: a driven speed just above it drops the belt, just below keeps it.
		assertFalse(solve(results(new String[]{"33"}, "8", "1.2", "1.4", "1450", "2999", "5", "500", "10", "10", "", "", "", "")).isEmpty());
		assertTrue(solve(results(new String[]{"33"}, "8", "1.2", "1.4", "1450", "3001", "5", "500", "10", "10", "", "", "", "")).isEmpty());

		// SPC pulleys start at 2 grooves: 12 kW x 1.2 lies inside the diagram, but 2 belts give a
		// service factor far above 1.2 + 30 %, so nothing is listed; twice the power is.
		assertTrue(solve(results(new String[]{"9"}, "12", "1.2", "1.4", "1450", "725", "3", "800", "10", "10", "", "", "", "")).isEmpty());
		List<ResultSet> rows = solve(results(new String[]{"9", "6", "36"}, "24", "1.2", "1.4", "1450", "725", "3", "800", "10", "10", "", "", "", ""));
		assertFalse(rows.isEmpty());
		for (ResultSet r : rows) {
			double required = r.getIsSynchBelt() ? 1.4 : 1.2;
			// Synchronous belts are held to SFS 1.4 and others to SFV 1.2. The listed SF must lie
			// between 0.92 and 1.30 times that value, which is 1.104 to 1.56 for V belts.
			assertTrue(r.getBeltDsgn() + " SF " + r.getSF(), r.getSF() >= required * 0.92 && r.getSF() <= required * 1.30);
			// The driven speed must stay within 3 % of 725, the centre distance within 10 % of
			// 800, and the belt speed at most 33.
			assertTrue(Math.abs(r.getDrivenSpeed() / 725 - 1) <= 0.03 && Math.abs(r.getCD() / 800 - 1) <= 0.10 && r.getBeltSpeed() <= 33);
		}
	}

	@Test
	public void aCommaDecimalLocaleFindsTheSameSolutions() throws Exception {
		// The count under the default locale is the reference; under the German locale decimals
		// are written with a comma.
		int dot = solve(results(new String[]{"6"}, DRIVE)).size();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(dot, solve(results(new String[]{"6"}, DRIVE)).size());
		} finally {
			// The default locale is JVM-wide, so it is restored in finally to keep it from leaking
			// into later tests.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void shaftDiametersMustFitTheTaperBush() throws Exception {
		// SPZ drivers of 80 and 90 mm take bush 1108 (bore 9..28), 100 and 112 mm take 1210 (11..32).
		assertTrue(drivers(solve(results(new String[]{"6"}, DRIVE))).contains(90.0));
		// withShafts fills only indexes 9, 11 and 12. A 30 mm driver shaft is above bush 1108's
		// largest bore of 28.
		List<Double> shaft30 = drivers(solve(results(new String[]{"6"}, withShafts("", "30", ""))));
		assertFalse(shaft30.contains(80.0) || shaft30.contains(90.0));
		assertTrue(shaft30.contains(100.0));
		// 33 mm is also above bush 1210's 32, so the 100 and 112 mm drivers drop out as well.
		List<Double> shaft33 = drivers(solve(results(new String[]{"6"}, withShafts("", "33", ""))));
		assertFalse(shaft33.contains(100.0) || shaft33.contains(112.0));

		// A driven pulley above the max driver diameter is still checked and priced.
		List<ResultSet> rows = solve(results(new String[]{"6", "7"}, withShafts("100", "", "40")));
		assertFalse(rows.isEmpty());
		for (ResultSet r : rows) {
			assertTrue(r.getDriveR() <= 100);
			assertFalse(r.getBeltDsgn(), "On request".equals(r.getPriceIndex()));
		}
	}

	@Test
	public void filtersAndOverlongLengths() throws Exception {
		MultiResults res = results(new String[]{"6"}, "2", "1.2", "1.4", "1450", "725", "3", "400", "10", "10", "", "", "", "");
		// The tags hold check state as 1 or 0: taper bush and pilot bore start on, and stock
		// starts off.
		assertEquals("1", res.findViewById(R.id.cbTB).getTag());
		assertEquals("1", res.findViewById(R.id.cbPB).getTag());
		assertEquals("0", res.findViewById(R.id.cbStock).getTag());
		List<Double> all = drivers(solve(res));
		assertTrue(all.toString(), all.contains(63.0) && all.contains(80.0));
		// Pilot-bore pulleys (56 and 63 mm for SPZ) only: TB off, and PB then stays on.
		res.findViewById(R.id.cbTB).performClick();
		res.findViewById(R.id.cbPB).performClick();
		assertEquals("1", res.findViewById(R.id.cbPB).getTag());
		List<Double> pilotBore = drivers(solve(res));
		assertFalse(pilotBore.isEmpty());
		for (Double d : pilotBore) assertTrue(pilotBore.toString(), d <= 63);
		// Nothing is in stock in the shipped data.
		res.findViewById(R.id.cbStock).performClick();
		assertTrue(solve(res).isEmpty());

		// With no centre distance tolerance, a drive longer than every listed belt takes the
		// longest belt and its own designation.
		List<ResultSet> rows = solve(results(new String[]{"6", "1"}, "2", "1.2", "1.4", "1450", "725", "3", "1500", "", "", "", "", "", ""));
		assertFalse(rows.isEmpty());
		for (ResultSet r : rows)
			assertEquals(r.getBeltid() == 6 ? "PHG SPZ3150" : "PHG Z80", r.getBeltDsgn());
	}

	@Test
	public void diagramWithTwelveCornersClosesThroughTheLast() throws Exception {
		MultiResults res = results(new String[]{"6"}, DRIVE);
		// The string holds 24 numbers, which is twelve corner pairs. The private method is reached
		// by reflection with 5.0, 1.0 and 900.0 and is expected to return true.
		String twelve = "0;100;10;100;20;200;30;300;40;400;50;500;60;600;70;700;80;800;90;900;100;1000;0;1000";
		assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(res, "isAppropriateBelt", ClassParameter.from(String.class, twelve),
			ClassParameter.from(Double.class, 5.0), ClassParameter.from(Double.class, 1.0), ClassParameter.from(Double.class, 900.0)));
	}

	@Test
	public void incompleteNumbersClearTheTorque() {
		MultiInput.setSelectedBelts(new ArrayList<String>(Arrays.asList("6")));
		MultiInput in = Robolectric.buildActivity(MultiInput.class).setup().get();
		((EditText) in.findViewById(R.id.tbRP)).setText("7.5");
		((EditText) in.findViewById(R.id.tbSDriveR)).setText(".");
		assertEquals("", text(in, R.id.tbT));
		((EditText) in.findViewById(R.id.tbSDriveR)).setText("1450");
		assertEquals("49.39", text(in, R.id.tbT));
		((EditText) in.findViewById(R.id.tbRP)).setText(".");
		assertEquals("", text(in, R.id.tbT));
	}

	@Test
	public void storedSelectionCountsAfterAProcessRestart() {
		MultiBeltSelection sel = Robolectric.buildActivity(MultiBeltSelection.class).setup().get();
		sel.findViewById(R.id.btnDeselectAll).performClick();
		sel.findViewById(R.id.cbSPA).performClick();
		sel.findViewById(R.id.btnNext).performClick();
		// A new process starts with the stored layout but an empty static list.
		MultiBeltSelection.selectedBelts.clear();
		MultiBeltSelection again = Robolectric.buildActivity(MultiBeltSelection.class).setup().get();
		again.findViewById(R.id.btnNext).performClick();
		assertEquals("7", text(next(again, MultiInput.class), R.id.tbSelBeltType));
	}

	@Test
	public void stockFilterKeepsASolutionWithItsSpaPulleysInStock() throws Exception {
		ResultSet r = solve(results(new String[]{"7"}, DRIVE)).get(0);
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// The cheapest SPA row's belt goes into stock first. Then each of its pulleys goes in,
		// using its dsgn from PulleysDiameters found by datum diameter, with # replaced by the
		// belt count; for example, 3 belts turn # into 3.
		db.database().execSQL("insert into StockItems (product, qty) values (?, '1')", new Object[]{r.getBeltDsgn()});
		for (Double d : new Double[]{r.getDriveR(), r.getDriveN()}) {
			Cursor c = db.database().rawQuery("select dsgn from PulleysDiameters where belt_id=7 and DatumDiam=?", new String[]{String.valueOf(d.intValue())});
			c.moveToFirst();
			db.database().execSQL("insert into StockItems (product, qty) values (?, '1')", new Object[]{c.getString(0).replace("#", String.valueOf(r.getNoBelts().intValue()))});
			c.close();
		}
		// The database is closed before MultiResults opens its own.
		db.database().close();
		MultiResults res = results(new String[]{"7"}, DRIVE);
		res.findViewById(R.id.cbStock).performClick();
		List<ResultSet> stocked = solve(res);
		assertFalse(stocked.isEmpty());
		assertEquals(r.getBeltDsgn(), stocked.get(0).getBeltDsgn());
		assertEquals(r.getDriveR(), stocked.get(0).getDriveR());
	}

	@Test
	public void withoutASpeedToleranceEachRowHasItsOwnDrivenSpeed() throws Exception {
		// A lone decimal point passes the form's check but is no tolerance.
		String[] noTolerance = DRIVE.clone();
		// Index 5 is tbSDriveNTol. Each row's driven speed must be within 2 % of 1450 × driveR /
		// driveN; for example, 90 and 180 mm pulleys give 725.
		noTolerance[5] = ".";
		List<ResultSet> rows = solve(results(new String[]{"6"}, noTolerance));
		assertFalse(rows.isEmpty());
		for (ResultSet r : rows) assertEquals(1, r.getDrivenSpeed() / (1450 * r.getDriveR() / r.getDriveN()), 0.02);
	}

	@Test
	public void shownRowsStayUntilARecalculationEnds() throws Exception {
		MultiResults res = results(new String[]{"6"}, DRIVE);
		List<ResultSet> first = solve(res);
		// Pilot-bore pulleys only: fewer rows than the first run.
		res.findViewById(R.id.cbTB).performClick();
		ListView list = res.getListView();
		// Calculate is tapped directly so the progress dialog can be watched. While it shows, the
		// list must still hold the first run's rows, the last one included.
		res.findViewById(R.id.btnCalc).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		for (long end = System.currentTimeMillis() + 60000; progress.isShowing(); Thread.sleep(5)) {
			assertTrue("solve timed out", System.currentTimeMillis() < end);
			assertEquals(first.size(), list.getAdapter().getCount());
			assertEquals(first.get(first.size() - 1), list.getAdapter().getItem(first.size() - 1));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Only after the progress dialog closes does the adapter switch to the shorter pilot-bore
		// list.
		assertTrue(list.getAdapter().getCount() < first.size());
	}

	private static String[] withShafts(String maxDriver, String shaftDriver, String shaftDriven) {
		String[] v = DRIVE.clone();
		v[9] = maxDriver;
		v[11] = shaftDriver;
		v[12] = shaftDriven;
		return v;
	}

	private static MultiResults results(String[] belts, String... values) {
		// The belt ids go in through MultiInput's static setter, as the selection screen would
		// hand them over.
		MultiInput.setSelectedBelts(new ArrayList<String>(Arrays.asList(belts)));
		MultiInput in = Robolectric.buildActivity(MultiInput.class).setup().get();
		fill(in, values);
		in.findViewById(R.id.btnNext).performClick();
		return next(in, MultiResults.class);
	}

	private static void fill(Activity act, String[] values) {
		// values must have at least FIELDS.length entries, and entry i fills the field FIELDS[i].
		for (int i = 0; i < FIELDS.length; i++) ((EditText) act.findViewById(FIELDS[i])).setText(values[i]);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The started class is checked before it is built, so a wrong screen fails with a clear
		// name mismatch.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps Calculate and waits for the worker thread's result dialog. */
	private static List<ResultSet> solve(MultiResults res) throws Exception {
		// The dialog shown before the tap is remembered, so the loop waits for a new one; a
		// ProgressDialog does not count as the result.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		res.findViewById(R.id.btnCalc).performClick();
		for (long end = System.currentTimeMillis() + 60000; ShadowAlertDialog.getLatestAlertDialog() == before
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; Thread.sleep(20)) {
			assertTrue("solve timed out", System.currentTimeMillis() < end);
			// Idling runs what was posted to the main looper, which the result dialog needs in
			// order to appear.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Rows are read in adapter order, which the tests expect to be cheapest first.
		ListAdapter adapter = res.getListAdapter();
		List<ResultSet> rows = new ArrayList<ResultSet>();
		for (int i = 0; i < adapter.getCount(); i++) rows.add((ResultSet) adapter.getItem(i));
		return rows;
	}

	private static List<Double> drivers(List<ResultSet> rows) {
		List<Double> d = new ArrayList<Double>();
		for (ResultSet r : rows) d.add(r.getDriveR());
		return d;
	}
}
