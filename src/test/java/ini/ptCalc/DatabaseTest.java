/*
 * Checks that the first start of Main builds ptcalc.db from the script with the expected belt
 * data. It also checks that DatabaseHelper gives a fresh handle for each openDataBase and reopens
 * a closed one.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void firstStartBuildsDatabaseAndBeltRowsAnswer() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(main.getDatabasePath("ptcalc.db").exists());

		DatabaseHelper db = new DatabaseHelper(main);
		db.openDataBase();
		SQLiteDatabase database = db.database();
		Cursor belts = database.query("Belts", new String[] { "id", "name", "diagram" }, null, null, null, null, "id");
		assertEquals(42, belts.getCount());
		belts.moveToFirst();
		// The first belt's diagram string holds 24 numbers, that is twelve x/y pairs.
		assertEquals(24, belts.getString(2).split(";").length);
		belts.close();
		// Only pulley rows with status 1 are counted, and belt 7 must have several of them.
		Cursor pulleys = database.query("PulleysDiameters", new String[] { "DatumDiam" }, "belt_id=7 and status=1", null, null, null, "id");
		assertTrue(pulleys.getCount() > 1);
		pulleys.close();
		for (String table : new String[] { "BeltsLengths", "BeltLengthCorrection", "Warnings", "HoursPerday", "App_Version", "TaperLocksFit" }) {
			Cursor c = database.query(table, null, null, null, null, null, null);
			assertTrue(table, c.getCount() > 0);
			c.close();
		}
	}

	@Test
	public void eachOpenGivesOwnHandleAndClosedHandleReopens() throws Exception {
		DatabaseHelper db = new DatabaseHelper(Robolectric.buildActivity(Main.class).setup().get());
		db.openDataBase();
		SQLiteDatabase first = db.database();
		db.openDataBase();
		// The second openDataBase replaces the stored handle instead of reusing the first one.
		assertNotSame(first, db.database());
		db.database().close();
		// Closing the current handle leaves the earlier one open, and database() then opens
		// another one for the query below.
		assertTrue(first.isOpen());
		Cursor c = db.database().query("Belts", null, null, null, null, null, null);
		assertEquals(42, c.getCount());
		c.close();
	}
}
