/*
 * Drives the btnMenu list of SingleInput, MultiInput and Details through Robolectric. Each test
 * types values into fields, saves through the savefile dialog, then opens, deletes or exports, and
 * checks the files in the app's files directory or in external storage. The helpers chain
 * together: menu opens the list and pick clicks an item, save adds typing a name and pressing the
 * dialog button, and saved, read and export inspect the results. The menu indices used are 0 Open,
 * 1 Save, 2 Delete and 3 Save for Win App. ShowMenu.cmbs and SingleInput.selectedBelts are static,
 * so reset clears them before each test.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** btnMenu (ShowMenu): Open / Save / Delete of .ptc/.ptm files and the Save for Win App export. */
@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {

	/**
	 * Runs before every test: a cmbs left set by an earlier single-flow menu would otherwise carry
	 * into the next test, and the belt selection is reduced to just "1".
	 */
	@Before
	public void reset() {
		ShowMenu.cmbs = null;
		SingleInput.selectedBelts.clear();
		SingleInput.selectedBelts.add("1");
	}

	@Test
	public void singleSaveThenOpenRestoresFields() {
		Activity act = Robolectric.buildActivity(SingleInput.class).setup().get();
		set(act, R.id.tbShaftDriveR, "28");
		spinner(act, R.id.cmbNG).setText("3");
		save(act, 1, "first");
		set(act, R.id.tbShaftDriveR, "42");
		spinner(act, R.id.cmbNG).setText("5");
		save(act, 1, "second");
		// A save with an empty name must write nothing: the next assertion still finds only the
		// two named files.
		save(act, 1, "");
		// saved() sorts the names, so this order is alphabetical, not the order of saving.
		assertEquals(Arrays.asList("first.ptc", "second.ptc"), saved(act));
		menu(act, 0);
		// Opening names the file in a toast and puts back both the plain field and the spinner
		// text of the first save, overwriting 42 and 5.
		pickName("first.ptc");
		assertEquals("first.ptc", ShadowToast.getTextOfLatestToast());
		assertEquals("28", get(act, R.id.tbShaftDriveR));
		assertEquals("3", spinner(act, R.id.cmbNG).getText().toString());
	}

	@Test
	public void multiSaveThenOpenRestoresFields() {
		Activity act = Robolectric.buildActivity(MultiInput.class).setup().get();
		set(act, R.id.tbCD, "500");
		save(act, 1, "m1");
		set(act, R.id.tbCD, "700");
		save(act, 1, "m2");
		save(act, 1, "");
		assertEquals(Arrays.asList("m1.ptm", "m2.ptm"), saved(act));
		menu(act, 0);
		// Two entries after three save attempts confirms again that the empty name wrote no file.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		pickName("m1.ptm");
		assertEquals("500", get(act, R.id.tbCD));
	}

	@Test
	public void deleteRemovesChosenFile() {
		Activity act = Robolectric.buildActivity(MultiInput.class).setup().get();
		save(act, 1, "m1");
		save(act, 1, "m2");
		menu(act, 2);
		pickName("m1.ptm");
		assertEquals(Arrays.asList("m2.ptm"), saved(act));
	}

	@Test
	public void exportHoldsFieldValuesOfThisExportOnly() throws Exception {
		Activity multi = Robolectric.buildActivity(MultiInput.class).setup().get();
		set(multi, R.id.tbCD, "500");
		save(multi, 3, "w1");
		set(multi, R.id.tbCD, "700");
		save(multi, 3, "w2");
		// Save for Win App writes to external storage, not the files directory, so these files are
		// read through export().
		String w1 = export("w1.ptm"), w2 = export("w2.ptm");
		assertTrue(w1.startsWith("[TBCUSTNAME][VALUE][/VALUE][/TBCUSTNAME]\r\n"));
		assertTrue(w1.contains("[CDIST][VALUE]500[/VALUE][/CDIST]\r\n"));
		assertTrue(w2.contains("[CDIST][VALUE]700[/VALUE][/CDIST]\r\n"));
		// Neither the absence of 500 nor the equal lengths could hold if w2 carried w1's values:
		// each export is built only from the fields at that moment.
		assertFalse(w2.contains("500"));
		assertEquals(w1.length(), w2.length());
		Activity single = Robolectric.buildActivity(SingleInput.class).setup().get();
		set(single, R.id.tbShaftDriveR, "28");
		spinner(single, R.id.cmbNG).setText("3");
		save(single, 3, "w3");
		String w3 = export("w3.ptc");
		assertTrue(w3.contains("[TYPE][VALUE]1[/VALUE][/TYPE]\r\n"));
		assertTrue(w3.contains("[SHAFTDRIVER][VALUE]28[/VALUE][/SHAFTDRIVER]\r\n"));
		assertTrue(w3.contains("[NOGROOVES][VALUE]3[/VALUE][/NOGROOVES]\r\n"));
		// A single-flow export has no centre-distance tag.
		assertFalse(w3.contains("CDIST"));
	}

	@Test
	public void saveFromMultiInputAndDetailsAfterSingleMenuThenOpenFromDetails() throws Exception {
		Activity single = Robolectric.buildActivity(SingleInput.class).setup().get();
		set(single, R.id.tbShaftDriveR, "28");
		save(single, 1, "s1"); // the single menu leaves ShowMenu.cmbs set
		Activity multi = Robolectric.buildActivity(MultiInput.class).setup().get();
		// A multi save still writes .ptm even though the earlier single menu left cmbs set.
		save(multi, 1, "m1");
		assertEquals(Arrays.asList("m1.ptm", "s1.ptc"), saved(multi));
		Activity details = details();
		menu(details, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.tbSaveFile)).setText("d1");
		d.findViewById(R.id.btnSaveFile).performClick();
		// Details was fed input values that are all "1", yet its save is byte for byte the same as
		// s1.ptc, so it does not write those fed values.
		assertEquals(read(details, "s1.ptc"), read(details, "d1.ptc"));
		set(single, R.id.tbShaftDriveR, "42");
		save(single, 1, "s2");
		menu(details, 0);
		// d1, s1 and s2 are counted but m1.ptm is not: from Details, Open lists only .ptc files.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		pickName("s1.ptc");
		// Opening from Details does not fill fields in place: it starts SingleBeltSelection.
		assertEquals(SingleBeltSelection.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		Activity reopened = Robolectric.buildActivity(SingleInput.class).setup().get();
		// A new SingleInput shows 28 from s1 rather than 42 from s2, so the opened file became the
		// form SingleInput starts from.
		assertEquals("28", get(reopened, R.id.tbShaftDriveR));
	}

	/** A single-flow Details screen fed as SingleResults feeds it. */
	private static Activity details() {
		// The static setters below must all run before the activity is built.
		ResultSet rs = new ResultSet();
		rs.setBeltid(1); rs.setIsSynchBelt(false); rs.setNoBelts(2.0); rs.setDriveR(71.1); rs.setDriveN(140.0);
		rs.setCD(500.0); rs.setSF(1.2); rs.setBeltLength(1400.0); rs.setBpr(1.0); rs.setDrivenSpeed(725.0);
		rs.setDriverId(104); rs.setDrivenId(110); rs.setBeltDsgn("Z 1400"); rs.setMassLKgm("0.06");
		rs.setBeltSpeed(5.4); rs.setC3(1.0); rs.setNormModulusFactor(8.6e-9); rs.setEdgeOfPulley(8.0); rs.setCentreToCentreOfGrooves(12.0);
		rs.setOutsideDiameterDifferential(4.0); rs.setBeltWidth(10.0); rs.setPulleyWidth("28");
		ContentValues cv = new ContentValues();
		// Every input key is given "1"; none of these values are asserted.
		for (String k : new String[] {"tbRP", "tbT", "tbSFV", "tbSDriveR", "tbSDriveN", "cmbDriver", "cmbDriven", "tbShaftDriveR", "tbShaftDriveN", "tbCD"})
			cv.put(k, "1");
		Details.setResultSet(rs);
		Details.setInputValues(cv);
		Details.setIsSingleSolution(true);
		Details.setArrNG(new ArrayList<Double>());
		return Robolectric.buildActivity(Details.class).setup().get();
	}

	/** Opens btnMenu and clicks the item at index in the single-choice list. */
	private static void menu(Activity act, int item) {
		act.findViewById(R.id.btnMenu).performClick();
		pick(item);
	}

	private static void pick(int item) {
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Position and id are both the index. Idling the main looper runs posted work, so files
		// and dialogs exist before the caller asserts.
		lv.performItemClick(lv, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickName(String name) {
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < lv.getCount(); i++)
			if (name.equals(lv.getItemAtPosition(i).toString())) { pick(i); return; }
		// An unlisted name fails the test instead of clicking a wrong row.
		throw new AssertionError(name + " not listed");
	}

	/** Menu item 1 (Save) or 3 (Save for Win App), then the name typed into the savefile dialog. */
	private static void save(Activity act, int item, String name) {
		menu(act, item);
		// The latest dialog is the savefile dialog opened by the Save or Save for Win App item.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.tbSaveFile)).setText(name);
		d.findViewById(R.id.btnSaveFile).performClick();
	}

	private static void set(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static String get(Activity act, int id) {
		return ((EditText) act.findViewById(id)).getText().toString();
	}

	private static EditText spinner(Activity act, int id) {
		// Editable_spinner keeps its typed text in an inner EditText.
		return ((Editable_spinner) act.findViewById(id)).getEditText();
	}

	private static List<String> saved(Activity act) {
		List<String> l = new ArrayList<String>();
		// Only .ptc and .ptm names count, and sorting makes the list comparable with a fixed
		// expected list.
		for (String n : act.getFilesDir().list()) if (n.endsWith(".ptc") || n.endsWith(".ptm")) l.add(n);
		Collections.sort(l);
		return l;
	}

	private static String read(Activity act, String name) throws Exception {
		// Decodes with the platform default charset, the same way for both sides of a comparison.
		return new String(Files.readAllBytes(new File(act.getFilesDir(), name).toPath()));
	}

	private static String export(String name) throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath()));
	}
}
