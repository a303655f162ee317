/*
 * Calculates belt drive results for one chosen belt and shows them as a list. The input activity
 * first hands over its values through the static setters; onCreate then loads the belt row, the
 * length-correction curves and the warning texts from SQLite and copies the inputs into tblInput.
 * The calculate button runs StartSolve, which builds two candidates with solveV or solveSynch,
 * runs a chain of checks that append warning text to each, and prunes them with uniqueSolution.
 * Each remaining candidate becomes a ResultSet row, and tapping a row passes it to Details. The
 * steps share state through instance fields, so their order matters: setValues before any solve
 * pass, the first pass before the second, and each pass before the checks that read NAct, Bpr and
 * SFAct.
 */
package ini.ptCalc;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A ListActivity, so candidates appear in its built-in ListView through setListAdapter, both in
 * onCreate and after each calculation.
 */
public class SingleResults extends ListActivity {

	/**
	 * Name of the shared preferences read in onCreate for the language id and the pulley-family
	 * switches.
	 */
	public static final String PREFS_NAME = "AdditionalSettings";

	/* Constants */
	private static final String SEMICOLON = ";";

	/* variables */
	private static ContentValues inputValues = new ContentValues();
	/**
	 * Belt id used in every query and in the many switch statements below. It is static, so it
	 * must be set through setSelectedBelt before the activity starts, and it keeps its value
	 * across instances.
	 */
	private static Integer selectedBelt = 0;
	/**
	 * Result rows handed in from outside. onCreate shows them, and the click listener uses them
	 * when no calculation has filled listOfResults yet.
	 */
	public static List<ResultSet> list = new ArrayList<ResultSet>();

	/**
	 * Standard counts or widths. contains and indexOf compare Double values exactly, and
	 * resolveNewNAct and the width walk in solveSynch read it as sorted ascending.
	 */
	private static ArrayList<Double> arrNG = new ArrayList<Double>();
	/**
	 * Standard belt lengths; getBeltDsgn and isNonStandardBeltLength test membership with exact
	 * Double equality.
	 */
	private static ArrayList<Double> arrL = new ArrayList<Double>();
	/**
	 * Standard pulley sizes tested by isNonStandardPulleyDiameter; for synchronous belts they are
	 * compared with tooth counts.
	 */
	private static ArrayList<Double> arrP = new ArrayList<Double>();
	/**
	 * Text of the count combo. Equal to msg_97 selects the standard-list mode, equal to msg_98 the
	 * calculated mode, and any other text means a fixed count taken from "NG".
	 */
	private static String cmbNG_Text = "";

	/**
	 * Working copy of the inputs under the keys the calculation reads. For synchronous belts the
	 * two diameters are derived from tooth counts here rather than copied.
	 */
	private ContentValues tblInput = new ContentValues();
	/**
	 * Rows built by StartSolve; they are cleared at the start of each run, so pressing calculate
	 * twice does not duplicate them.
	 */
	private List<ResultSet> listOfResults = new ArrayList<ResultSet>();
	/**
	 * Each method that queries opens it first and closes the SQLiteDatabase when done, so no
	 * connection stays open between steps.
	 */
	private DatabaseHelper db = new DatabaseHelper(this);
	/**
	 * Maps the id column of BeltLengthCorrection to its 39 values; curveAprox reads key 0 as the x
	 * row and keys 1 to 42 as curves.
	 */
	private Map<Integer, ArrayList<Double>> beltLengthCorr = new HashMap<Integer, ArrayList<Double>>();

	/**
	 * Candidates under keys 0 and 1. uniqueSolution may remove one key or re-store the survivor
	 * under 0, so the keys left are not always consecutive from 0.
	 */
	private Map<Integer, ContentValues> solutions = new HashMap<Integer, ContentValues>();

	/**
	 * Scratch list; onCreate replaces it for every row, so each map entry keeps its own list.
	 */
	private ArrayList<Double> arrBeltLengthCorr = new ArrayList<Double>();
	/**
	 * Set in setValues as the smaller and larger of the two speeds and diameters, so the results
	 * do not depend on which pulley drives.
	 */
	private Double Smin;
	private Double Smax;
	private Double Dmin;
	private Double Dmax;

	/* objects */
	private Button btnPDF;		
	private Button btnHome;
	private Button btnBack;
	private Button btnCalc;

	
	/**
	 * Read from the inputs in onCreate. It chooses the synchronous calculation and the "S" rather
	 * than "V" warning texts.
	 */
	private Boolean isSynchBelt = false;
	/**
	 * Set only by the first solve pass; the second pass leaves it alone, so both candidates get
	 * the same verdict in checkForWrongSolution.
	 */
	private Boolean InvalidBpr = false;
	private Boolean onesolution = false;
	/**
	 * Belt_speed is set in checkBeltSpeedR for each candidate; both candidates get the same value,
	 * which StartSolve copies into every row.
	 */
	private Double Belt_speed,
			SynchDriven, SynchDriver;
	private Double CDmax, CDmin;
	private String MassLKgm = "";
	private String pulleyWidths = "";
	private String SynchSprocketFaceWidth = "";

	/**
	 * Pulley row ids found in StartSolve, or 0 when no row matches the requested diameter.
	 */
	private int driverId;

	private int drivenId;

	/**
	 * Working values of the first solveV pass. _B_r is reassigned to the speed raised by 100 rpm
	 * during the slope test, and that is the value it keeps afterwards.
	 */
	private Double _B_r;
	private Double _B_i;
	private Double _B_dp;

	/**
	 * Correction factors: C3 comes from the arc of contact and only solveV assigns it, while C1
	 * comes from the belt length in both solve methods.
	 */
	private Double C3;
	private Double C1;

	/**
	 * Tim and TimFactor are computed in solveSynch from the tooth count and centre distance, then
	 * used to scale Bpr.
	 */
	private Double Tim;
	private Double TimFactor;
	private Double CentreToCentreOfGrooves;
	private Double EdgeOfPulley;
	private Double NormModulusFactor;
	private Double OutsideDiameterDifferential;
	private Double Width;
	private Double synchpitch;
	private Double synchWidth;
	private Double NCalc, SFpercent;
	/**
	 * Five-digit constant used in every conversion between tooth counts and diameters, so results
	 * differ slightly from Math.PI.
	 */
	private static final Double PI = 3.14159;

	// A point whatever the device locale: the texts are parsed back with ContentValues.getAsDouble.
	private NumberFormat formatter0 = new DecimalFormat("##", new DecimalFormatSymbols(Locale.US));
	/**
	 * DecimalFormat rounds half-even by default, so formatter0 prints 2.5 as "2" and 3.5 as "4";
	 * formatter2 prints 1.234 as "1.23".
	 */
	private NumberFormat formatter2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	private NumberFormat formatter3 = new DecimalFormat("#0.000", new DecimalFormatSymbols(Locale.US));

	/**
	 * Warning id to its four texts. The checks look up fixed ids 1 to 16, so the Warnings table
	 * needs those ids for the chosen language.
	 */
	private Map<Integer, ContentValues> vWarnings = new HashMap<Integer, ContentValues>();
	/**
	 * Warnings accumulated across the check calls for the current candidate. The getSolutions
	 * methods reset them between candidates, and each check writes the running totals into the
	 * candidate's record.
	 */
	private String gridWarnings = "";
	private String detailWarnings = "";
	private String bpd = "";
	private String synchwidthmultiplier = "";
	/**
	 * pk1 to pk4, corr and powercorr come from the Belts row; Pd, Bpr, BprTotal, NAct and SFAct
	 * are results of the solve passes.
	 */
	private Double pk1, pk2, pk3, pk4, powercorr, corr, Tmin, Tmax, Pd;
	private Double BprTotal, NAct, SFAct, Bpr;
	/**
	 * Computed once in onCreate from isAppropriateBelt, since it depends only on the inputs and
	 * not on the candidate.
	 */
	private Boolean isAppBelt = true;
	private Boolean MetricPulleys;
	private Boolean QDClassicalPulleys;
	private Boolean QDNarrowWedgePulleys;
	/**
	 * Set by uniqueSolution to 1 or 2, depending on which candidate survives.
	 */
	private int RepId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singleresults);

		// Shows a list handed in through setListOfResults before any calculation; the nested
		// checks skip a null or empty list.
		if (list != null)
			if (list.size() > 0) {
				ResultSetArrayAdapter adapter = new ResultSetArrayAdapter(this,
						R.layout.list_row, list);
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
				getListView().setOnItemClickListener(new OptionClickedListener());
			}
			
		// lng selects the language of the warning texts; the three switches feed
		// getDifferentPulleysId and default to metric pulleys with no QD families.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		int lng = settings.getInt("lng", 1);
		MetricPulleys = settings.getBoolean("MetricTB", true);
		QDClassicalPulleys = settings.getBoolean("ClassicQD", false);
		QDNarrowWedgePulleys = settings.getBoolean("NarrowQD", false);

		// Exceptions from opening are only printed, and execution goes on to db.database()
		// regardless.
		try {
			db.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();

		//fill Belt Values dependent on selected Belt!		
		Cursor cursor = database.query("Belts", new String[] { "id",
				"subtype_id", "name", "diamcorrection", "powercorrection",
				"diagram", "diagramorder", "diagramname", "pk1", "pk2", "pk3", 
				"pk4", "massLKgm", "massWKgmm", "width", 
				"height", "normModulusFactor", "CentreToCentreOfGrooves", "EdgeOfPulley",
				"OutsideDiameterDifferential", "SynchPitch", "SynchWidthMultiplier", 
				"SynchSprocketFaceWidth", "DefaultBeltLengthIndex"}, "id = "
				+ selectedBelt, null, null, null, null);
		// Assumes a row exists for selectedBelt. The indexes refer to positions in the projection
		// above, for example 20 is SynchPitch, 3 diamcorrection and 12 massLKgm.
		cursor.moveToFirst();
		synchpitch = cursor.getDouble(20);
		corr = cursor.getDouble(3);
		pk1 = cursor.getDouble(8);
		pk2 = cursor.getDouble(9);
		pk3 = cursor.getDouble(10);
		pk4 = cursor.getDouble(11);
		powercorr = cursor.getDouble(4);		
		synchwidthmultiplier = cursor.getString(21);
		bpd = cursor.getString(5);
		MassLKgm = cursor.getString(12);
		NormModulusFactor = cursor.getDouble(16);
		Width = cursor.getDouble(14);
		EdgeOfPulley = cursor.getDouble(18);
		CentreToCentreOfGrooves = cursor.getDouble(17);
		OutsideDiameterDifferential = cursor.getDouble(19);
		// A NULL face width is stored as an empty string so the ResultSet always gets a String.
		if (cursor.isNull(22))
			SynchSprocketFaceWidth = "";
		else
			SynchSprocketFaceWidth = cursor.getString(22);
		
		cursor.close();

		// Ordered by id; columns 0 to 38 are c1 to c39 and column 39 is the id used as the map
		// key.
		cursor = database.query(
				"BeltLengthCorrection",
				new String[] { "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8",
						"c9", "c10", "c11", "c12", "c13", "c14", "c15", "c16",
						"c17", "c18", "c19", "c20", "c21", "c22", "c23", "c24",
						"c25", "c26", "c27", "c28", "c29", "c30", "c31", "c32",
						"c33", "c34", "c35", "c36", "c37", "c38", "c39", "id" },
				null, null, null, null, "id");
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			// A fresh list for each row keeps the map entries from sharing one list.
			arrBeltLengthCorr = new ArrayList<Double>();
			for (int i = 1; i <= 39; i++) {
				arrBeltLengthCorr.add(cursor.getDouble(i - 1));
			}
			beltLengthCorr.put(cursor.getInt(39), arrBeltLengthCorr);
			cursor.moveToNext();
		}
		cursor.close();

		// Only the rows for the chosen language are read; each is keyed by its id with the V-belt
		// and synchronous short and detail texts.
		cursor = database.query("Warnings", new String[] { "id", "shortV",
				"detailV", "shortS", "detailS" },
				"lng_id=" + lng, null, null,
				null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			ContentValues vw = new ContentValues();
			vw.put("shortV", cursor.getString(1));
			vw.put("detailV", cursor.getString(2));
			vw.put("shortS", cursor.getString(3));
			vw.put("detailS", cursor.getString(4));
			vWarnings.put(cursor.getInt(0), vw);
			cursor.moveToNext();
		}

		cursor.close();

		// Later methods reopen the database through db.openDataBase before each query.
		database.close();

				
				
		// getAsBoolean returns a Boolean that is unboxed here, so the input map must contain
		// "isSynchBelt".
		isSynchBelt = inputValues.getAsBoolean("isSynchBelt");

		tblInput.put("RatedPower", inputValues.getAsDouble("tbRP"));
		tblInput.put("RatedTorque", inputValues.getAsDouble("tbT"));
		tblInput.put("DriverSpeed", inputValues.getAsDouble("tbSDriveR"));
		tblInput.put("DrivenSpeed", inputValues.getAsDouble("tbSDriveN"));

		// For synchronous belts cmbDriver holds a tooth count, and the diameter is teeth × pitch /
		// PI; for example 20 teeth at pitch 8 give 160 / 3.14159 ≈ 50.93.
		if (isSynchBelt)
			tblInput.put("DriverDiameter", (inputValues
					.getAsDouble("cmbDriver") * synchpitch) / PI);
		else
			tblInput.put("DriverDiameter",
					inputValues.getAsDouble("cmbDriver"));

		if (isSynchBelt)
			tblInput.put("DrivenDiameter", (inputValues
					.getAsDouble("cmbDriven") * synchpitch) / PI);
		else
			tblInput.put("DrivenDiameter",
					inputValues.getAsDouble("cmbDriven"));

		tblInput.put("CenterDistance", inputValues.getAsDouble("tbCD"));
		tblInput.put("SF", inputValues.getAsDouble("tbSF"));

		// NG is kept as a string because it can hold one of the two mode texts instead of a
		// number.
		tblInput.put("BeltLength", inputValues.getAsDouble("cmbLength"));
		tblInput.put("NG", inputValues.getAsString("cmbNG"));

		// Must run before isAppropriateBelt, which reads Smax, and before any solve pass.
		setValues();
		if (isAppropriateBelt())
			isAppBelt = true;
		else
			isAppBelt = false;

		/* get objects */
		btnPDF = (Button) findViewById(R.id.btnPdf);
		btnPDF.setVisibility(View.GONE);
		
		btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SingleResults.this, Main.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing Main instance and closes the
				// activities above it instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				SingleResults.this.startActivity(intent);
			}
		});
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Utilities.vibrate(SingleResults.this);
				// The layout state is stored before going back, so the input screen can restore
				// it.
				FormPopulator.storeLayout(SingleResults.this,
						R.id.singleResults);

				Intent intent = new Intent(SingleResults.this, SingleInput.class);
				// The flag is cleared before SingleInput starts; finish then removes this screen
				// from the back stack.
				SingleInput.selectedBeltChanged = false;
				startActivity(intent);
				finish();
			}
		});
		btnCalc = (Button) findViewById(R.id.btnCalc);
		btnCalc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Utilities.vibrate(SingleResults.this);
				StartSolve();
			}
		});
	}//onCreate

	// values handed over from the input activity
	public static void setInputValues(ContentValues inpVal) {
		inputValues = inpVal;
	}

	/**
	 * These setters store into static fields, so they must run before this activity is started,
	 * because onCreate reads them.
	 */
	public static void setSelectedBelt(Integer selBelt) {
		selectedBelt = selBelt;
	}

	public static void setArrNG(ArrayList<Double> arr) {
		arrNG = arr;
	}

	public static void setArrL(ArrayList<Double> arr) {
		arrL = arr;
	}

	public static void setArrP(ArrayList<Double> arr) {
		arrP = arr;
	}

	public static void setCmbNG_Text(String txt) {
		cmbNG_Text = txt;
	}

	/**
	 * Stores the caller's list object itself, so later changes to it by the caller show up here.
	 */
	public static void setListOfResults(List<ResultSet> listOfResults){
		list = listOfResults;
	}
		
	private void StartSolve() {
		// Earlier rows are dropped, so every press of calculate shows only the new candidates.
		listOfResults.clear();
		if (isSynchBelt)
			getSolutionsSynch();
		else
			getSolutionsV();

		for (int i = 0; i < solutions.size(); i++) {
			ResultSet rs = new ResultSet();
			ContentValues item;

			// With one candidate left its key may be 0 or 1, because uniqueSolution's fifth rule
			// keeps key 1; the fallback finds it either way.
			if (solutions.size() == 1) {

				item = solutions.get(0);
				if (item == null)
					item = solutions.get(1);
			} else
				item = solutions.get(i);

			// The row id is the loop index 0 or 1, not the candidate's map key.
			rs.setId(i);
			rs.setBeltid(selectedBelt);
			rs.setMassLKgm(MassLKgm);
			rs.setNormModulusFactor(NormModulusFactor);
			
			
			rs.setC3(C3);
			rs.setBeltDsgn(item.getAsString("Belt"));
			rs.setNoBelts(item.getAsDouble("NB"));

			try {
				db.openDataBase();
			} catch (SQLException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			SQLiteDatabase database = db.database();
			// The driver pulley is looked up under the belt id mapped by getDifferentPulleysId,
			// matching DatumDiam against the raw combo text, which is a tooth count for
			// synchronous belts. The value is bound as a selection argument.
			Cursor cursor = database.query(
					"PulleysDiameters",
					new String[] { "id", "DatumDiam", "widths" },
					"belt_id = "
							+ getDifferentPulleysId(selectedBelt)
							+ " and DatumDiam = ?",
					new String[] { String.valueOf(inputValues.getAsString("cmbDriver")) },
					null, null, "id");
			// With no match the id is 0 and the widths are empty; pulleyWidths comes only from
			// this driver row.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				driverId = cursor.getInt(0);
				pulleyWidths = cursor.getString(2);
			} else {
				driverId = 0;
				pulleyWidths = "";
			}
			cursor.close();

			// Same lookup for the driven pulley, used only for its row id.
			cursor = database.query(
					"PulleysDiameters",
					new String[] { "id", "DatumDiam", "widths" },
					"belt_id = "
							+ getDifferentPulleysId(selectedBelt)
							+ " and DatumDiam = ?",
					new String[] { String.valueOf(inputValues.getAsString("cmbDriven")) },
					null, null, "id");

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				drivenId = cursor.getInt(0);
			} else {
				drivenId = 0;
			}

			cursor.close();

			database.close();

			rs.setDriverId(driverId);
			rs.setDrivenId(drivenId);

			rs.setDriveR(tblInput.getAsDouble("DriverDiameter"));
			rs.setDriveN(tblInput.getAsDouble("DrivenDiameter"));
			rs.setCD(tblInput.getAsDouble("CenterDistance"));
			rs.setBeltSpeed(Belt_speed);
			rs.setSF(item.getAsDouble("SF"));
			rs.setBeltLength(tblInput.getAsDouble("BeltLength"));
			rs.setBpr(Bpr);
			rs.setDrivenSpeed(tblInput.getAsDouble("DrivenSpeed"));
			rs.setPulleyWidth(pulleyWidths);
			rs.setBeltWidth(Width);			
			// NB is a formatted string that getAsDouble parses, for example "4" becomes 4.0;
			// indexOf gives -1 when that value is not in arrNG.
			rs.setPos(arrNG.indexOf(item.getAsDouble("NB")));
			rs.setEdgeOfPulley(EdgeOfPulley);
			rs.setCentreToCentreOfGrooves(CentreToCentreOfGrooves);
			rs.setOutsideDiameterDifferential(OutsideDiameterDifferential);
			rs.setSynchSprocketFaceWidth(SynchSprocketFaceWidth);
			rs.setSynchPitch(synchpitch);
			// Ids 30 to 38 mark the row as synchronous from the belt id alone, independent of
			// isSynchBelt.
			switch (selectedBelt) {
			case 30: 
			case 31:
			case 32: 
			case 33: 
			case 34: 
			case 35: 
			case 36: 
			case 37: 
			case 38: rs.setIsSynchBelt(true);
			break;
			default: rs.setIsSynchBelt(false);
			
			}
			// Rows get the accumulated grid and detail warnings for this candidate.
			rs.setMsg(item.getAsString("gridmsg"));
			rs.setWarn(item.getAsString("detmsg"));

			listOfResults.add(rs);

		}//for

		// A new adapter replaces any earlier one, including the handed-in list shown by onCreate.
		ResultSetArrayAdapter adapter = new ResultSetArrayAdapter(this,
				R.layout.list_row, listOfResults);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		getListView().setOnItemClickListener(new OptionClickedListener());

		}//startSolve

	private class OptionClickedListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			ResultSet rs;
			Utilities.vibrate(SingleResults.this);
			// After a calculation rows come from listOfResults, otherwise from the handed-in list;
			// position indexes the same list the adapter shows.
			if (listOfResults.size() > 0) {
				rs = listOfResults.get(position);
				Details.setListOfResults(listOfResults);
			} else {
				rs = list.get(position);
				Details.setListOfResults(list);
			}			
			
			// Details receives everything through static setters, which must happen before it is
			// started.
			Details.setResultSet(rs);
			Details.setInputValues(inputValues);
			Details.setArrNG(arrNG);
			Details.setIsSingleSolution(true);

			Intent intent = new Intent(SingleResults.this, Details.class);
			startActivity(intent);
		}

	}

	private class ResultSetArrayAdapter extends ArrayAdapter<ResultSet> {

		private List<ResultSet> items;

		public ResultSetArrayAdapter(Context context, int textViewResourceId,
				List<ResultSet> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled row views are reused; only when none is given is a row inflated from
			// list_row_single.
			View v = convertView;

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_row_single, null);
			}
			ResultSet o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v
						.findViewById(R.id.tvDesignationSingle);
				TextView nb = (TextView) v.findViewById(R.id.tvNoBeltsSingle);
				TextView sf = (TextView) v.findViewById(R.id.tvSFSingle);
				TextView msg = (TextView) v.findViewById(R.id.tvMsg);

				if (tt != null) {
					tt.setText(o.getBeltDsgn());

				}
				// Synchronous rows hold a width and get two decimals; V-belt rows hold a belt
				// count and are printed as a whole number.
				if (nb != null) {
					if (isSynchBelt)
						nb.setText(formatter2.format(o.getNoBelts()));
					else
						nb.setText(formatter0.format(o.getNoBelts()));
				}
				if (sf != null) {
					sf.setText(formatter2.format(o.getSF()));
				}
				if (msg != null) {
					// An empty message is replaced with msg_113 and stored back into the
					// ResultSet. That text is drawn green, any other message red.
					if (Utilities.isEmpty(o.getMsg()))
						o.setMsg(getResources().getString(R.string.msg_113));
					msg.setText(o.getMsg());
					if (o.getMsg().equals(
							getResources().getString(R.string.msg_113)))
						msg.setTextColor(Color.GREEN);
					else
						msg.setTextColor(Color.RED);
				}
			}
			return v;
		}

	}
	
	private void getSolutionsV() {

		// Warnings and candidates from a previous run are cleared before the first candidate is
		// built.
		gridWarnings = "";
		detailWarnings = "";
		solutions.clear();
		
		ContentValues r = new ContentValues();
		// The first pass sets NAct, Bpr and SFAct. They are stored as formatted strings, so later
		// readers parse the rounded text; for example SFAct 1.2345 is stored as "1.23".
		solveV(true);
		r.put("Belt", getBeltDsgn(selectedBelt, false));
		r.put("SF", formatter2.format(SFAct));
		if (isSynchBelt)
			r.put("NB", formatter3.format(NAct));
		else
			r.put("NB", formatter0.format(NAct));
		r.put("msg", getResources().getString(R.string.msg_113));
		// Order matters: each check appends to the shared warning strings and rewrites gridmsg and
		// detmsg, and checkActualServiceFactorR reads the underover value that underOverBelted
		// writes just before it.
		checkBeltSpeedR(r);
		checkAppropriateBelt(r);
		checkCenterDistanceR(r);
		underOverBelted(r);
		checkActualServiceFactorR(r);
		checkForWrongSolution(r);
		solutions.put(0, r);
		// Cleared again so the second candidate lists only its own warnings.
		gridWarnings = "";
		detailWarnings = "";
		// The second pass only changes the count, starting from NAct and Bpr as the first pass
		// left them.
		solveV(false);
		r = new ContentValues();
		r.put("Belt", getBeltDsgn(selectedBelt, false));
		r.put("SF", formatter2.format(SFAct));
		if (isSynchBelt)
			r.put("NB", formatter3.format(NAct));
		else
			r.put("NB", formatter0.format(NAct));
		r.put("msg", getResources().getString(R.string.msg_113));
		checkBeltSpeedR(r);
		checkAppropriateBelt(r);
		checkCenterDistanceR(r);
		underOverBelted(r);
		checkActualServiceFactorR(r);
		checkForWrongSolution(r);
		solutions.put(1, r);
		// Reduces the two candidates to one where its rules allow; StartSolve reads what is left.
		uniqueSolution(solutions);

	}// getSolutions

	private void getSolutionsSynch() { 
		gridWarnings = "";
		detailWarnings = "";
		// solutions is not cleared here; keys 0 and 1 are both overwritten below.
		ContentValues r = new ContentValues();
		// Same sequence as getSolutionsV with the synchronous calculation, and the same order of
		// checks.
		solveSynch(true);
		r.put("Belt", getBeltDsgn(selectedBelt, false));
		r.put("SF", formatter2.format(SFAct));
		if (isSynchBelt)
			r.put("NB", formatter3.format(NAct));
		else
			r.put("NB", formatter0.format(NAct));
		r.put("msg", getResources().getString(R.string.msg_113));
		checkBeltSpeedR(r);
		checkAppropriateBelt(r);
		checkCenterDistanceR(r);
		underOverBelted(r);
		checkActualServiceFactorR(r);
		checkForWrongSolution(r);
		solutions.put(0, r);
		gridWarnings = "";				
		detailWarnings = "";
		solveSynch(false);
		r = new ContentValues();
		r.put("Belt", getBeltDsgn(selectedBelt, false));
		r.put("SF", formatter2.format(SFAct));
		if (isSynchBelt)
			r.put("NB", formatter3.format(NAct));
		else
			r.put("NB", formatter0.format(NAct));
		r.put("msg", getResources().getString(R.string.msg_113));
		checkBeltSpeedR(r);
		checkAppropriateBelt(r);
		checkCenterDistanceR(r);
		underOverBelted(r);
		checkActualServiceFactorR(r);
		checkForWrongSolution(r);
		solutions.put(1, r);
		uniqueSolution(solutions);			
	}//end of getSolutionsSynch()
	
	//VEE
	private void solveV(Boolean first) {

		// The first pass computes the rating per belt and the count; the second only changes the
		// count and recomputes the totals.
		if (first) {

			// Design power is rated power times the service factor entered.
			Pd = tblInput.getAsDouble("RatedPower")
					* inputValues.getAsDouble("tbSF");

			// _B_i is at least 1 because Dmax is not below Dmin, and _B_dp is the smaller diameter
			// plus the belt's correction.
			_B_r = Smax / 1000d;
			_B_i = (Dmax + corr) / (Dmin + corr);
			_B_dp = Dmin + corr;
			// For equal pulleys _B_i is 1, so x is 0, 2 / (1 + 10^0) is 1 and log10 gives 0;
			// A_Power then adds nothing to the rating.
			Double x = ((pk2 / (_B_dp * pk4)) * ((1 / _B_i) - 1));
			Double A_Power=0d;
			// the rating is flagged invalid when it drops at 100 rpm more
			switch (selectedBelt) {
			case 26:			
			case 27:
			case 28:
			case 29:
				A_Power = _B_dp * _B_r * pk4
						* Math.log10((2 / (1 + Math.pow(10, x))));
				Bpr = _B_dp
						* _B_r
						* (pk1 - (pk2 / _B_dp) - pk3
								* (Math.pow(_B_dp * _B_r, 2)) - (pk4 * Math
									.log10(_B_dp * _B_r)));
				
				// The rating is recomputed 100 rpm higher; if it is lower there, the curve is
				// already falling and InvalidBpr is set.
				_B_r = (Smax+100)/1000d;
				Double BprNext=_B_dp
				* _B_r
				* (pk1 - (pk2 / _B_dp) - pk3
						* (Math.pow(_B_dp * _B_r, 2)) - (pk4 * Math
							.log10(_B_dp * _B_r)));
				if (BprNext < Bpr)
					InvalidBpr = true;
				else
					InvalidBpr = false;
				break;
				case 42:
					// diameter in inches, power converted to kW
					_B_dp = _B_dp / 25.4;
					
					x = ((pk2 / (_B_dp * pk4)) * ((1 / _B_i) - 1));
					A_Power = _B_dp * _B_r * pk4
					* Math.log10((2 / (1 + Math.pow(10, x))));
					A_Power = A_Power * 0.746;
					Bpr = _B_dp
					* _B_r
					* (pk1 - (pk2 / _B_dp) - pk3
							* (Math.pow(_B_dp * _B_r, 2)) - (pk4 * Math
								.log10(_B_dp * _B_r)));
					Bpr = Bpr * 0.746;							
					// The raised-speed rating is converted the same way before it is compared, so
					// both sides are in the same unit.
					_B_r = (Smax + 100) / 1000d;
					
					if (((_B_dp
							* _B_r
							* (pk1 - (pk2 / _B_dp)
									- pk3
									* (Math.pow(_B_dp * _B_r, 2)) - (pk4 * Math
										.log10(_B_dp * _B_r)))) * 0.746) < Bpr)
					InvalidBpr = true;
				else
					InvalidBpr = false;
				
				break;
				
				default:		
				A_Power = _B_dp * _B_r * pk4
						* Math.log10((2 / (1 + Math.pow(10, x))));
				Bpr = _B_dp
						* _B_r
						* (pk1 - (pk2 / _B_dp) - pk3
								* (Math.pow(_B_dp * _B_r, 2)) - (pk4 * Math
									.log10(_B_dp * _B_r)));
				_B_r = (Smax + 100) / 1000d;
				BprNext = _B_dp
				* _B_r
				* (pk1 - (pk2/ _B_dp) - pk3
						* (Math.pow(_B_dp * _B_r, 2)) - (pk4 * Math
							.log10(_B_dp * _B_r)));
				if (BprNext < Bpr)
					InvalidBpr = true;
				else
					InvalidBpr = false; 
				
				break;
			}//end of switch
			// A_Power is added to the base rating, and the sum is scaled by the belt's power
			// correction.
			Bpr = Bpr + A_Power;
			Bpr = Bpr * powercorr;

			// belt length correction factor
			switch (selectedBelt) {
			case 26: 
			// C1 = 1 + ((L / reference)^0.09 − 1) × 2.4, which is exactly 1 when the length equals
			// the reference; for belt 26 a 1015 mm belt gives 1.
			C1 = 1.0 + ((Math.pow(tblInput.getAsDouble("BeltLength") / 1015.0 , 0.09) - 1) * 2.4);				 
				break;
			case 27: 
			C1 = 1.0 + ((Math.pow(tblInput.getAsDouble("BeltLength") / 1610.0 , 0.09) - 1) * 2.4);
				break;
			case 28: 
			C1 = 1.0 + ((Math.pow(tblInput.getAsDouble("BeltLength") / 2130.0 , 0.09) - 1) * 2.4);
				break;
			case 29: 
			C1 = 1.0 + ((Math.pow(tblInput.getAsDouble("BeltLength") /  4090.0, 0.09) - 1) * 2.4);
				break;
			// Other belts read C1 from the correction curve of row selectedBelt + 1; the Float is
			// converted through its text.
			default: C1 = Double.parseDouble(curveAprox("BeltLengthCorrection",
						tblInput.getAsDouble("BeltLength"), selectedBelt + 1,
						"LILI").toString());	
				break;
			}//end of switch (selectedBelt)
						
			Double Ac = 0d;
			Ac = 180 - (60 * ((Dmax - Dmin) / tblInput.getAsDouble("CenterDistance")));
			// arc of contact in degrees
			Double Ac_ = 180 / PI * (PI - 2 * Math.asin((Dmax - Dmin) / (2 * tblInput.getAsDouble("CenterDistance"))));


			// C3 = 1.33 × (1 − 4^(−θ/180)) or 1.25 × (1 − 5^(−θ/180)); at θ = 180 these give
			// 0.9975 and 1.0.
			switch (selectedBelt) {    				
				case 26: 										
				case 27:
				case 28:					
				case 29:
				C3 = 1.33 * (1 - (Math.pow(4, (-Ac_ / 180))));
				break;
				default: 
				C3 = 1.25 * (1 - (Math.pow(5, (-Ac_ / 180))));
				break; 
			}//end of switch (selectedBelt)
																
			Bpr=Bpr*C1*C3;

			//number of belts
			onesolution = calcNoBeltsV();
			// For example 3 belts rated 2.5 kW each give 7.5 kW, which over 5 kW rated power is an
			// actual service factor of 1.5.
			BprTotal = NAct * Bpr;
			SFAct = BprTotal / tblInput.getAsDouble("RatedPower");

		} else {
			// second solution
			if (cmbNG_Text.equals(getResources().getString(R.string.msg_97))) {
				// Standard mode moves to the next entry after the current NAct and returns. If
				// NAct is the last entry or not in the list, the loop ends and the code below
				// runs.
				for (int i = 0; i < arrNG.size(); i++) {
					if (i < (arrNG.size() - 1)) {
						if (arrNG.get(i).equals(NAct)) {
							NAct = arrNG.get(i + 1);
							BprTotal = NAct * Bpr;
							SFAct = BprTotal / tblInput.getAsDouble("RatedPower");
							return;
						}
					}
				}
			}
			// Calculated mode adds one belt; otherwise the count stays the same, so both
			// candidates get equal service factors and uniqueSolution's second rule drops one.
			if (cmbNG_Text.equals(getResources().getString(R.string.msg_98))) {
				NAct = NAct + 1;
				BprTotal = NAct * Bpr;
				SFAct = BprTotal / tblInput.getAsDouble("RatedPower");
			} else {
				BprTotal = NAct * Bpr;
				SFAct = BprTotal / tblInput.getAsDouble("RatedPower");
			}
		}//second solution

	} //private void solveV(Boolean first)

	private void solveSynch(Boolean first) {
		Double BprOld=0d;
		if (first) {

			// Starts at 0 so the width walk below enters its loop at least once.
			BprTotal = 0.0;
			Pd = tblInput.getAsDouble("RatedPower")
					* inputValues.getAsDouble("tbSF");

			Double x = 0d;

			// the rating is flagged invalid when it drops at 100 rpm more
			switch (selectedBelt) {
			case 35:
				BprOld = (Smax * (-11.7 * Math.log(Smax) - 0.01 * Math.pow(Tmin, 2) + 4.9 * Tmin + 35 - 0.041 * Math.pow((((Dmin / 25.4) * PI * Smax) / 720), 2) * ((Dmin / 25.4) / 64.4))) / 63000 * 0.746;
				
				// Smax is raised only to test the slope and restored after it, because later code
				// and the checks read Smax.
				Smax = Smax+100;
				Double BprNew = (Smax * (-11.7 * Math.log(Smax) - 0.01 * Math.pow(Tmin, 2) + 4.9 * Tmin + 35 - 0.041 * Math.pow((((Dmin / 25.4) * PI * Smax) / 720), 2) * ((Dmin / 25.4) / 64.4))) / 63000 * 0.746;
				if (BprNew < BprOld)
					InvalidBpr = true;
				else
					InvalidBpr = false;
				Bpr = BprOld;
				Smax = Smax-100; 
				break;
			case 36:
				BprOld = (0.0444 - 6.2467 * (Smax / 1000) + 0.9787 * Math.pow((Smax / 1000), 2) - 0.1461 * Math.pow((Smax / 1000), 3) + 0.3527 * Dmin * (Smax / 1000) - 0.03788 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000))) * 0.746;				
				Smax = Smax+100;
				BprNew = (0.0444 - 6.2467 * (Smax / 1000) + 0.9787 * Math.pow((Smax / 1000), 2) - 0.1461 * Math.pow((Smax / 1000), 3) + 0.3527 * Dmin * (Smax / 1000) - 0.03788 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000))) * 0.746;
				if (BprNew < BprOld)
					InvalidBpr = true;
				else
					InvalidBpr = false;
				Bpr = BprOld;
				Smax = Smax-100;				
				break;				
			case 37:
				BprOld = (5.237 - 37.323 * (Smax / 1000) + 9.8859 * Math.pow((Smax / 1000), 2) - 1.5 * Math.pow((Smax / 1000), 3) + 0.9656 * Dmin * (Smax / 1000) - 0.1102 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000)) - 2.1021 * Math.pow(Dmin, 0.2)) * 0.746;								
				Smax = Smax+100;
				BprNew = (5.237 - 37.323 * (Smax / 1000) + 9.8859 * Math.pow((Smax / 1000), 2) - 1.5 * Math.pow((Smax / 1000), 3) + 0.9656 * Dmin * (Smax / 1000) - 0.1102 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000)) - 2.1021 * Math.pow(Dmin, 0.2)) * 0.746;				
				if (BprNew < BprOld)
					InvalidBpr = true;
				else
					InvalidBpr = false;
				Bpr = BprOld;
				Smax = Smax-100;				
				break;
			case 38:
				// The formula depends on the smaller tooth count: up to 48 teeth one polynomial
				// applies, above it another.
				if (Tmin <= 48) {
					BprOld = (6.65200458 - 0.04901906 * Dmin + 0.00009229 * Math.pow(Dmin, 2) - 17.02278502 * (Smax / 1000) - 168.00502 * Math.pow((Smax / 1000), 2) + 114.64045 * Math.pow((Smax / 1000), 3) - 24.70000187 * Math.pow((Smax / 1000), 4) + 1.17378669 * Dmin * (Smax / 1000) - 0.00162434 * Math.pow((Dmin * (Smax / 1000)), 2) + 0.00000035481 * Math.pow((Dmin * (Smax / 1000)), 3) + 0.09202333 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000))) * 1 * 0.746;
				}
				else {
					BprOld = (-4.03442134 + 0.01889058 * Dmin - 0.00001871 * Math.pow(Dmin, 2) + 178.18062 * (Smax / 1000) - 311.39436 * Math.pow((Smax / 1000), 2) + 218.83165 * Math.pow((Smax / 1000), 3) - 53.17012091 * Math.pow((Smax / 1000), 4) + 0.55355017 * Dmin * (Smax / 1000) - 0.00116452 * Math.pow((Dmin * (Smax / 1000)), 2) - 0.0000000191103 * Math.pow((Dmin * (Smax / 1000)), 3) + 0.10805259 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000))) * 1.005 * 0.746;									
				}
				
				Smax = Smax+100;
				if (Tmin <= 48) {
					BprNew = (6.65200458 - 0.04901906 * Dmin + 0.00009229 * Math.pow(Dmin, 2) - 17.02278502 * (Smax / 1000) - 168.00502 * Math.pow((Smax / 1000), 2) + 114.64045 * Math.pow((Smax / 1000), 3) - 24.70000187 * Math.pow((Smax / 1000), 4) + 1.17378669 * Dmin * (Smax / 1000) - 0.00162434 * Math.pow((Dmin * (Smax / 1000)), 2) + 0.00000035481 * Math.pow((Dmin * (Smax / 1000)), 3) + 0.09202333 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000))) * 1 * 0.746;
				}
				else {
					BprNew = (-4.03442134 + 0.01889058 * Dmin - 0.00001871 * Math.pow(Dmin, 2) + 178.18062 * (Smax / 1000) - 311.39436 * Math.pow((Smax / 1000), 2) + 218.83165 * Math.pow((Smax / 1000), 3) - 53.17012091 * Math.pow((Smax / 1000), 4) + 0.55355017 * Dmin * (Smax / 1000) - 0.00116452 * Math.pow((Dmin * (Smax / 1000)), 2) - 0.0000000191103 * Math.pow((Dmin * (Smax / 1000)), 3) + 0.10805259 * Dmin * (Smax / 1000) * Math.log(Dmin * (Smax / 1000))) * 1.005 * 0.746;									
				}				
				if (BprNew < BprOld)
					InvalidBpr = true;
				else
					InvalidBpr = false;
				Bpr = BprOld;
				Smax = Smax-100;				
				break;
			default:
				// Smax is a Double, so this is a floating division rather than an integer one.
				_B_r=Smax/1000;
				_B_dp=Dmin+corr;
				Bpr = pk1 * ((pk2 * _B_dp * _B_r) - (pk3 * Math.pow(_B_dp * _B_r, 3) ));							
				_B_r=(Smax+100)/1000;
				BprNew = pk1 * ((pk2 * _B_dp * _B_r) - (pk3 * Math.pow(_B_dp * _B_r, 3) ));
				if (BprNew < Bpr)
					InvalidBpr = true;
				else
					InvalidBpr = false;
				break;
			}			
				
			C1 = Double.parseDouble(curveAprox("BeltLengthCorrection",
					tblInput.getAsDouble("BeltLength"), selectedBelt + 1,
					"LILI").toString()); 
			
			// Tim = (0.5 − (Dmax − Dmin) / (6 × CD)) × the smaller tooth count; equal pulleys with
			// 20 teeth give 10.
			Tim = (0.5 - ((Dmax - Dmin) / (6 * tblInput.getAsDouble("CenterDistance")))) * Math.min(inputValues.getAsDouble("cmbDriver"), inputValues.getAsDouble("cmbDriven"));
			// The pairs are interpolated by cAprox: Tim 10 lies between 6 and 1000, both 1, so the
			// factor is 1; Tim 2.5 gives 0.3.
			TimFactor = cAprox("2;0.2;3;0.4;4;0.6;5;0.8;6;1;1000;1", Tim, false);
			Bpr = Bpr * C1 * TimFactor;
			Bpr = Bpr * powercorr;

			//------------- number of belts-----------------------------------------------
			Double NPoc = 0d;
			
			Double R1;
			if (cmbNG_Text.equals(getResources().getString(R.string.msg_97))) {
				// R1 is design power over the rating. The exponents 0.877 and 0.901 are 1/1.14 and
				// 1/1.11, the inverse of the width curves used below; other belts use cAprox with
				// inverse set.
				R1 = Pd / Bpr;
				switch (selectedBelt) {    				
				case 35: NCalc = 15d * (Math.pow(R1, 0.8771929824561404));
				break;
				case 38: NCalc = 115d * (Math.pow(R1, 0.9009009009009008));
				break;				
				default: NCalc = cAprox(synchwidthmultiplier, R1, true);
				break;
				}
				NCalc = Math.ceil(NCalc);
				
				NPoc = NCalc; 
				
				// walk the standard widths until the design power is covered
				int i = 0;
				// Tries each standard width in order until the capacity reaches Pd or the list
				// ends; afterwards i is one past the last width tried.
				while (BprTotal < Pd && i != arrNG.size()) {
					switch (selectedBelt) {    				
					case 35: BprTotal = Bpr * (Math.pow((arrNG.get(i) / 15d), 1.14));
					break;
					case 38: BprTotal = Bpr * (Math.pow((arrNG.get(i) / 115d), 1.11));
					break;				
					default: BprTotal = Bpr * cAprox(synchwidthmultiplier, arrNG.get(i), false);
					break;
					}					
					NPoc = arrNG.get(i); 
					i++;
				}
				// Steps back one width. With widths 10, 15 and 20 and Pd first covered at 20, i
				// ends at 3 and NPoc becomes 15; the second pass then moves to 20. If the first
				// width already covers Pd, i is 1 and no step back happens.
				if (i > 1) {
					NPoc = arrNG.get(i - 2);
					switch (selectedBelt) {    				
					case 35: BprTotal = Bpr * (Math.pow((NPoc / 15d), 1.14));
					break;
					case 38: BprTotal = Bpr * (Math.pow((NPoc / 115d), 1.11));
					break;				
					default: BprTotal = Bpr * cAprox(synchwidthmultiplier, NPoc, false);
					break;
					}					
				}
				if (!arrNG.contains(NPoc)) {
					if (NPoc < arrNG.get(0)) {
						BprTotal = Bpr * cAprox(synchwidthmultiplier, arrNG.get(0), false);
						NPoc = arrNG.get(0);
					}
					if (NPoc < arrNG.get(0))
					{
						BprTotal = Bpr * cAprox(synchwidthmultiplier, arrNG.get(arrNG.size() -1), false);
						NPoc = arrNG.get(arrNG.size() -1);
					}					
				}			
			}
			// Calculated mode keeps the computed width, which need not be a standard one. BprTotal
			// is set to Pd, so the first service factor equals the one entered.
			if (cmbNG_Text.equals(getResources().getString(R.string.msg_98))) {
				R1 = Pd / Bpr;
				switch (selectedBelt) {    				
				case 35: NCalc = 15d * (Math.pow(R1, 0.8771929824561404));
				break;
				case 38: NCalc = 115d * (Math.pow(R1, 0.9009009009009008));
				break;				
				default: NCalc = Math.ceil(cAprox(synchwidthmultiplier, R1, true));
				break;
				}
				
				NPoc = NCalc;
				BprTotal = Pd;
				
			}						
			if (!cmbNG_Text.equals(getResources().getString(R.string.msg_97)) && !cmbNG_Text.equals(getResources().getString(R.string.msg_98))) {
				
				// A fixed width outside the list is rated at its ceiling, while NPoc keeps the
				// value as entered.
				if (arrNG.contains(tblInput.getAsDouble("NG")))
				{
					switch (selectedBelt) {    				
					case 35: BprTotal = Bpr * (Math.pow((tblInput.getAsDouble("NG") / 15d), 1.14));
					break;
					case 38: BprTotal = Bpr * (Math.pow((tblInput.getAsDouble("NG") / 115d), 1.11));
					break;				
					default: BprTotal = Bpr * cAprox(synchwidthmultiplier, tblInput.getAsDouble("NG"), false);
					break;
					}					
				}
				else
				{
					switch (selectedBelt) {    				
					case 35: BprTotal = Bpr * (Math.pow((Math.ceil(tblInput.getAsDouble("NG")) / 15d), 1.14));
					break;
					case 38: BprTotal = Bpr * (Math.pow((Math.ceil(tblInput.getAsDouble("NG")) / 115d), 1.11));
					break;				
					default: BprTotal = Bpr * cAprox(synchwidthmultiplier, Math.ceil(tblInput.getAsDouble("NG")), false);
					break;
					}					
					
				}
				NPoc = tblInput.getAsDouble("NG");
				NCalc = NPoc;
				
			}
			
			//---------------------------------------------------------------------------

			SFAct = BprTotal / tblInput.getAsDouble("RatedPower");
			// The chosen width becomes NAct, which the designation and the checks read.
			synchWidth = NPoc; 
			NAct = NPoc;			
			
		}//first solution
		else { //second solution
			
			if (cmbNG_Text.equals(getResources().getString(R.string.msg_97)))
			{
				for (int i = 0; i < arrNG.size(); i++) {
					// This moves NAct at most once, to the entry after its current position; if
					// NAct is not in the list it stays unchanged.
					if (i < (arrNG.size() - 1) && arrNG.contains(this.NAct)) 
					{							
						NAct = arrNG.get(arrNG.indexOf(NAct) + 1);
						break;
					}
				}				 
			}

			// The capacity is recomputed for NAct in every mode, so in calculated mode the second
			// candidate follows the width curve instead of Pd.
			switch (selectedBelt) {    				
			case 35: BprTotal = Bpr * (Math.pow((NAct / 15d), 1.14));
			break;
			case 38: BprTotal = Bpr * (Math.pow((NAct / 115d), 1.11));
			break;				
			default: BprTotal = Bpr * cAprox(synchwidthmultiplier, NAct, false);
			break;
			}					
			
					
			SFAct = BprTotal / tblInput.getAsDouble("RatedPower");
		}//end of second solution
	}//end of private void solveSynch(Boolean first)
	
	private void setValues() {
		Dmin = Math.min(tblInput.getAsDouble("DriverDiameter"), tblInput.getAsDouble("DrivenDiameter"));
		Dmax = Math.max(tblInput.getAsDouble("DriverDiameter"), tblInput.getAsDouble("DrivenDiameter"));
		Smin = Math.min(tblInput.getAsDouble("DriverSpeed"), tblInput.getAsDouble("DrivenSpeed"));
		Smax = Math.max(tblInput.getAsDouble("DriverSpeed"), tblInput.getAsDouble("DrivenSpeed"));
		// Tmin and Tmax use the raw combo values: tooth counts for synchronous belts and diameters
		// otherwise.
		Tmin = Math.min(inputValues.getAsDouble("cmbDriver"), inputValues.getAsDouble("cmbDriven"));
		Tmax = Math.max(inputValues.getAsDouble("cmbDriver"), inputValues.getAsDouble("cmbDriven"));
	}

	// row 0 of the correction table holds the x values, row Yptr - 1 the y values
	private Float curveAprox(String Tbl, Double Xval, int Yptr, String AproxType) {
		// Fixed 100 by 100 buffers; only rows 1 to 42 and the first 39 columns are filled.
		Double[][] TblValues = new Double[100][100];
		Double[] x = new Double[100];
		Double[] yy = new Double[100];
		int Xmax = 39;
		// Key 0 must exist; its 39 values are the x positions shared by every curve.
		ArrayList<Double> arrBLC = beltLengthCorr.get(0);
		for (int i = 1; i <= Xmax; i++) {
			x[i - 1] = arrBLC.get(i - 1);
		}
		// Row i of the buffer is table id i, so ids 1 to 42 must all be present.
		for (int i = 1; i <= 42; i++) {
			arrBLC = beltLengthCorr.get(i);
			for (int j = 1; j <= Xmax; j++) {
				TblValues[i][j - 1] = arrBLC.get(j - 1);
			}
		}		
		// Yptr − 1 picks the row: belt 5 passes 6 and gets the curve of id 5; the 39 points span
		// indexes 0 to 38.
		for (int i = 0; i <= 38; i++) {
			yy[i] = TblValues[Yptr-1][i];
		}		
		// Either branch interpolates linearly over indexes 0 to 38.
		if (AproxType.substring(1, 2) == "LI")
			return linear(38, x, yy, Xval);
		else
			return linear(38, x, yy, Xval);
	}

	// InputList holds "x;y;x;y;..." pairs
	private Double cAprox(String InputList, Double ReqVal, Boolean inverse) {		
		Double[] x = new Double[100];
		Double[] y = new Double[100];
		// Slots are zero-filled so those past the parsed pairs hold 0 rather than null.
		for (int i = 0; i < 100; i++) {
			x[i] = 0d;
			y[i] = 0d;
		}
		// The added separator makes the last number get parsed like the others.
		String List = InputList + SEMICOLON;
		// Index 0 stays (0, 0) and pairs fill from index 1: "2;0.2;3;0.4" gives x[1]=2, y[1]=0.2,
		// x[2]=3, y[2]=0.4 and ends with bb = 3. Passing bb − 1 therefore makes the last pair the
		// end point.
		int aa = 1;
		int bb = 1;
		int L = 0;
		x[0] = 0d;
		y[0] = 0d;		
		for (int i = 0; i < List.length(); i++) {
			if (SEMICOLON.equals(List.substring(i, i + 1))) {
				String num = List.substring(i - L, i);
				L = 0;
				Double number = Double.parseDouble(num); 
				if (aa == bb) {									
					x[aa] = number;
					aa = aa + 1;
				} else {									
					y[bb] = number;
					bb = aa;
				}
			} else
				L = L + 1;
		}
		// With inverse set the arrays swap roles, so the x for a given y is found; this needs the
		// y values in ascending order.
		return inverse ? Double.parseDouble(linear(bb - 1, y, x, ReqVal).toString()) : Double.parseDouble(linear(bb - 1, x, y, ReqVal).toString());
		
	}//cAprox
   
	// piecewise linear interpolation, extrapolated at both ends
	private Float linear(int i, Double[] x, Double[] Y, Double inputx) {

		Double k, v = 0d;
		// Below the first point the first segment's slope is extended; in cAprox tables x[0] is 0,
		// so only negative inputs reach this.
		if (inputx < x[0]) {
			k = (Y[1] - Y[0]) / (x[1] - x[0]);
			return Float.parseFloat(Double.valueOf(Y[0] - k * (x[0] - inputx)).toString());
		}

		// Finds the segment with x[k0] ≤ input < x[k0+1], which needs x in ascending order; for
		// example 2.5 between (2, 0.2) and (3, 0.4) gives 0.3.
		for (int k0 = 0; k0 <= i - 1; k0++) {							
			if ((x[k0] <= inputx) & (inputx < x[k0 + 1])) {

				if (inputx == x[k0])
					v = Y[k0];
				else {
					// The endpoint values go through Float, so results carry float precision.
					k = (Float.parseFloat(Y[k0 + 1].toString()) - Float.parseFloat(Y[k0].toString())) / (x[k0 + 1] - x[k0]);
					v = Float.parseFloat(Y[k0].toString()) + k * (inputx - x[k0]);
				}
				return Float.parseFloat(v.toString());
			}
		}

		// An input equal to the last x returns the last y; one above it extends the last segment.
		// Any other case that reaches here returns 0.
		if (inputx.equals(x[i]))
			return Float.parseFloat(Y[i].toString());
		else if (inputx > x[i]) {
			k = (Y[i] - Y[i - 1]) / (x[i] - x[i - 1]);
			v = Y[i] + k * (inputx - x[i]);
		}
		return Float.parseFloat(v.toString());

	}//linear
	
	private Boolean calcNoBeltsV() {
		Boolean b = false;
		// Standard mode floors Pd / Bpr, for example 10 / 3 = 3.33 gives 3, and moves to the next
		// larger standard count if 3 is not in the list.
		if (cmbNG_Text.equals(getResources().getString(R.string.msg_97))) {
			NCalc = Pd / Bpr;
			NAct = Math.floor(NCalc);
			if (!arrNG.contains(NAct)) {
				resolveNewNAct();
			} else
				b = false;
		} else if (cmbNG_Text.equals(getResources().getString(R.string.msg_98))) {
			// Calculated mode floors without checking the list, so the first candidate may fall
			// short and the second pass adds one belt.
			NCalc = Pd / Bpr;
			NAct = Math.floor(NCalc);
			b = false;
		} else {
			// A fixed count is taken as entered, and only this case returns true.
			NAct = tblInput.getAsDouble("NG");
			b = true;
		}
		return b;
	}

	private void resolveNewNAct() {
		// Above the largest count the largest one is used; otherwise the first entry greater than
		// NAct is taken.
		if (!(NAct > arrNG.get(arrNG.size() - 1))) {
			for (int i = 0; i < arrNG.size(); i++) {
				if (arrNG.get(i) > NAct) {
					NAct = arrNG.get(i);
					break;
				}
			}
		} else
			NAct = arrNG.get(arrNG.size() - 1);

	}

	private String getBeltDsgn(int id, Boolean nb) {

		String retval = "";
		String pomstr;
		Double corrbl;

		try {
			db.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// tblInput.get returns the stored Double, so this is an exact match against the standard
		// lengths; a match takes its designation from BeltsLengths.
		if (arrL.contains(tblInput.get("BeltLength"))) {

			SQLiteDatabase database = db.database();
			Cursor cursor = database.query("BeltsLengths",
					new String[] { "dsgn" },
					"BeltLength = " + tblInput.get("BeltLength").toString()
							+ " and belt_id=" + selectedBelt, null, null, null,
					null);

			// Assumes a row exists for this length and belt; "#" in the designation is then
			// replaced by the count or width.
			cursor.moveToFirst();
			retval = cursor.getString(0);
			cursor.close();
			database.close();

			switch (selectedBelt) {
			
				case 26: case 27: case 28: case 29:
					retval = retval.replace("#",
							formatter0.format(NAct));
					break;			
				case 30: case 31: case 32: case 33: case 34:
					// The width in millimetres becomes hundredths of an inch, padded to three
					// digits: 12.7 mm gives 50, printed as "050".
					if (Math
							.round(NAct.doubleValue() / 25.4 * 100) < 100)
						pomstr = "0"
								+ formatter0
										.format(NAct
												.doubleValue()
												/ 25.4 * 100);
					else
						pomstr = formatter0
								.format(NAct.doubleValue() / 25.4 * 100);

					// Exact text matches override the rounded code for the listed widths; for
					// example 7.94 mm gives 31.26, which the rounding already makes "031".
					if (NAct.toString().equals("6.35")
							|| NAct.toString().equals("6,35"))
						pomstr = "025";
					if (NAct.toString().equals("7.94")
							|| NAct.toString().equals("7,94"))
						pomstr = "031";
					if (NAct.toString().equals("9.52")
							|| NAct.toString().equals("9,52")
							|| NAct.toString()
									.equals("9.525")
							|| NAct.toString()
									.equals("9,525"))
						pomstr = "037";
					if (NAct.toString().equals("12.7")
							|| NAct.toString().equals("12,7"))
						pomstr = "050";
					if (NAct.toString().equals("19.05")
							|| NAct.toString().equals("19,05"))
						pomstr = "075";
					if (NAct.toString().equals("25.4")
							|| NAct.toString().equals("25,4"))
						pomstr = "100";
					if (NAct.toString().equals("38.1")
							|| NAct.toString().equals("38,1"))
						pomstr = "150";
					if (NAct.toString().equals("50.8")
							|| NAct.toString().equals("50,8"))
						pomstr = "200";
					if (NAct.toString().equals("76.2")
							|| NAct.toString().equals("76,2"))
						pomstr = "300";
					if (NAct.toString()
							.equals("101.6")
							|| NAct.toString().equals("101,6"))
						pomstr = "400";
					if (NAct.toString().equals("127"))
						pomstr = "500";
					
					retval = retval.replace("#", pomstr);
					
				case 35: case 36: case 37: case 38:
					retval = retval.replace("#",
							formatter0.format(NAct));
					break;
			
			default:
				break;
			}
		} else {

			SQLiteDatabase database = db.database();
			// A non-standard length builds the designation from the belt name and the length,
			// grouped by belt id.
			Cursor cursor = database.query("Belts",
					new String[] { "name", }, "id=" + selectedBelt, null, null,
					null, null);

			cursor.moveToFirst();
			pomstr = cursor.getString(0);
			cursor.close();
			database.close();

			corrbl = 0d;
			switch (selectedBelt) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:

				switch (selectedBelt) {
				case 1:
					corrbl = 0.677316778d;
					break;
				case 2:
					corrbl = 1.327200876d;
					break;
				case 3:
					corrbl = 1.640896814d;
					break;
				case 4:
					corrbl = 2.206042037d;
					break;
				case 5:
					corrbl = 3.040787402d;
					break;
				}
				// The length is printed in inches minus the belt's constant: 1000 mm / 25.4 =
				// 39.370, minus 0.677 for belt 1, gives "38.69".
				if (nb)
					retval = formatter0.format(NAct)
							+ " "
							+ "PHG "
							+ pomstr
							+ formatter2
									.format(tblInput
											.getAsDouble("BeltLength")
											/ 25.4 - corrbl.doubleValue());
				else
					retval = "PHG "
							+ pomstr
							+ formatter2
									.format(tblInput
											.getAsDouble("BeltLength")
											/ 25.4 - corrbl.doubleValue());
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 17:
			case 18:
			case 19:
			case 20:
				// The length is printed in whole millimetres after the name.
				if (nb)
					retval = formatter0.format(NAct) + " " + "PHG " + pomstr
							+ formatter0.format(tblInput.getAsDouble("BeltLength"));
				else
					retval = "PHG " + pomstr
							+ formatter0.format(tblInput.getAsDouble("BeltLength"));
				break;
			case 10:
			case 11:
			case 12:
			case 21:
			case 22:
				// The length is printed in tenths of an inch, floored: 1000 mm gives 393.7,
				// printed as 393.
				if (nb)
					retval = formatter0.format(NAct) + " " + "PHG " + pomstr
							+ formatter0.format(Math
									.floor(tblInput.getAsDouble("BeltLength")
											/ 25.4 * 10));
				else
					retval = "PHG " + pomstr
							+ formatter0.format(Math
									.floor(tblInput.getAsDouble("BeltLength")
											/ 25.4 * 10));
				break;
			case 13:
			case 14:
			case 15:
			case 16:

				switch (selectedBelt) {
				case 13:
					corrbl = 0.678995231d;
					break;
				case 14:
					corrbl = 1.349366655d;
					break;
				case 15:
					corrbl = 1.633161089d;
					break;
				case 16:
					corrbl = 2.194444444d;
					break;
				}
				// Only the last character of the belt name is used.
				if (nb)
					retval = formatter0.format(NAct)
							+ " "
							+ "PHG "
							+ pomstr.substring(pomstr.length() - 1, pomstr
									.length())
							+ formatter2
									.format(tblInput
											.getAsDouble("BeltLength")
											/ 25.4 - corrbl.doubleValue());
				else
					retval = "PHG "
							+ pomstr.substring(pomstr.length() - 1, pomstr
									.length())
							+ formatter2
									.format(tblInput
											.getAsDouble("BeltLength")
											/ 25.4 - corrbl.doubleValue());
				break;
			case 23:
			case 24:
			case 25:
			case 39:
				// With nb set the count is printed by Double.toString, so 3 belts appear as "3.0".
				if (nb)
					retval = NAct.toString()
							+ " "
							+ "PHG "
							+ pomstr
							+ formatter0
									.format(tblInput
											.getAsDouble("BeltLength"))
							+ "XP";
				else
					retval = "PHG "
							+ pomstr
							+ formatter0
									.format(tblInput
											.getAsDouble("BeltLength"))
							+ "XP";

				break;
			case 26: case 27: case 28: case 29:
				// The count sits between the prefix and the name whatever the value of nb.
				retval = "PHG " + formatter0.format(NAct) + pomstr
						+ formatter0.format(tblInput.getAsDouble("BeltLength"));
				break;
			
			case 30: case 31: case 32: case 33: case 34:
			{
				String str;

				// The width is coded as in the standard-length branch, and the length is printed
				// in tenths of an inch: 1000 mm gives 393.7, rounded to "394".
				if (Math.round(NAct.doubleValue() / 25.4 * 100) >= 100)
					str = formatter0.format(NAct / 25.4 * 100);
				else
					str = "0"									
					+ formatter0.format(NAct / 25.4 * 100);
				
				retval = "PHG "
						+ formatter0.format(tblInput
										.getAsDouble("BeltLength") * 10 / 25.4)
						+ "-" + pomstr + "-" + str;
				}
				break;
			case 35: case 36: case 37: case 38:
				// The length is printed by Double.toString, so 1000 mm appears as "1000.0".
				retval = "PHG " + tblInput.getAsDouble("BeltLength").toString() + "-" + pomstr + "-" + formatter0.format(NAct);
				break;
			case 40:
			case 41:
			case 42:
				if (nb)
					retval = formatter0.format(NAct) + " " + "PHG " + pomstr
							+ formatter0.format(Math
								.floor(tblInput.getAsDouble("BeltLength")
										/ 25.4 * 10)) + "XP";
				else
					retval = "PHG "
							+ pomstr
							+ formatter0
									.format(Math
											.floor(tblInput
													.getAsDouble("BeltLength")
													/ 25.4 * 10)) + "XP";
				break;
			default:
				// Other belts print the name and the length by Double.toString.
				if (nb)
					retval = NAct.toString() + " " + "PHG " + pomstr
							+ tblInput.getAsDouble("BeltLength").toString();
				else
					retval = "PHG " + pomstr
							+ tblInput.getAsDouble("BeltLength").toString();
				break;
			}
		}
		return retval;
	}//getBeltDsgn

	private void checkBeltSpeedR(ContentValues r) {
		if (this.isSynchBelt)
		{
			// Synchronous diameters are rebuilt from tooth counts, using the same teeth × pitch /
			// PI as onCreate.
			SynchDriver = (inputValues.getAsDouble("cmbDriver")
					* synchpitch / PI);
			SynchDriven = (inputValues.getAsDouble("cmbDriven")
					* synchpitch / PI);
			// Speed = PI × rpm / 30000 × d / 2, with the higher speed and the smaller diameter.
			// For example 1450 rpm on 100 mm gives 3.14159 × 1450 / 30000 × 50 ≈ 7.59.
			Belt_speed = (PI
					* (Math.max(inputValues.getAsDouble("tbSDriveR"),
							inputValues.getAsDouble("tbSDriveN")) / 30000.0) * ((Math
					.min((SynchDriver + corr),
							(SynchDriven + corr)) / 2)));
		}
		else {
			Belt_speed = (PI
					* (Math.max(inputValues.getAsDouble("tbSDriveR"),
							inputValues.getAsDouble("tbSDriveN")) / 30000.0) * ((Math
					.min((inputValues.getAsDouble("cmbDriver") + corr),
							(inputValues.getAsDouble("cmbDriven") + corr)) / 2)));
		}
		ContentValues vw;

		// From 33 up to but not including 43 warning 1 applies, from 43 warning 2, so at most one
		// speed warning is added.
		if (Belt_speed >= 33 & Belt_speed < 43) {
			vw = vWarnings.get(1);
			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS") + "\n";
					detailWarnings += vw.getAsString("shortS") + " "
					+ vw.getAsString("detailS") + "\n";
				}
			}
			else {
				{
					gridWarnings += vw.getAsString("shortV") + "\n";
					detailWarnings += vw.getAsString("shortV") + " "
					+ vw.getAsString("detailV") + "\n";
				}

			}
		}
		if (Belt_speed >= 43) {

			vw = vWarnings.get(2);
			if (isSynchBelt) {
				{

					gridWarnings += vw.getAsString("shortS")
							+ "\n";
					detailWarnings += vw.getAsString("shortS")
							+ " " + vw.getAsString("detailS")
							+ "\n";
				}
			}
			else {
				{
					gridWarnings += vw.getAsString("shortV")
							+ " ";
					detailWarnings += vw.getAsString("shortV")
							+ " " + vw.getAsString("detailV")
							+ "\n";

				}

			}
		}
		// The running totals, including any warnings added before this check, are written into the
		// candidate.
		r.put("gridmsg", gridWarnings);
		r.put("detmsg", detailWarnings);
	}//checkBeltSpeedR

	// point-in-polygon test of (design power, max speed) against the belt diagram
	private Boolean isAppropriateBelt() {

		// The test point is design power on one axis and the higher speed on the other.
		Double xpoint = tblInput.getAsDouble("RatedPower")
				* tblInput.getAsDouble("SF");
		Double ypoint = Smax;
		Double x[] = { 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d };
		Double y[] = { 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d };
		String[] list;
		// The diagram text must hold at least 24 numbers separated by semicolons.
		list = bpd.split(";");
		int n, ii, jj, j, k = 0;
		Boolean odd = false;

		for (j = 0; j <= 11; j++)
		{
			// k equals j on each step, so x[j] is list[2j] and y[j] is list[2j+1]; after the loop
			// k is 12.
			x[j] = Double.parseDouble(list[j + 1 + k - 1]);
			y[j] = Double.parseDouble(list[j + 1 + k + 1 - 1]);
			k = k + 1;
		}
		n = 0; 
		// n counts the steps to the next vertex that do not repeat it, so repeated trailing points
		// used as padding do not count as edges.
		for (j = 0; j <= 11; j++)
		{
			if (j < 11)
				if (!(x[j + 1] == x[j] & y[j + 1] == y[j]))
				{
					n = n + 1;
				}
		}
		jj = 0;
		for (ii = 0; ii <= n - 1; ii++)
		{
			jj = jj + 1;
			// The edge end wraps to vertex 0 when it reaches index 11.
			if (jj == k - 1)
				jj = 0;
			// Even-odd ray test: each edge crossing the horizontal line through the point, to the
			// left of it, flips odd. An odd count means the point lies inside the diagram.
			if ((((y[ii] < ypoint) & (y[jj] >= ypoint))) || ((y[jj] < ypoint) & (y[ii] >= ypoint)))
				if ((x[ii] + (ypoint - y[ii]) / (y[jj] - y[ii]) * (x[jj] - x[ii]) < xpoint))
					odd = !odd;
			
		}
		return odd;
	}//isAppropriateBelt

	private void checkAppropriateBelt(ContentValues r) {
		ContentValues vw;

		// Uses the verdict computed once in onCreate and adds warning 3 when it is false.
		if (!isAppBelt) {
		
			vw = vWarnings.get(3);
			
			{
				if (isSynchBelt) {
					{
						gridWarnings += vw.getAsString("shortS") + "\n";
						detailWarnings += vw.getAsString("shortS") + " "
								+ vw.getAsString("detailS") + "\n";
					}
				}
				else {
					{
						gridWarnings += vw.getAsString("shortV") + "\n";
						detailWarnings += vw.getAsString("shortV") + " "
								+ vw.getAsString("detailV") + "\n";
					}
				}
			}
		}
										
		r.put("gridmsg", gridWarnings);
		r.put("detmsg", detailWarnings);

	}//checkAppropriateBelt

	private void checkForWrongSolution(ContentValues r) {
		ContentValues vw = vWarnings.get(16);

		// Warning 16 is added when the first pass found the rating falling at 100 rpm more.
		if (InvalidBpr) {
			{
				if (isSynchBelt) {
					{
						gridWarnings += vw.getAsString("shortS")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortS")
								+ " "
								+ vw.getAsString("detailS")
								+ "\n";
					}
				}
				else {
					{

						gridWarnings += vw.getAsString("shortV")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortV")
								+ " "
								+ vw.getAsString("detailV")
								+ "\n";
					}
				}
			}

		}
		// Driver and driven are each tested for a non-standard size (warnings 8 and 10) and for
		// being below the minimum (9 and 11).
		double diam = tblInput.getAsDouble("DriverDiameter");

		if (isSynchBelt) {
			// Synchronous diameters are turned back into tooth counts, for example 50.93 × PI / 8
			// rounds to 20, so they compare with the tooth counts in arrP and the table.
			diam = Math.round(PI * diam / synchpitch);
		}
		if (isNonStandardPulleyDiameter(diam)) {
			vw = vWarnings.get(8);
			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortS")
							+ " "
							+ vw.getAsString("detailS")
							+ "\n";
				}
			}
			else {
				{
					gridWarnings += vw.getAsString("shortV")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortV")
							+ " "
							+ vw.getAsString("detailV")
							+ "\n";
				}

			}
		}
		if (isPulleyDiameterLessThenMinimal(diam)) {
			vw = vWarnings.get(9);
			if (this.isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortS")
							+ " "
							+ vw.getAsString("detailS")
							+ "\n";
				}
			}
			else {
				{
					gridWarnings += vw
							.getAsString("shortV")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortV")
							+ " "
							+ vw.getAsString("detailV")
							+ "\n";
				}
			}
		}
		
		diam = tblInput.getAsDouble("DrivenDiameter");
		if (this.isSynchBelt) {
			diam = Math.round(PI * diam / synchpitch);
		}
		if (isNonStandardPulleyDiameter(diam)) {
			vw = vWarnings.get(10);
			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortS")
							+ " "
							+ vw.getAsString("detailS")
							+ "\n";
				}
			}
			else {
				{
					gridWarnings += vw
							.getAsString("shortV")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortV")
							+ " "
							+ vw.getAsString("detailV")
							+ "\n";

				}

			}
		}
		if (isPulleyDiameterLessThenMinimal(diam))
		{
			vw = vWarnings.get(11);
			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortS")
							+ " "
							+ vw.getAsString("detailS")
							+ "\n";
				}
			}
			else {
				{
					gridWarnings += vw
							.getAsString("shortV")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortV")
							+ " "
							+ vw.getAsString("detailV")
							+ "\n";
				}
			}
		}
		// Counts or widths outside arrNG add warning 15, and lengths outside arrL add warning 12.
		if (isNonStandardNumberOfGrooves(NAct)) {
			vw = vWarnings.get(15);
			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortS")
							+ " "
							+ vw.getAsString("detailS")
							+ "\n";
				}
			}
			else {
				{
					gridWarnings += vw
							.getAsString("shortV")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortV")
							+ " "
							+ vw.getAsString("detailV")
							+ "\n";

				}

			}
		}

		if (isNonStandardBeltLength(tblInput.getAsDouble("BeltLength"))) {
			vw = vWarnings.get(12);

			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortS")
							+ " "
							+ vw.getAsString("detailS")
							+ "\n";
				}
			}
			else {
				{
					gridWarnings += vw
							.getAsString("shortV")
							+ "\n";
					detailWarnings += vw
							.getAsString("shortV")
							+ " "
							+ vw.getAsString("detailV")
							+ "\n";
				}
			}
		}
		// Belt 34 always adds warning 13, and belt 38 adds warnings 13 and 14.
		switch (selectedBelt) {
			case 34: {
				vw = vWarnings.get(13);
	
				if (isSynchBelt) {
					{
						gridWarnings += vw
								.getAsString("shortS")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortS")
								+ " "
								+ vw.getAsString("detailS")
								+ "\n";
					   }
				}
				else {
					{
						gridWarnings += vw
								.getAsString("shortV")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortV")
								+ " "
								+ vw.getAsString("detailV")
								+ "\n";
					}
				}
			}                       
			break;
			case 38: { 
				vw = vWarnings.get(13);
				if (isSynchBelt) {
					{
						gridWarnings += vw
								.getAsString("shortS")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortS")
								+ " "
								+ vw.getAsString("detailS")
								+ "\n";
					}
				}
				else {
					{
						gridWarnings += vw
								.getAsString("shortV")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortV")
								+ " "
								+ vw.getAsString("detailV")
								+ "\n";
					}
				}
				vw = vWarnings.get(14);
				if (isSynchBelt) {
					{
						gridWarnings += vw
								.getAsString("shortS")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortS")
								+ " "
								+ vw.getAsString("detailS")
								+ "\n";
					}
				}
				else {
					{
						gridWarnings += vw
								.getAsString("shortV")
								+ "\n";
						detailWarnings += vw
								.getAsString("shortV")
								+ " "
								+ vw.getAsString("detailV")
								+ "\n";
					}
				}
			}
            break;
		}
		// Concatenating a null text produces the word "null"; it is stripped from the final
		// strings, which also removes it from any warning text that contains it.
		r.put("gridmsg", gridWarnings.replace("null", "") );
		r.put("detmsg", detailWarnings.replace("null", "") );
	}//checkForWrongSolution

	private Boolean isNonStandardBeltLength(Double val) {
		Boolean retval = false;

		// Exact Double equality, so a length of 1000.5 does not match 1000.
		if (!arrL.contains(val))
			retval = true;
		return retval;
	}//isNonStandardBeltLength

	private Boolean isNonStandardNumberOfGrooves(Double val) {
		Boolean retval = true;

		if (arrNG.contains(val))
			retval = false;
		return retval;
	}

	private Boolean isPulleyDiameterLessThenMinimal(Double val) {
		Boolean retval = false;
		
		try {
			db.openDataBase();
		} catch (SQLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		SQLiteDatabase database = db.database();
		// Queries the unmapped belt id and takes the first status-1 row by id as the minimum; at
		// least one such row must exist.
		Cursor cursor = database.query("PulleysDiameters",
				new String[] { "DatumDiam" },
				"belt_id = " + selectedBelt
						+ " and status in (1)", null, null,
				null, "id");
		
		cursor.moveToFirst();
		Double mindiam = cursor.getDouble(0);
		cursor.close();
		database.close();		
		if (val < mindiam)
			retval = true;
		return retval;
	}
	
	private Boolean isNonStandardPulleyDiameter(Double val) {
		Boolean retval = false;

		if (!arrP.contains(val))
			retval = true;

		return retval;
	}	



	private void checkCenterDistanceR(ContentValues r) {

		// The allowed range is 0.7 to 2 times the sum of diameters: 100 and 200 mm give 210 to 600
		// mm.
		CDmin = 0.7 * (Dmax + Dmin);
		CDmax = 2 * (Dmax + Dmin);

		ContentValues vw;
		if (tblInput.getAsDouble("CenterDistance") < CDmin) {
			vw = vWarnings.get(4);
			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS") + "\n";
					detailWarnings += vw.getAsString("shortS") + " "
							+ vw.getAsString("detailS") + "\n";
				}
			} else {
				{
					gridWarnings += vw.getAsString("shortV") + "\n";
					detailWarnings += vw.getAsString("shortV") + " "
							+ vw.getAsString("detailV") + "\n";
				}
			}
		}

		if (tblInput.getAsDouble("CenterDistance") > CDmax) {
			vw = vWarnings.get(5);
			if (isSynchBelt) {
				{
					gridWarnings += vw.getAsString("shortS") + "\n";
					detailWarnings += vw.getAsString("shortS") + " "
							+ vw.getAsString("detailS") + "\n";
				}
			} else {
				{
					gridWarnings += vw.getAsString("shortV") + "\n";
					detailWarnings += vw.getAsString("shortV") + " "
							+ vw.getAsString("detailV") + "\n";
				}
			}
		}
		r.put("gridmsg", gridWarnings);
		r.put("detmsg", detailWarnings);

	}//checkCenterDistanceR

	private void underOverBelted(ContentValues r) {

		// The deviation of the candidate's rounded service factor from the one entered, in
		// percent. 1.25 against 1.4 gives −10.7, which is "under"; 1.9 gives 35.7, which is
		// "over".
		SFpercent = ((r.getAsDouble("SF") - tblInput.getAsDouble("SF")) / tblInput.getAsDouble("SF")) * 100;
		r.put("underover", "ok");
		// Values from −8 up to 30 inclusive leave "ok".
		if ((-8) > SFpercent) {
			r.put("underover", "under");
			r.put("Warning", "Warning");
		}
		if ((SFpercent > 30)) {
			r.put("underover", "over");
			r.put("Warning", "Warning");
		}
	}

	private void checkActualServiceFactorR(ContentValues r) {
		ContentValues vw;

		// Adds warning 6 or 7 only when underover is not "ok", which needs underOverBelted to have
		// run first.
		if (!r.getAsString("underover").equals("ok")) {
			if (r.getAsString("underover").equals("under")) {
				vw = vWarnings.get(6);

				if (isSynchBelt) {
					{
						gridWarnings += vw.getAsString("shortS") + "\n";
						detailWarnings += vw.getAsString("shortS") + " "
								+ vw.getAsString("detailS") + "\n";
					}
				} else {
					{
						gridWarnings += vw.getAsString("shortV") + "\n";
						detailWarnings += vw.getAsString("shortV") + " "
								+ vw.getAsString("detailV") + "\n";
					}
				}
				r.put("gridmsg", gridWarnings);
				r.put("detmsg", detailWarnings);
			}

			if (r.getAsString("underover").equals("over")) {

				vw = vWarnings.get(7);

				if (isSynchBelt) {
					{
						gridWarnings += vw.getAsString("shortS") + "\n";
						detailWarnings += vw.getAsString("shortS") + " "
								+ vw.getAsString("detailS") + "\n";
					}
				} else {
					{
						gridWarnings += vw.getAsString("shortV") + "\n";
						detailWarnings += vw.getAsString("shortV") + " "
								+ vw.getAsString("detailV") + "\n";
					}
				}

				r.put("gridmsg", gridWarnings);
				r.put("detmsg", detailWarnings);
			}

		}
	}//checkActualServiceFactorR

	// reduces the two candidate solutions to one where possible
	private void uniqueSolution(Map<Integer, ContentValues> solutions) {

		ContentValues r1, r0;
		
		// Rule 1 drops a candidate with a zero count, after which the map holds one key.
		if (solutions.size() == 2) { // 1st NB = 0 ? 

			for (int i = 0; i < solutions.size(); i++) {
				ContentValues r = solutions.get(i);
				if (r.getAsDouble("NB").equals(0d)) {
					// Removing by key i leaves the other entry under its original key.
					solutions.remove(i);
					if (i == 0)
						RepId = 2;
					else
						RepId = 1;
					NAct = r.getAsDouble("NB");
					break;
				}// if
			}// for
		}

		// Rule 2: the loop acts only when i is 1 and drops key 1 when both rounded service factor
		// strings parse equal.
		if (solutions.size() == 2) { // 2nd

			for (int i = 0; i < solutions.size(); i++) {
				if (i == (solutions.size() - 1)) {
					r0 = solutions.get(i - 1);
					r1 = solutions.get(i);
					if (r0.getAsDouble("SF").equals(r1.getAsDouble("SF"))) {
						solutions.remove(i);
						NAct = r0.getAsDouble("NB");
						RepId = 1;
					}
				}
			}

		}

		// Rule 3: when both are within range, the one closer to the service factor entered is kept
		// and stored again under key 0.
		if (solutions.size() == 2) { // 3rd abs(c1-SF) < abs(c2-SF)
			r0 = solutions.get(0);
			r1 = solutions.get(1);
			if (r0.getAsString("underover").equals("ok")
					& r1.getAsString("underover").equals("ok")) {
				Integer remove = closestSF(r0.getAsDouble("SF"), r1.getAsDouble("SF"));
				solutions.clear();
				
				if (remove == 0) {
					RepId = 2;
					NAct = r1.getAsDouble("NB");
					solutions.put(0, r1);
				} else {
					RepId = 1;
					NAct = r0.getAsDouble("NB");
					solutions.put(0, r0);
				}
			}			
		}//if 3rd

		// Rule 4 applies only when NG holds neither mode text, that is when the count was entered
		// directly.
		if (solutions.size() == 2) { //4th
			String std = getResources().getString(R.string.msg_97);
			String calc = getResources().getString(R.string.msg_98);

			if (!tblInput.getAsString("NG").equals(std) & (!tblInput.getAsString("NG").equals(calc))) {

				for (int i = 0; i < solutions.size(); i++) {
					if (solutions.get(i).getAsDouble("NB") != tblInput
							.getAsDouble("NB")) {
						solutions.remove(i);
						if (i == 0)
							RepId = 2;
						else
							RepId = 1;

						NAct = solutions.get(i).getAsDouble("NB");
						break;
					}// if
				}// for
			}// if
		}// if 4th

		// Rule 5 keeps key 1 alone, which is why StartSolve falls back to key 1.
		if (solutions.size() == 2) {// 5

			r0 = solutions.get(0);
			r1 = solutions.get(1);
			if (!r0.getAsString("underover").equals("ok") & r1.getAsString("underover").equals("ok")) {
				solutions.remove(0);
				RepId = 2;
				NAct = r1.getAsDouble("NB");
				
			}
		}

		// Rule 6 keeps the first candidate when only it is in range; if both are out of range,
		// both remain.
		if (solutions.size() == 2) // 6
		{
			r0 = solutions.get(0);
			r1 = solutions.get(1);
			if ((r0.getAsString("underover").equals("ok")& (!r1.getAsString("underover").equals("ok")))) {

				solutions.remove(1);
				RepId = 1;
				NAct = r0.getAsDouble("NB");
				
			}
		}

	}//end of private void uniqueSolution(Map<Integer, ContentValues> solutions)

	private Integer closestSF(Double sf1, Double sf2) {
		int retval = 0;
		// Returns 1, meaning keep the first, when the service factor entered is below the
		// midpoint. With 1.2 and 1.6 the midpoint is 1.4, so 1.3 keeps 1.2, while an exact tie
		// keeps the second.
		if (tblInput.getAsDouble("SF") < ((sf1 + sf2) / 2))
			retval = 1;
		return retval;
	}

	private int getDifferentPulleysId(int oldid) {
		
		int retval = oldid;

		// Metric pulleys map belts 1 to 4 and 13 to 16 onto ids 6 to 9; for example 14 becomes 7.
		// Ids not listed stay unchanged.
		if (MetricPulleys) {
			switch (oldid) {
			case 1:
				retval = 6;
				break;
			case 2:
				retval = 7;
				break;
			case 3:
				retval = 8;
				break;
			case 4:
				retval = 9;
				break;
			case 13:
				retval = 6;
				break;
			case 14:
				retval = 7;
				break;
			case 15:
				retval = 8;
				break;
			case 16:
				retval = 9;
				break;
			}

			// The narrow QD switch adds 100 to the listed ids, so 10 becomes 110.
			if (QDNarrowWedgePulleys) {
				switch (oldid) {
				case 10:
				case 11:
				case 12:
				case 21:
				case 22:
				case 40:
				case 41:
				case 42:
					retval = oldid + 100;
					break;
				}
			}

		} else {
			// Without metric pulleys each QD switch adds 100 to its own group of ids; for example
			// with only the classical switch 14 becomes 114.
			if (QDClassicalPulleys & QDNarrowWedgePulleys) {
				switch (oldid) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 10:
				case 11:
				case 12:
				case 14:
				case 15:
				case 16:
				case 21:
				case 22:
				case 40:
				case 41:
				case 42:
					retval = oldid + 100;
					break;
				}
			}

			if (QDClassicalPulleys & (!QDNarrowWedgePulleys)) {
				switch (oldid) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 14:
				case 15:
				case 16:
					retval = oldid + 100;
					break;
				}
			}
			if ((!QDClassicalPulleys) & QDNarrowWedgePulleys) {
				switch (oldid) {
				case 10:
				case 11:
				case 12:
				case 21:
				case 22:
				case 40:
				case 41:
				case 42:
					retval = oldid + 100;
					break;
				}
			}
		}
		return retval;
	}// getDifferentPulleysId	

}
