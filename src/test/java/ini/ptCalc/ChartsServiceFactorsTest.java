/*
 * Robolectric tests for the belt selection charts screen and the service factors screen, driven
 * through their widgets. Each step takes the Intent the previous screen started and builds the
 * next screen from it, so values travel only the way the app passes them. Static hand-over fields
 * are cleared before every test. The last test calls the charts screen's private polygon test
 * through reflection.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsServiceFactorsTest {

	@Before
	public void resetStatics() {
		BeltSelectionCharts.sfvFromMoreOptions = BeltSelectionCharts.sfsFromMoreOptions = null;
		BeltSelectionCharts.rpFromMoreOptions = BeltSelectionCharts.speedFromMoreOptions = null;
		SingleInput.sfvFromMoreOptions = SingleInput.sfsFromMoreOptions = null;
		SingleInput.backFromMoreOptions = false;
		MultiInput.sfvFromMoreOptions = MultiInput.sfsFromMoreOptions = null;
		SingleBeltSelection.selectedBelts.clear();
		MultiBeltSelection.selectedBelts.clear();
	}

	private static void set(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }
	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	private static void check(Activity a, int id) { ((RadioButton) a.findViewById(id)).setChecked(true); }

	/**
	 * Fails unless the last started Intent targets cls, then creates and starts that screen from
	 * the Intent, extras included.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Opens the charts screen in single or multi mode, picks the first shaft option, enters the
	 * given power with 1450 rpm, SFV 1.2 and SFS 1.4, and presses Apply.
	 */
	private static BeltSelectionCharts charts(boolean single, String rp) {
		BeltSelectionCharts.isSingleSolution = single;
		BeltSelectionCharts c = Robolectric.buildActivity(BeltSelectionCharts.class).setup().get();
		check(c, R.id.radio0);
		set(c, R.id.tbRP, rp); set(c, R.id.tbS, "1450"); set(c, R.id.tbSFV, "1.2"); set(c, R.id.tbSFS, "1.4");
		c.findViewById(R.id.btnApply).performClick();
		return c;
	}

	@Test
	public void chartsListAndSingleChoiceReachSelectionAndInputScreens() throws Exception {
		// An earlier single calculation left RP 5 in the stored form.
		SingleInput.setSelectedBelts(new ArrayList<String>(Arrays.asList("2")));
		// Leaving this screen through More options stores its form; the later checks must find
		// those stored values replaced.
		SingleInput earlier = Robolectric.buildActivity(SingleInput.class).setup().get();
		set(earlier, R.id.tbRP, "5");
		earlier.findViewById(R.id.tvMoreOptions).performClick();

		// 100000 kW is outside every diagram; the list says so and tapping it does nothing.
		BeltSelectionCharts c = charts(true, "100000");
		assertEquals(c.getString(R.string.msg_59), text(c, R.id.tvList));
		// The latest dialog is the same before and after the tap, which shows that no dialog was
		// opened.
		Dialog before = ShadowAlertDialog.getLatestDialog();
		c.findViewById(R.id.tvList).performClick();
		assertSame(before, ShadowAlertDialog.getLatestDialog());

		// 10 kW x 1.2 at 1450 rpm fits A and SPA but not Z; the list stays tappable.
		set(c, R.id.tbRP, "10");
		c.findViewById(R.id.btnApply).performClick();
		// tvList holds the names of the fitting belts joined by '; '.
		List<String> listed = Arrays.asList(text(c, R.id.tvList).split("; "));
		assertTrue(listed.toString(), listed.contains("A") && listed.contains("SPA") && !listed.contains("Z"));

		// The chart is saved and shown by Show charts.
		assertTrue(new File(c.getFilesDir(), "beltchart.png").length() > 0);
		ImageView chart = (ImageView) c.findViewById(R.id.beltChart);
		assertNotNull(chart.getDrawable());
		c.findViewById(R.id.btnShowCharts).performClick();
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertEquals(c.getString(R.string.msg_86), ((Button) c.findViewById(R.id.btnShowCharts)).getText().toString());

		c.findViewById(R.id.tvList).performClick();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(listed.size(), pick.getListView().getCount());
		// Picking A stores belt id 2 and the Driver shaft choice in the AdditionalSettings
		// preferences, where the selection screen finds them.
		shadowOf(pick).clickOnItem(listed.indexOf("A"));
		SharedPreferences prefs = c.getSharedPreferences("AdditionalSettings", 0);
		assertEquals(2, prefs.getInt("SingleSolutionSelection", 0));
		assertEquals("Driver", prefs.getString("FasterShaft", ""));

		SingleBeltSelection sel = Robolectric.buildActivity(SingleBeltSelection.class).setup().get();
		assertEquals(Arrays.asList("2"), SingleBeltSelection.selectedBelts);
		sel.findViewById(R.id.btnNext).performClick();
		SingleInput in = next(sel, SingleInput.class);
		// The input screen shows the charts values 10, 1.2 and 1450, not the RP 5 stored earlier.
		assertEquals("10", text(in, R.id.tbRP));
		assertEquals("1.2", text(in, R.id.tbSF));
		assertEquals("1450", text(in, R.id.tbSDriver));
	}

	@Test
	public void chartsMultiModeStoresAllListedBeltsForTheMultiScreens() {
		BeltSelectionCharts c = charts(false, "10");
		c.findViewById(R.id.tvList).performClick();
		String stored = c.getSharedPreferences("AdditionalSettings", 0).getString("MultipleSolutionSelection", "");
		// In multi mode one tap stores every listed belt at once as a comma-separated list, with
		// one id per name shown.
		assertEquals(text(c, R.id.tvList).split("; ").length, stored.split(",").length);

		MultiBeltSelection sel = Robolectric.buildActivity(MultiBeltSelection.class).setup().get();
		assertEquals(stored.split(",").length, MultiBeltSelection.selectedBelts.size());
		assertTrue(MultiBeltSelection.selectedBelts.contains("2"));
		sel.findViewById(R.id.btnNext).performClick();
		MultiInput in = next(sel, MultiInput.class);
		assertEquals("10", text(in, R.id.tbRP));
		assertEquals("1450", text(in, R.id.tbSDriveR));
		// Both service factors reach the multi input screen; the single input screen takes only
		// SFV, into its one factor field.
		assertEquals("1.2", text(in, R.id.tbSFV));
		assertEquals("1.4", text(in, R.id.tbSFS));
	}

	@Test
	public void chartsAskForShaftFirstThenForAllFields() {
		// No shaft option is checked and only the power is entered.
		BeltSelectionCharts.isSingleSolution = true;
		BeltSelectionCharts c = Robolectric.buildActivity(BeltSelectionCharts.class).setup().get();
		set(c, R.id.tbRP, "10");
		c.findViewById(R.id.btnApply).performClick();
		// The shaft choice is asked for before the missing fields, and after both refusals the
		// list stays empty.
		assertEquals(c.getString(R.string.msg_88), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		check(c, R.id.radio1);
		c.findViewById(R.id.btnApply).performClick();
		assertEquals(c.getString(R.string.msg_7), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", text(c, R.id.tvList));
	}

	@Test
	public void serviceFactorPickedForMachineClassReachesInputScreens() throws Exception {
		SingleInput.setSelectedBelts(new ArrayList<String>(Arrays.asList("2")));
		SingleInput in = Robolectric.buildActivity(SingleInput.class).setup().get();
		in.findViewById(R.id.tvMoreOptions).performClick();
		ServiceFactors sf = next(in, ServiceFactors.class);
		assertEquals("Light duty", text(sf, R.id.rbService1));
		// Service class 3, prime mover 2 and hours option 2 are expected to select the sfv2 and
		// sfs2 columns of the HoursPerday row for machine type 3 and prime mover type 2.
		check(sf, R.id.rbService3);
		check(sf, R.id.rbTopm2);
		check(sf, R.id.rbHPD2);
		// A separate helper opens its own handle on the same database file to read the expected
		// values.
		DatabaseHelper db = new DatabaseHelper(sf);
		db.openDataBase();
		Cursor row = db.database().rawQuery("select sfv2, sfs2 from HoursPerday where id_typesOfDrMach=3 and id_typesOfPrMov=2", null);
		row.moveToFirst();
		assertEquals(row.getString(0), text(sf, R.id.tbSFV));
		assertEquals(row.getString(1), text(sf, R.id.tbSFS));
		row.close();
		db.database().close();
		sf.findViewById(R.id.btnBack).performClick();
		// Back returns to SingleInput, which shows the SFV value in its single service factor
		// field.
		assertEquals(text(sf, R.id.tbSFV), text(next(sf, SingleInput.class), R.id.tbSF));

		// From the charts screen the factors come back with the power and speed entered there.
		BeltSelectionCharts c = charts(true, "7.5");
		c.findViewById(R.id.tvMoreOptions).performClick();
		sf = next(c, ServiceFactors.class);
		check(sf, R.id.rbService4);
		sf.findViewById(R.id.btnBack).performClick();
		BeltSelectionCharts back = next(sf, BeltSelectionCharts.class);
		// Power and speed come back next to the new factors, so nothing typed on the charts screen
		// is lost.
		assertEquals("7.5", text(back, R.id.tbRP));
		assertEquals("1450", text(back, R.id.tbS));
		assertEquals(text(sf, R.id.tbSFV), text(back, R.id.tbSFV));
		assertEquals(text(sf, R.id.tbSFS), text(back, R.id.tbSFS));
	}

	@Test
	public void serviceFactorsRecreatedAfterAProcessRestartReturnToTheirScreen() {
		MultiInput.setSelectedBelts(new ArrayList<String>(Arrays.asList("6")));
		MultiInput in = Robolectric.buildActivity(MultiInput.class).setup().get();
		in.findViewById(R.id.tvMoreOptions).performClick();
		android.content.Intent intent = shadowOf(in).getNextStartedActivity();
		Bundle state = new Bundle();
		// Saving the state of a first instance gives the Bundle that a restarted process would
		// receive.
		Robolectric.buildActivity(ServiceFactors.class, intent).setup().saveInstanceState(state);
		// A new process starts with the statics unset.
		ServiceFactors.calledFrom = null;
		// With the static unset, only the saved state can tell this instance which screen to
		// return to.
		ServiceFactors sf = Robolectric.buildActivity(ServiceFactors.class, intent).setup(state).get();
		check(sf, R.id.rbService4);
		sf.findViewById(R.id.btnBack).performClick();
		assertEquals(text(sf, R.id.tbSFV), text(next(sf, MultiInput.class), R.id.tbSFV));
	}

	/** fillList's even-odd test on a 12-vertex diagram "x;y;..." with the point (dp, sp). */
	private static boolean holds(BeltSelectionCharts c, String diagram, double x, double y) {
		ReflectionHelpers.setField(c, "dp", x);
		ReflectionHelpers.setField(c, "sp", y);
		return (Boolean) ReflectionHelpers.callInstanceMethod(c, "isAppropriateBelt", ClassParameter.from(String.class, diagram));
	}

	@Test
	public void polygonRuleOnPaddedDiagrams() {
		// The screen is built only to provide an instance for the reflective calls; nothing is
		// entered in it.
		BeltSelectionCharts c = Robolectric.buildActivity(BeltSelectionCharts.class).setup().get();
		// The shape of the data: six corners, the last one repeated to fill 12 vertices.
		String hex = "1;100;10;100;20;1450;50;6000;5;6000;2;1450;2;1450;2;1450;2;1450;2;1450;2;1450;2;1450";
		assertTrue(holds(c, hex, 10, 1000));
		assertFalse(holds(c, hex, 1, 1000));     // left of the left edge
		assertFalse(holds(c, hex, 30, 1000));    // right of the right edge
		assertFalse(holds(c, hex, 10, 50));      // below
		assertFalse(holds(c, hex, 10, 7000));    // above
		// On the level of the 1450 corners the corner is counted once: between them is inside.
		assertTrue(holds(c, hex, 10, 1450));
		// 1.5 lies left of the corner (2, 1450), and 25 lies right of the corner (20, 1450).
		assertFalse(holds(c, hex, 1.5, 1450));
		assertFalse(holds(c, hex, 25, 1450));
		// Half-open edges: the bottom and left edges are outside, the top and right edges inside.
		String square = "0;100;10;100;10;1000;0;1000;0;1000;0;1000;0;1000;0;1000;0;1000;0;1000;0;1000;0;1000";
		assertFalse(holds(c, square, 5, 100));
		assertTrue(holds(c, square, 5, 1000));
		assertFalse(holds(c, square, 0, 500));
		assertTrue(holds(c, square, 10, 500));
		assertTrue(holds(c, square, 9.999, 500));
		// Twelve distinct corners: vertex 11 makes edges to vertex 10 and back to vertex 0.
		String twelve = "0;100;10;100;20;200;30;300;40;400;50;500;60;600;70;700;80;800;90;900;100;1000;0;1000";
		// At 900 rpm the right boundary passes through the corner (90, 900), so x 5 lies inside
		// and x 95 outside.
		assertTrue(holds(c, twelve, 5, 900));
		assertFalse(holds(c, twelve, 95, 900));
	}
}
