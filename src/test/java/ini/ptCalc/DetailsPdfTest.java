/*
 * Robolectric tests that drive the app from its start screen through the single or multi belt flow
 * to the Details screen and the multi results list. They press the PDF buttons and read the
 * produced Results.pdf and MultiList.pdf back with PdfReader. Page text is compared with all white
 * space removed, so wrapping and spacing in the PDF do not matter. Each screen is built from the
 * Intent the previous one started, and the multi-results hand-over statics are reset before every
 * test.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Details screen and the two PDF reports (Results.pdf, MultiList.pdf), reached by driving the screens. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPdfTest {

	@Before
	public void resetHandOver() {
		MultiResults.list = new ArrayList<ResultSet>();
		MultiResults.selectedFromList = null;
	}

	@Test
	public void singleResultDetailsPdfHoldsWhatTheScreenShowsAndCanBeEmailed() throws Exception {
		Details det = singleDetails();
		type(det, R.id.tbCustName, "Mill Ltd");
		type(det, R.id.tbReference, "Fan 7");
		det.findViewById(R.id.btnPdf).performClick();
		File pdf = new File(det.getFilesDir(), "Results.pdf");
		String[] pages = pages(pdf);
		// A single result gives exactly two pages: the summary, and the page headed by the belt
		// and pulley designations.
		assertEquals(2, pages.length);
		assertShown(det, pages);
		// Customer name and reference are printed after their captions msg_80 and msg_81 on the
		// summary page.
		assertTrue(pages[0].contains(flat(det.getString(R.string.msg_80) + "Mill Ltd" + det.getString(R.string.msg_81) + "Fan 7")));
		assertTrue(pages[0].contains(flat(text(det, R.id.tvMsg))));
		// The text of each page ends with its page number over the page count.
		assertTrue(pages[0].endsWith("1/2") && pages[1].endsWith("2/2"));

		// After the PDF is made, a dialog offers what to do with it; item 0 opens a chooser
		// wrapping an ACTION_SEND Intent that carries the file as its stream.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(det).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/pdf", send.getType());
		assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void multiResultDetailsPdfAndSolutionListPdf() throws Exception {
		MultiResults res = multiResults();
		ListView lv = res.getListView();
		// Row 1 is chosen, so the details come from a result other than the first.
		lv.performItemClick(null, 1, 1);
		Details det = next(res, Details.class);
		File drive = new File(det.getFilesDir(), "driveimage.png");
		// The drive drawing file appears only once the PDF is made.
		assertFalse(drive.exists());
		det.findViewById(R.id.btnPdf).performClick();
		String[] pages = pages(new File(det.getFilesDir(), "Results.pdf"));
		assertShown(det, pages);
		assertTrue(pages[0].contains(flat(text(det, R.id.textView11) + text(det, R.id.tvDrivenSpeedAct))));
		assertTrue(drive.length() > 0);

		// back from Details the list shows the handed-back results, and the list PDF holds them all
		det.findViewById(R.id.btnBack).performClick();
		MultiResults back = next(det, MultiResults.class);
		back.findViewById(R.id.btnPdf).performClick();
		String list = pages(new File(det.getFilesDir(), "MultiList.pdf"))[0];
		// In the list PDF the belt count has no decimals, driver and driven values have one and
		// speed and centre distance have two: #.0 turns 125 into 125.0, and #.00 turns 0.5 into
		// .50.
		java.text.DecimalFormat f1 = new java.text.DecimalFormat("#.0"), f2 = new java.text.DecimalFormat("#.00");
		for (int i = 0; i < back.getListView().getCount(); i++) {
			ResultSet r = (ResultSet) back.getListView().getItemAtPosition(i);
			assertTrue(r.getBeltDsgn(), list.contains(flat(r.getBeltDsgn() + new java.text.DecimalFormat("##").format(r.getNoBelts())
					+ f1.format(r.getDriveR()) + f1.format(r.getDriveN()) + f2.format(r.getDrivenSpeed()) + f2.format(r.getCD()))));
		}
		// The list came back with the same number of rows, more than two, so the hand-over kept
		// every result.
		assertTrue(lv.getCount() > 2 && back.getListView().getCount() == lv.getCount());
	}

	@Test
	public void timingBeltDriveIsDrawnToScale() throws Exception {
		// 14M, 32 → 64 teeth: pitch diameters 142.60 and 285.21 mm at 534.41 mm, standard pulleys, no collision
		Details det = singleDetails(R.id.s_cb14M, "11", "1.6", "32", "1750");
		assertEquals("285.21", text(det, R.id.tvDrivenDiam));
		assertEquals("534.41", text(det, R.id.tvCenterDist));
		assertEquals("", SingleBeltTest.drawn(det));
		// and a V-belt drive as before
		assertEquals("", SingleBeltTest.drawn(singleDetails(R.id.s_cbSPA, "7.5", "1.2", "125", "1250")));
	}

	@Test
	public void saveCopiesThePdfUnderTheTypedNameAndIgnoresAnEmptyName() throws Exception {
		Details det = singleDetails();
		det.findViewById(R.id.btnPdf).performClick();
		// Item 1 of the PDF dialog opens the save dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog save = ShadowDialog.getLatestDialog();
		File dir = Environment.getExternalStorageDirectory();
		// The directory must exist, or list() returns null instead of an array.
		dir.mkdirs();
		int before = dir.list().length;
		// Saving with an empty name field writes nothing and keeps the dialog open.
		save.findViewById(R.id.btnSaveFile).performClick();
		assertEquals(before, dir.list().length);
		assertTrue(save.isShowing());

		((EditText) save.findViewById(R.id.tbSaveFile)).setText("drive report");
		save.findViewById(R.id.btnSaveFile).performClick();
		File copy = new File(dir, "drive report.pdf");
		// The copy has the same byte length as Results.pdf and still reads as two pages.
		assertEquals(new File(det.getFilesDir(), "Results.pdf").length(), copy.length());
		assertEquals(2, pages(copy).length);
		assertFalse(save.isShowing());
	}

	@Test
	public void descriptionRowWithoutItsDrawableStillGivesThePdf() throws Exception {
		Details det = singleDetails();
		String belt = text(det, R.id.tvBeltDsgn);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(det.getDatabasePath("ptcalc.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The belt's own description rows are replaced by one that names a picture the app does
		// not have, linked through id 9001 to its table, title and captions.
		db.delete("tabdata_m", "dsgn=?", new String[] { belt });
		db.execSQL("insert into tabdata_m (tabdata_id, dsgn, tab_id_w, drw, f1, f2) values (9001, ?, 9001, 'no such picture.jpg', 'SPA', '13 x 10')", new Object[] { belt });
		// table is an SQL keyword, so the table name is quoted in brackets.
		db.execSQL("insert into [table] values (9001, 'f1,f2', 9001)");
		db.execSQL("insert into table_lng values (9001, 1, 'Wedge belt, test row')");
		db.execSQL("insert into tabdesc_lng (tabdesc_id, lng_id, TC1, TC2) values (9001, 1, 'Section', 'Top width x height')");
		db.close();
		det.findViewById(R.id.btnPdf).performClick();
		String page2 = pages(new File(det.getFilesDir(), "Results.pdf"))[1];
		// Page 2 must still show title, captions and values in row order, although the picture is
		// missing.
		assertTrue(page2, page2.contains(flat(belt + "Wedge belt, test row" + "Section" + "SPA" + "Top width x height" + "13 x 10")));
	}

	@Test
	public void detailsComeBackInACommaDecimalLocaleWithDrawingAndPdf() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			for (int belt : new int[] { R.id.s_cbSPA, R.id.s_cb14M }) {
				// The default locale is restored at the start of each pass, so the first Details
				// for every belt is made in the original locale.
				Locale.setDefault(locale);
				Details dot = belt == R.id.s_cbSPA ? singleDetails() : singleDetails(belt, "11", "1.6", "32", "1750");
				// the device language changes to German: the screen is made anew
				Locale.setDefault(Locale.GERMANY);
				// The screen is rebuilt with no Intent under the German locale, whose decimal
				// separator is a comma.
				Details det = Robolectric.buildActivity(Details.class).setup().get();
				// Its drawing must match the one made under the original locale.
				assertEquals(SingleBeltTest.drawn(dot), SingleBeltTest.drawn(det));
				det.findViewById(R.id.btnPdf).performClick();
				String[] pages = pages(new File(det.getFilesDir(), "Results.pdf"));
				assertTrue(pages.length == 2 && pages[0].contains(flat(text(det, R.id.textView9) + text(det, R.id.tvCenterDist))));
			}
		} finally {
			// The JVM-wide default locale is restored even when an assertion fails, so later tests
			// run in it.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void multiResultDetailsForPulleysWithoutBushFit() throws Exception {
		// 3V on QD pulleys (NarrowQD set), then 8M timing pulleys; each time the bush-fit column of the belt's pulleys is emptied
		RuntimeEnvironment.getApplication().getSharedPreferences("AdditionalSettings", 0).edit().putBoolean("NarrowQD", true).commit();
		MultiResults res = multiResults(R.id.cb3V);
		Details det = next(click(res, 0), Details.class);
		assertEquals("PHP 4-3V530-JA", text(det, R.id.tvDriverDsgn));
		// With a bush fit, the driver's bush code JA appears both in its designation and in its
		// bush line.
		assertEquals("PHF JA-...MM", text(det, R.id.tvDriverTL));
		// Emptying the fit column for pulley set 110 turns the bush code into '...' in both
		// designations.
		clearBushFit(res, 110);
		det = next(click(res, 0), Details.class);
		assertEquals("PHP 4-3V530-...", text(det, R.id.tvDriverDsgn));
		assertEquals("PHP 4-3V1060-...", text(det, R.id.tvDrivenDsgn));

		res = multiResults(R.id.cb8M);
		String[] shipped = new String[2];
		// Each 8M row's designation pair is kept, to be compared after the fit column is emptied;
		// only the first row's pair is checked against a fixed value.
		for (int row = 0; row < 2; row++) {
			det = next(click(res, row), Details.class);
			shipped[row] = text(det, R.id.tvDriverDsgn) + text(det, R.id.tvDrivenDsgn);
		}
		assertEquals("PHP 24-8M-30RSBPHP 48-8M-30TB", shipped[0]);
		// Emptying the fit for set 36 must not change any 8M designation.
		clearBushFit(res, 36);
		for (int row = 0; row < 2; row++) {
			det = next(click(res, row), Details.class);
			assertEquals(shipped[row], text(det, R.id.tvDriverDsgn) + text(det, R.id.tvDrivenDsgn));
		}
	}

	private static MultiResults click(MultiResults res, int row) {
		// Returns the same screen, so the click can feed next() directly.
		res.getListView().performItemClick(null, row, row);
		return res;
	}

	private static void clearBushFit(Activity a, int pulleySet) {
		// A separate handle writes to the app's database file; Details screens opened after this
		// read the changed rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("ptcalc.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update PulleysDiameters set TaperLockBushFit = null where belt_id = ?", new Object[] { pulleySet });
		db.close();
	}

	/** Every visible label/value row of the Details screen appears as such in the summary page; the designations head page 2's blocks. */
	private static void assertShown(Details det, String[] pages) {
		// Only visible rows with exactly two children, a label and a value, are checked, and more
		// than 25 of them must exist.
		ViewGroup details = (ViewGroup) det.findViewById(R.id.details);
		int rows = 0;
		for (int i = 0; i < details.getChildCount(); i++) {
			View row = details.getChildAt(i);
			if (row instanceof ViewGroup && row.getVisibility() == View.VISIBLE && ((ViewGroup) row).getChildCount() == 2) {
				String pair = ((TextView) ((ViewGroup) row).getChildAt(0)).getText() + "" + ((TextView) ((ViewGroup) row).getChildAt(1)).getText();
				assertTrue(pair, pages[0].contains(flat(pair)));
				rows++;
			}
		}
		assertTrue(rows > 25);
		// Each pulley heading row of three views must appear as one unbroken run on the summary
		// page.
		for (int[] head : new int[][] { { R.id.tvDriverPulley, R.id.textView18, R.id.tvDriverDsgn }, { R.id.tvDrivenPulley, R.id.textView22, R.id.tvDrivenDsgn } })
			assertTrue(pages[0].contains(flat(text(det, head[0]) + text(det, head[1]) + text(det, head[2]))));
		for (int id : new int[] { R.id.tvBeltDsgn, R.id.tvDriverDsgn, R.id.tvDriverTL, R.id.tvDrivenDsgn, R.id.tvDrivenTL })
			assertTrue(text(det, id), pages[1].contains(flat(text(det, id))));
	}

	private static Details singleDetails() throws Exception {
		// Default drive: SPA, 7.5 kW, service factor 1.2, driver pulley 125 and no belt length.
		return singleDetails(R.id.s_cbSPA, "7.5", "1.2", "125", null);
	}

	/** single flow: belt button, power, SF, driver pulley, 1450 → 725 rpm, and a belt length if not null */
	private static Details singleDetails(int belt, String power, String sf, String driver, String length) throws Exception {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		start.findViewById(R.id.tvSingle).performClick();
		start.findViewById(R.id.btnNext).performClick();
		SingleBeltSelection sel = next(start, SingleBeltSelection.class);
		sel.findViewById(belt).performClick();
		sel.findViewById(R.id.btnNext).performClick();
		SingleInput in = next(sel, SingleInput.class);
		type(in, R.id.tbRP, power);
		type(in, R.id.tbSF, sf);
		type(in, R.id.tbSDriver, "1450");
		type(in, ((Editable_spinner) in.findViewById(R.id.cmbDriver)).getEditText(), driver);
		type(in, R.id.tbSDriven, "725");
		if (length != null) {
			in.findViewById(R.id.cbCD).performClick();
			type(in, ((Editable_spinner) in.findViewById(R.id.cmbLength)).getEditText(), length);
		}
		in.findViewById(R.id.tbShaftDriveR).requestFocus();
		in.findViewById(R.id.btnNext).performClick();
		SingleResults res = next(in, SingleResults.class);
		// Calc fills the result list, and its first row opens Details.
		res.findViewById(R.id.btnCalc).performClick();
		assertTrue(res.getListView().getCount() > 0);
		res.getListView().performItemClick(null, 0, 0);
		return next(res, Details.class);
	}

	private static MultiResults multiResults() throws Exception {
		return multiResults(R.id.cbSPZ, R.id.cbSPA, R.id.cbSPB);
	}

	/** multi flow with the given belt boxes ticked: 7.5 kW, 1450 → 725 rpm at 500 mm */
	private static MultiResults multiResults(int... belts) throws Exception {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		start.findViewById(R.id.tvMulti).performClick();
		start.findViewById(R.id.btnNext).performClick();
		MultiBeltSelection sel = next(start, MultiBeltSelection.class);
		// All belt boxes are cleared first, so only the given ones end up ticked.
		sel.findViewById(R.id.btnDeselectAll).performClick();
		for (int id : belts)
			sel.findViewById(id).performClick();
		sel.findViewById(R.id.btnNext).performClick();
		MultiInput in = next(sel, MultiInput.class);
		// values and ids pair up by position, so both arrays must keep the same order and length.
		String[] values = { "7.5", "1.2", "1.4", "1450", "725", "3", "300", "400", "500", "50", "50" };
		int[] ids = { R.id.tbRP, R.id.tbSFV, R.id.tbSFS, R.id.tbSDriveR, R.id.tbSDriveN, R.id.tbSDriveNTol, R.id.tbMaxDriveR,
				R.id.tbMaxDriveN, R.id.tbCD, R.id.tbCDTolPlus, R.id.tbCDTolMinus };
		for (int i = 0; i < ids.length; i++)
			type(in, ids[i], values[i]);
		in.findViewById(R.id.btnNext).performClick();
		MultiResults res = next(in, MultiResults.class);
		res.findViewById(R.id.btnCalc).performClick();
		// Results arrive on the main looper, which is idled every 100 ms until rows appear or 120
		// seconds pass; after that the caller gets an empty list.
		for (long end = System.currentTimeMillis() + 120000; res.getListView().getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle();
		return res;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		type(a, (EditText) a.findViewById(id), text);
	}

	private static void type(Activity a, EditText et, String text) {
		// Focus is given before setText, as it would be for a user typing into the field.
		et.requestFocus();
		et.setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String flat(String s) {
		// PDF text extraction breaks lines where the layout wraps, so all white space is removed
		// from both sides of every comparison.
		return s.replaceAll("\\s", "");
	}

	/** The text of each page, without white space. */
	private static String[] pages(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		List<String> pages = new ArrayList<String>();
		// PdfReader numbers pages from 1.
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			pages.add(flat(new PdfTextExtractor(reader).getTextFromPage(p)));
		reader.close();
		return pages.toArray(new String[0]);
	}
}
