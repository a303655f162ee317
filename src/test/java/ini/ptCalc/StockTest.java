/*
 * Robolectric tests point the app's stock update at a local StockServer, click through StartAct to
 * the single and multi belt screens, and check the StockItems table and the dialogs and result
 * lists built from it. Each test gets a fresh server on a free port from the @Before method. A
 * test that serves its own list stops that server, starts another and stores the new URL itself,
 * and @After stops whichever one is current. The helpers pump the main looper while polling for
 * the progress dialog to close, then read the latest dialog or build the next activity from its
 * queued intent.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stockserver.StockServer;

/** Update stock from the stock server stand-in, then the single stock dialogs list what is in stock. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

	/**
	 * Replaced inside tests that serve their own list; stopServer stops whatever instance is held
	 * here when the test ends.
	 */
	private StockServer server;

	@Before
	public void startServer() throws Exception {
		server = StockServer.start(0, new File(StockServer.DEFAULT_FILE));
		setStockUrl(server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void updateFillsStockAndDriverDialogListsStockedPulleys() throws Exception {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		updateStock(start);
		// stockCount takes a raw SQL where clause, so "1" matches every row of StockItems.
		assertEquals(24, stockCount("1"));
		assertEquals(21, stockCount("Qty <> '0'"));
		assertTrue(new File(start.getFilesDir(), "StockItems.txt").exists());

		// single flow: SPZ, driver pulley 100 -> the dialog lists the stocked 100 mm SPZ pulleys (TB and RSB)
		Activity input = singleInput(start, R.id.s_cbSPZ);
		((Editable_spinner) input.findViewById(R.id.cmbDriver)).getEditText().setText("100");
		// The dialog's first item is the msg_111 text and each stocked pulley follows it, so four
		// pulleys give five items.
		input.findViewById(R.id.pbDriver).performClick();
		List<String> items = dialogItems();
		assertEquals(input.getString(R.string.msg_111), items.get(0));
		assertEquals(5, items.size());
		assertTrue(items.containsAll(Arrays.asList("PHP 1SPZ100TB", "PHP 2SPZ100TB", "PHP 3SPZ100RSB", "PHP 5SPZ100TB")));

		// 112 mm is listed with quantity 0 only: not in stock
		((Editable_spinner) input.findViewById(R.id.cmbDriver)).getEditText().setText("112");
		input.findViewById(R.id.pbDriver).performClick();
		assertEquals(1, dialogItems().size());
		assertEquals(input.getString(R.string.msg_112), dialogItems().get(0));

		// belt length 1250 -> the stocked belt
		((Editable_spinner) input.findViewById(R.id.cmbLength)).getEditText().setText("1250");
		input.findViewById(R.id.pbLength).performClick();
		assertEquals(Arrays.asList(input.getString(R.string.msg_111), "PHG SPZ1250"), dialogItems());
		input.findViewById(R.id.pbLengthIn).performClick();
		assertEquals("PHG SPZ1250", dialogItems().get(1));
	}

	@Test
	public void mappedPulleySetsFindStockedPulleysAndBelts() throws Exception {
		// The third tab-separated field is the quantity; the list replaces the default stock file
		// for this test only.
		File list = File.createTempFile("stock", ".txt");
		Files.write(list.toPath(), "PHP 2SPA100TB\tPUL\t4\t1\nPHP 2SPB100TB\tPUL\t0\t1\nPHG A35\tBLT\t6\t1\nPHG A38\tBLT\t0\t1\nPHP 2-A30-JA\tPUL\t3\t1\n".getBytes("UTF-8"));
		server.stop();
		server = StockServer.start(0, list);
		setStockUrl(server.url());
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		updateStock(start);
		// Deleted only after the update has fetched it, since the server reads the file afresh on
		// every request.
		list.delete();

		// metric taper-bush pulleys (default): belt A uses the SPA pulley set, its own lengths
		Activity input = singleInput(start, R.id.s_cbA);
		((Editable_spinner) input.findViewById(R.id.cmbDriver)).getEditText().setText("100");
		input.findViewById(R.id.pbDriver).performClick();
		assertEquals(Arrays.asList(input.getString(R.string.msg_111), "PHP 2SPA100TB"), dialogItems());
		((Editable_spinner) input.findViewById(R.id.cmbLength)).getEditText().setText("923");
		input.findViewById(R.id.pbLength).performClick();
		assertEquals(Arrays.asList(input.getString(R.string.msg_111), "PHG A35"), dialogItems());

		// classic and narrow QD pulleys: belt A uses the QD set
		RuntimeEnvironment.getApplication().getSharedPreferences("AdditionalSettings", 0).edit().putBoolean("MetricTB", false).putBoolean("ClassicQD", true).putBoolean("NarrowQD", true).commit();
		input = singleInput(start, R.id.s_cbA);
		((Editable_spinner) input.findViewById(R.id.cmbDriver)).getEditText().setText("76.2");
		input.findViewById(R.id.pbDriver).performClick();
		assertEquals(Arrays.asList(input.getString(R.string.msg_111), "PHP 2-A30-JA"), dialogItems());
		((Editable_spinner) input.findViewById(R.id.cmbLength)).getEditText().setText("923");
		input.findViewById(R.id.pbLength).performClick();
		assertEquals(Arrays.asList(input.getString(R.string.msg_111), "PHG A35"), dialogItems());
	}

	/** StartAct → Single → the belt button → SingleInput */
	private static Activity singleInput(StartAct start, int belt) throws Exception {
		start.findViewById(R.id.tvSingle).performClick();
		start.findViewById(R.id.btnNext).performClick();
		// Each next() pops the intent that the previous click queued on that activity and builds
		// it with setup(), so the clicks and next() calls must keep this order.
		Activity selection = next(start);
		selection.findViewById(belt).performClick();
		selection.findViewById(R.id.btnNext).performClick();
		return next(selection);
	}

	@Test
	public void multiStockFilterKeepsOnlySolutionsWithAllPartsInStock() throws Exception {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		updateStock(start);
		start.findViewById(R.id.tvMulti).performClick();
		start.findViewById(R.id.btnNext).performClick();
		Activity selection = next(start);
		selection.findViewById(R.id.cbSPZ).performClick();
		selection.findViewById(R.id.btnNext).performClick();
		Activity input = next(selection);
		// Pairs of view id name and text: getIdentifier maps each name to its R.id value at run
		// time, and i += 2 steps over a pair.
		String[] fields = {"tbRP", "7.5", "tbT", "49.39", "tbSFV", "1.2", "tbSFS", "1.4", "tbSDriveR", "1450", "tbSDriveN", "725", "tbSDriveNTol", "3", "tbCD", "500", "tbCDTolPlus", "10", "tbCDTolMinus", "10"};
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) input.findViewById(input.getResources().getIdentifier(fields[i], "id", input.getPackageName()))).setText(fields[i + 1]);
		}
		input.findViewById(R.id.btnNext).performClick();
		MultiResults results = (MultiResults) next(input);

		results.findViewById(R.id.btnCalc).performClick();
		// This first run, without the stock filter, gives the baseline count all.
		waitForDialog();
		int all = results.getListView().getAdapter().getCount();

		// only SPZ1600 x4 on 125/250 has belt and both pulleys (PHP 4SPZ125TB, PHP 4SPZ250TB) in stock
		results.findViewById(R.id.cbStock).performClick();
		assertEquals("1", results.findViewById(R.id.cbStock).getTag());
		results.findViewById(R.id.btnCalc).performClick();
		waitForDialog();
		ListAdapter list = results.getListView().getAdapter();
		// all > 1 shows that the filter removed rows, rather than the search finding only one
		// solution.
		assertTrue(all > 1);
		assertEquals(1, list.getCount());
		// Items of the results adapter are ResultSet objects, not strings.
		ResultSet rs = (ResultSet) list.getItem(0);
		assertEquals("PHG SPZ1600", rs.getBeltDsgn());
		assertEquals(4.0, rs.getNoBelts(), 0);
		assertEquals(125.0, rs.getDriveR(), 0);
		assertEquals(250.0, rs.getDriveN(), 0);
	}

	@Test
	public void serverDownOrBlankLinesKeepTheAppAndTheStock() throws Exception {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		updateStock(start);
		assertEquals(24, stockCount("1"));

		// server down: the update ends, the stock stays as it was
		server.stop();
		// With the server stopped, the update still ends with its progress dialog closed, which
		// waitForDialog asserts.
		updateStock(start);
		assertEquals(24, stockCount("1"));
		assertFalse(start.isFinishing());

		// a stock list with blank lines: the products in it replace the stock
		File list = File.createTempFile("stock", ".txt");
		// The empty middle line is skipped: two products are stored, and only one has a quantity
		// other than 0.
		Files.write(list.toPath(), "PHP 2SPZ100TB\tPUL\t4\t1\n\nPHG SPZ1250\tBLT\t0\t1\n".getBytes("UTF-8"));
		// Until here server still holds the stopped instance; @After then stops this new one.
		server = StockServer.start(0, list);
		setStockUrl(server.url());
		updateStock(start);
		assertEquals(2, stockCount("1"));
		assertEquals(1, stockCount("Qty <> '0'"));
		list.delete();
	}

	private static void setStockUrl(String url) {
		// commit() stores the key before returning, so an update clicked afterwards uses the new
		// address.
		RuntimeEnvironment.getApplication().getSharedPreferences("AdditionalSettings", 0).edit().putString("stockURL", url).commit();
	}

	/** Clicks Update stock and waits for the progress dialog to go away. */
	private static void updateStock(StartAct start) throws Exception {
		start.findViewById(R.id.btnUpdateStock).performClick();
		waitForDialog();
	}

	/** Waits for the worker thread's progress dialog to go away. */
	private static void waitForDialog() throws Exception {
		// Takes the latest dialog at call time, so it must follow straight after the click that
		// shows the progress dialog; with no dialog at all, isShowing throws NullPointerException.
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls every 50 ms for up to 20 s and idles the main looper each round so that work
		// posted from the worker thread runs; on timeout the assertFalse below fails.
		for (long end = System.currentTimeMillis() + 20000; progress.isShowing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	private static int stockCount(String where) throws Exception {
		// Opens its own DatabaseHelper on the app's database and closes the cursor and database
		// after counting.
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		helper.openDataBase();
		SQLiteDatabase db = helper.database();
		Cursor c = db.query("StockItems", new String[] {"Product"}, where, null, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		// Pops the next activity intent queued by from; if none was started, intent is null and
		// the next line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static List<String> dialogItems() {
		// Throws if there is no AlertDialog or it has no list; each item is turned into text with
		// toString().
		ListAdapter adapter = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
		return items;
	}
}
