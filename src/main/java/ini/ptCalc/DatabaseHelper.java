/*
 * Builds the app's SQLite database from a bundled SQL script the first time it is needed, and
 * hands out read-write handles on it. createDataBase lets SQLiteOpenHelper create the file, which
 * runs onCreate and with it readScript. openDataBase then opens a handle of its own, which
 * database() returns and reopens once it has been closed. Callers close the handles they get.
 */
package ini.ptCalc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's database. The database file is built on first use from the SQL script
 * assets/ptcalc.sql. The constructor keeps the Context only: Activities create the helper in
 * field initialisers, before their Context is attached.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ptcalc.db";
	private static final String DB_SCRIPT = "ptcalc.sql";
	private static final int DB_VERSION = 1;

	private final Context myContext;
	/**
	 * The handle from the last openDataBase or database() call; each openDataBase replaces it with
	 * a new one without closing the old one.
	 */
	private SQLiteDatabase myDataBase;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/*builds the database file from the script when it is absent*/
	public void createDataBase() throws IOException {
		// The file's presence is the only test: an existing file is used as it is, and the script
		// is not run again.
		if (myContext.getDatabasePath(DB_NAME).exists()) return;
		// Opening through the helper on a missing file calls onCreate; the helper's own handle is
		// closed at once, since only the file is wanted.
		SQLiteDatabase db = getWritableDatabase();
		db.close();
	}

	/*opens a new handle on the database; database() returns it*/
	public void openDataBase() throws IOException {
		createDataBase();
		File dbFile = myContext.getDatabasePath(DB_NAME);
		myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/*the last opened handle, reopened when it was closed*/
	public SQLiteDatabase database() {
		if (myDataBase == null || !myDataBase.isOpen()) {
			File dbFile = myContext.getDatabasePath(DB_NAME);
			myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
		return myDataBase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements end with ';' at the end of a line; onCreate already runs in a transaction.
		for (String sql : readScript().replaceAll("(?m)^--.*$", "").split("(?m);\\s*$")) {
			if (sql.trim().length() > 0) db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String readScript() {
		try {
			InputStream in = myContext.getAssets().open(DB_SCRIPT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// The unchecked SQLException lets a read failure leave onCreate, which cannot throw
			// IOException.
			throw new android.database.SQLException("Cannot read " + DB_SCRIPT, e);
		}
	}
}
