/*
 * Robolectric tests that walk through the app's screens by clicking buttons and building each
 * started activity from its intent with clickTo. One test checks that the second language on Main
 * relabels the settings screen, is stored in Main's preferences and is restored on a new Main. The
 * other turns on classical QD pulleys and slip, goes through single-belt selection of belt B, and
 * checks the driver diameters offered and the computed driven speed.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {

	/** Clicks the view and builds the activity the click started. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T clickTo(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// The target class is looked up by name and built with the intent itself, so the new
		// screen sees the extras the clicked one passed. A click that starts nothing leaves next
		// null and fails here.
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	@Test
	public void germanChoiceShowsGermanSettingsAndIsStoredForNextStart() throws Exception {
		ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
		((Spinner) mc.get().findViewById(R.id.spLng)).setSelection(1);
		AdditionalSettings set = clickTo(mc.get(), R.id.btnNextStep);
		// Pausing and stopping Main runs its leaving callbacks, as a real screen change would,
		// before the stored values are read.
		mc.pause().stop();
		assertEquals("Riemenschlupf berücksichtigen", ((Button) set.findViewById(R.id.btnSlip)).getText().toString());
		assertEquals("Weiter", ((Button) set.findViewById(R.id.btnNextStep)).getText().toString());
		// Spinner position 1 is expected to be stored as lng 2, and a fresh Main is expected to
		// turn that value back into position 1.
		assertEquals(2, set.getSharedPreferences(Main.PREFS_NAME, 0).getInt("lng", 0));
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(1, ((Spinner) again.findViewById(R.id.spLng)).getSelectedItemPosition());
		assertEquals("Sprache:", again.getString(R.string.MainForm_lblLng));
	}

	@Test
	public void classicQdAndSlipReachSingleBeltInput() throws Exception {
		ActivityController<AdditionalSettings> ac = Robolectric.buildActivity(AdditionalSettings.class).setup();
		ac.get().findViewById(R.id.btnClassicQD).performClick();
		ac.get().findViewById(R.id.btnSlip).performClick();
		StartAct start = clickTo(ac.get(), R.id.btnNextStep);
		// The settings screen is left the same way as Main above once its three clicks have set
		// the options.
		ac.pause().stop();
		start.findViewById(R.id.tvSingle).performClick();
		SingleBeltSelection sel = clickTo(start, R.id.btnNext);
		sel.findViewById(R.id.s_cbB).performClick();
		SingleInput in = clickTo(sel, R.id.btnNext);
		// belt B (id 3) with classical QD pulleys lists set 103, not the metric set 8 (125, 140, ...)
		assertEquals(Arrays.asList("116.8", "152.4", "238.8", "391.2", "635"), ((Editable_spinner) in.findViewById(R.id.cmbDriver)).getKeys());

		in.findViewById(R.id.cbDrivenSpeed).performClick();
		((Editable_spinner) in.findViewById(R.id.cmbDriver)).setText("116.8");
		((Editable_spinner) in.findViewById(R.id.cmbDriven)).setText("238.8");
		EditText driver = (EditText) in.findViewById(R.id.tbSDriver);
		driver.setText("1440");
		// The focus listener is called by hand, so the recalculation comes from focus loss and not
		// from typing. Worked: 116.8 / 238.8 ≈ 0.48911, times 1440 is 704.32, and times 0.985 is
		// about 693.76, formatted as "693.76".
		driver.getOnFocusChangeListener().onFocusChange(driver, false);
		// slip on: driven speed = 1440 * 116.8 / 238.8 * 0.985
		assertEquals(new DecimalFormat("#.00").format(1440 * 116.8 / 238.8 * 0.985), ((TextView) in.findViewById(R.id.tbSDriven)).getText().toString());
	}
}
