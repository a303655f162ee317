/*
 * Lets the user pick hours of daily use, driven machine type and prime mover type, and shows the
 * matching pair of service factors in two editable fields. On start it opens the database and
 * fills every label from SQLite tables, filtered by the language id from shared preferences. Each
 * radio change re-queries the HoursPerday table using the three current selections. Back passes
 * the field text to the static setters of the screen named by the static calledFrom, then starts
 * that screen. The database is opened in onCreate, used by the three helper methods and closed in
 * onDestroy.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class ServiceFactors extends Activity {
	
	public static final String PREFS_NAME = "AdditionalSettings";
	
	/**
	 * Built at field initialisation; openDataBase in onCreate must run before the helpers, since
	 * they all call db.database().
	 */
	private DatabaseHelper db = new DatabaseHelper(this);
	private Button btnBack;
	private Button btnHome;
	/**
	 * Filled in id order from SpeedIncreaseRatio rows, one row per entry, so the table is expected
	 * to hold at most six rows for a language.
	 */
	private int[] serviceFactors = { R.id.tvSIR1, R.id.tvSIR2, R.id.tvSIR3, R.id.tvSIR4, R.id.tvSIR5, R.id.tvSIR6 };
	private int[] hoursPerDay = { R.id.rbHPD1, R.id.rbHPD2, R.id.rbHPD3 };
	/**
	 * These lists mirror the id arrays so indexOf on a checked button id gives its zero-based
	 * position; adding 1 yields the one-based selection ids used in queries.
	 */
	private ArrayList<Integer> arrHoursPerDay = new ArrayList<Integer>();
	private int[] service = { R.id.rbService1, R.id.rbService2, R.id.rbService3, R.id.rbService4 };
	private ArrayList<Integer> arrService = new ArrayList<Integer>();
	private TextView tvDm;
	private int[] typesOfPrimeMover = { R.id.rbTopm1, R.id.rbTopm2 };
	private ArrayList<Integer> arrTypesOfPrimeMover = new ArrayList<Integer>();
	private TextView tvTopm;
	/**
	 * All three start at 1, matching the initial calls after the labels are loaded.
	 */
	private int selectedHpd = 1;
	private int selectedDm = 1;
	private int selectedPm = 1;
	/**
	 * Language id used in every lng_id filter; defaults to 1 when the preference is absent.
	 */
	private int lng = 1;
	/**
	 * Compared with "Charts", "Multi" and "Single" in the back handler.
	 */
	public static String calledFrom;
	/**
	 * Forwarded to BeltSelectionCharts unchanged, and only when calledFrom is "Charts".
	 */
	public static String rpFromMoreOptions;
	public static String speedFromMoreOptions;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicefactors);
        // A new process starts with calledFrom unset; the saved state still names the caller.
        if (savedInstanceState != null) calledFrom = savedInstanceState.getString("calledFrom");
        
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        lng = settings.getInt("lng", 1);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utilities.vibrate(ServiceFactors.this);
				FormPopulator.storeLayout(ServiceFactors.this, R.id.beltSelectionCharts);
				
				// Read at click time, so any hand edits to the factors are what gets passed back.
				EditText tbSFV = (EditText) findViewById(R.id.tbSFV);
				EditText tbSFS = (EditText) findViewById(R.id.tbSFS);
				Intent intent = new Intent();
            	
				// calledFrom must be set through setCalledFrom before this screen opens. It
				// decides which screen gets the two factors and is started again.
				if (calledFrom.equals( "Charts" ))
            	{
					BeltSelectionCharts.setSfvFromMoreOptions(tbSFV.getText().toString());
	            	BeltSelectionCharts.setSfsFromMoreOptions(tbSFS.getText().toString());
	            	BeltSelectionCharts.rpFromMoreOptions = rpFromMoreOptions;
	            	BeltSelectionCharts.speedFromMoreOptions = speedFromMoreOptions;
             		intent = new Intent(ServiceFactors.this, BeltSelectionCharts.class);
            	}
				if (calledFrom.equals( "Multi" ))
            	{
					MultiInput.setSfvFromMoreOptions(tbSFV.getText().toString());
					MultiInput.setSfsFromMoreOptions(tbSFS.getText().toString());
             		intent = new Intent(ServiceFactors.this, MultiInput.class);
            	}
				if (calledFrom.equals( "Single" ))
            	{
					SingleInput.setSfvFromMoreOptions(tbSFV.getText().toString());
					SingleInput.setSfsFromMoreOptions(tbSFS.getText().toString());
					// Only the "Single" path sets a return flag on the target screen.
					SingleInput.backFromMoreOptions = true;
            		intent = new Intent(ServiceFactors.this, SingleInput.class);
            	}            	
                startActivity(intent);
        		}
		});
       
        
        tvDm = (TextView) findViewById(R.id.tvDm);
        tvTopm = (TextView) findViewById(R.id.tvTopm);

        for (int i = 0; i < service.length; i++) {
			arrService.add(service[i]);
		}
        for (int i = 0; i < hoursPerDay.length; i++) {
			arrHoursPerDay.add(hoursPerDay[i]);
		}
        for (int i = 0; i < typesOfPrimeMover.length; i++) {
			arrTypesOfPrimeMover.add(typesOfPrimeMover[i]);
		}
        
        // Failures are only printed, and the queries below still run.
        try {
			db.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		Cursor cursor;
		
		// Rows ordered by id fill serviceFactors from index 0 upward.
		cursor = database.query("SpeedIncreaseRatio", new String[]{"id", "lng_id", "SIR"}, "lng_id=" + lng, null, null, null,  "id");
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			TextView tv = (TextView) findViewById(serviceFactors[i]);
			tv.setText(cursor.getString(2));
			i++;
			cursor.moveToNext();
		}
		cursor.close();
		
		// Sorted by controlid the order is rb10, rbOver10, rbOver16, so the rows land on rbHPD1,
		// rbHPD2 and rbHPD3 in turn.
		cursor = database.query("Labels", new String[]{"lng_id", "txt"}, "lng_id=" + lng + " and pgid='service' and controlid in ('rb10', 'rbOver10', 'rbOver16')", null, null, null,  "controlid");
		cursor.moveToFirst();
		i = 0;
		while (!cursor.isAfterLast()) {
			RadioButton rb = (RadioButton) findViewById(hoursPerDay[i]);
			rb.setText( cursor.getString(1) );
			i++;
			cursor.moveToNext();
		}
		cursor.close();

		// Labels arrive sorted by controlid, so each row is mapped to its matching button
		cursor = database.query("Labels", new String[]{"lng_id", "txt"}, "lng_id=" + lng + " and pgid='service' and controlid in ('rbLD', 'rbMD', 'rbHD', 'rbEhd')", null, null, null,  "controlid");
		cursor.moveToFirst();
		i = 0;
		while (!cursor.isAfterLast()) {
			// Sorted order is rbEhd, rbHD, rbLD, rbMD, so row 0 goes to service[3], row 1 to
			// service[2], row 2 to service[0] and row 3 to service[1]; the buttons thus read LD,
			// MD, HD, Ehd.
			switch (i) {
			case 0:
				RadioButton rb = (RadioButton) findViewById(service[3]);
				rb.setText( cursor.getString(1).replace("<br>", " ") );
				break;
			case 1:
				rb = (RadioButton) findViewById(service[2]);
				rb.setText( cursor.getString(1).replace("<br>", " ") );
				break;
			case 2:
				rb = (RadioButton) findViewById(service[0]);
				rb.setText( cursor.getString(1).replace("<br>", " ") );
				break;
			case 3:
				rb = (RadioButton) findViewById(service[1]);
				rb.setText( cursor.getString(1).replace("<br>", " ") );
				break;
			}
			i++;
			cursor.moveToNext();
		}
		cursor.close();

		cursor = database.query("Labels", new String[]{"lng_id", "txt"}, "lng_id=" + lng + " and pgid='service' and controlid in ('rbHs', 'rbSS')", null, null, null,  "controlid");
		cursor.moveToFirst();
		i = 0;
		while (!cursor.isAfterLast()) {
			// Sorted order is rbHs then rbSS, so rbHs labels typesOfPrimeMover[1] and rbSS labels
			// typesOfPrimeMover[0].
			switch (i) {
			case 0:
				RadioButton rb = (RadioButton) findViewById(typesOfPrimeMover[1]);
				rb.setText( cursor.getString(1) );
				break;
			case 1:
				rb = (RadioButton) findViewById(typesOfPrimeMover[0]);
				rb.setText( cursor.getString(1) );
				break;
			}
			i++;
			cursor.moveToNext();
		}
		cursor.close();
        
		// Shows the texts and factors for the default selections before any listener fires.
		getTypeOfDrivenMachine(1);
		getTypeOfPrimeMover(1);
		getServiceFactor(selectedHpd, 1, 1);

		RadioGroup radioGroupService = (RadioGroup) findViewById(R.id.gbService);
		radioGroupService.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The text refresh gets the same computed index that selectedDm is then given, so
				// both stay in step.
				getTypeOfDrivenMachine(arrService.indexOf(checkedId) + 1);
				selectedDm = arrService.indexOf(checkedId) + 1;
				getServiceFactor(selectedHpd, selectedDm, selectedPm);
			}
		});

		RadioGroup radioGroupPrimeMover = (RadioGroup) findViewById(R.id.gbTopm);
		radioGroupPrimeMover.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getTypeOfPrimeMover(arrTypesOfPrimeMover.indexOf(checkedId) + 1);
				selectedPm = arrTypesOfPrimeMover.indexOf(checkedId) + 1;
				getServiceFactor(selectedHpd, selectedDm, selectedPm);
			}
		});
		
		RadioGroup radioHoursPerDay = (RadioGroup) findViewById(R.id.gbHpd);
		radioHoursPerDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Hours per day has no description text, so only the factors are refreshed.
				selectedHpd = arrHoursPerDay.indexOf(checkedId) + 1;
				getServiceFactor(selectedHpd, selectedDm, selectedPm);
			}
		});
		
		
    }
    
    public static void setCalledFrom(String str)
    {
    	calledFrom = str;
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the caller name so onCreate can restore it after the process is recreated.
		outState.putString("calledFrom", calledFrom);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database held by the helper; the helper methods must not run after this.
		db.database().close();
	}
    
	/**
	 * Each of columns 1 to 4 of TypesOfDrivenMachine describes one machine type. Every row adds
	 * its non-null values, each followed by a newline, to that column's string. For example, rows
	 * with column 2 values "Fans" and null give dm2 = "Fans\n". todm picks the string to show; any
	 * value outside 1 to 4 leaves the text unchanged.
	 */
	private void getTypeOfDrivenMachine(int todm) {
		SQLiteDatabase database = db.database();
		Cursor cursor;

		cursor = database.query("TypesOfDrivenMachine", new String[]{"*"}, "lng_id=" + lng, null, null, null, "id");
		cursor.moveToFirst();
		
		TextView tv = (TextView) findViewById(R.id.tvDm);
		String dm1 = "";
		String dm2 = "";
		String dm3 = "";
		String dm4 = "";
		while (!cursor.isAfterLast()) {
			if (!cursor.isNull(1))
				dm1 += cursor.getString(1) + "\n";
			if (!cursor.isNull(2))
				dm2 += cursor.getString(2) + "\n";
			if (!cursor.isNull(3))
				dm3 += cursor.getString(3) + "\n";
			if (!cursor.isNull(4))
				dm4 += cursor.getString(4) + "\n";
			cursor.moveToNext();
		}
		cursor.close();
		
		switch (todm) {
		case 1:
			tv.setText(dm1);
			break;
		case 2:
			tv.setText(dm2);
			break;
		case 3:
			tv.setText(dm3);
			break;
		case 4:
			tv.setText(dm4);
			break;
		}
	}
	
	/**
	 * Works like getTypeOfDrivenMachine but with only columns 1 and 2, one per prime mover type;
	 * topm outside 1 or 2 changes nothing.
	 */
	private void getTypeOfPrimeMover(int topm) {
		SQLiteDatabase database = db.database();
		Cursor cursor;

		cursor = database.query("TypesOfPrimeMover", new String[]{"*"}, "lng_id=" + lng, null, null, null, "id");
		cursor.moveToFirst();
		
		TextView tv = (TextView) findViewById(R.id.tvTopm);
		String pm1 = "";
		String pm2 = "";
		while (!cursor.isAfterLast()) {
			if (!cursor.isNull(1))
				pm1 += cursor.getString(1) + "\n";
			if (!cursor.isNull(2))
				pm2 += cursor.getString(2) + "\n";
			cursor.moveToNext();
		}
		cursor.close();
		
		switch (topm) {
		case 1:
			tv.setText(pm1);
			break;
		case 2:
			tv.setText(pm2);
			break;
		}
	}
	
	/**
	 * Only the first row of the query is read, so exactly one HoursPerday row is expected per pair
	 * of machine and prime mover ids. hpd picks the column pair: for example, hpd=2 reads columns
	 * 3 and 6. Any hpd outside 1 to 3 leaves both fields as they were.
	 */
	private void getServiceFactor(int hpd, int dmid, int pmid) {
		SQLiteDatabase database = db.database();
		Cursor cursor;

		cursor = database.query("HoursPerday", new String[]{"*"}, "id_typesOfDrMach=" + dmid + " and id_typesOfPrMov=" + pmid, null, null, null, null);
		cursor.moveToFirst();
		
		TextView tbSFV = (TextView) findViewById(R.id.tbSFV);
		TextView tbSFS = (TextView) findViewById(R.id.tbSFS);
		
		// Columns 2-4 hold the V-belt factors and 5-7 the synchronous belt factors, one per hours-per-day option
		switch (hpd) {
		case 1:
			tbSFV.setText(cursor.getString(2));
			tbSFS.setText(cursor.getString(5));
			break;
		case 2:
			tbSFV.setText(cursor.getString(3));
			tbSFS.setText(cursor.getString(6));
			break;
		case 3:
			tbSFV.setText(cursor.getString(4));
			tbSFS.setText(cursor.getString(7));
			break;
		}
		cursor.close();
	}
}
