/*
 * Shows the full calculation result for one chosen belt drive and turns it into a two-page PDF
 * report. Callers first pass in the result (rs), the raw form inputs, the result list and the
 * groove-count list through the static setters, and only then start the activity. onCreate reads
 * the pulley preferences and calls FillDetails, which queries the SQLite catalogue, computes
 * tensions, hub loads, span, deflection forces and frequencies (ForcesV or ForcesSynch), overall
 * dimensions and pulley and bush designations, and writes them all into the layout's TextViews.
 * The PDF button later reads those same TextViews back, so the report mirrors the screen. Pulley
 * lookups share state through instance fields: the latest getPulleyDsgn or getPulleyDsgnSingle
 * call leaves groove counts and bush fits behind, and getTaperLock and getTaperlockFit then use
 * them.
 */
package ini.ptCalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Details extends Activity {
	/**
	 * Result list kept only so it can be handed back to MultiResults or SingleResults when the
	 * back button is pressed.
	 */
	public static List<ResultSet> listOfResults = new ArrayList<ResultSet>();
	/**
	 * The result being shown. FillDetails, the force methods and initDrw all dereference it, so it
	 * must be set through setResultSet before the activity is created.
	 */
	public static ResultSet rs;
	private DatabaseHelper db = new DatabaseHelper(this);
	/**
	 * Raw form values keyed by control name (tbRP, tbT, tbSFV, tbSFS, tbSDriveR, tbSDriveN,
	 * cmbDriver, cmbDriven, tbShaftDriveR, tbShaftDriveN). Numbers are stored as strings and
	 * parsed where they are needed.
	 */
	private static ContentValues inputValues = new ContentValues();
	/**
	 * Working results of ForcesV or ForcesSynch: tensions, hub loads, span Sp, deflection forces
	 * and frequencies, plus ML (mass per metre) and Tc (ML times belt speed squared). They stay
	 * null until one of those methods runs, which is why FillDetails calls it before formatting
	 * them.
	 */
	private Double Fused, Fnew, HLSnew, HLSused, HLDnew, HLDused, Sp, FDused,
			FDnew, Pd1, T1, T2, Tused, Tnew, ML, Tc, Tpu;
	/**
	 * Index of the row picked in the multi-result list; the back button passes it on unchanged
	 * whenever it is not null.
	 */
	public static Integer selectedFromList;
	/**
	 * In single-solution mode rs holds diameters and the driven-speed rows are hidden. In
	 * multi-solution mode rs holds tooth counts for synchronous belts. The field is a boxed
	 * Boolean that onCreate unboxes, so it must be set before the activity starts.
	 */
	private static Boolean isSingleSolution;
	/**
	 * Groove counts, as Doubles, offered for the current pulley range. getPulleyDsgn fills the
	 * list only while it is empty, and getOverallWidth and getOverallDimensionsV compare the
	 * number of belts against it.
	 */
	private static ArrayList<Double> arrNG = new ArrayList<Double>();
	private static final String PREFS_NAME = "AdditionalSettings";
	/**
	 * Pulley preferences read in onCreate. getDifferentPulleysId unboxes them, so it must not be
	 * called before they are loaded.
	 */
	private Boolean QDClassicalPulleys, QDNarrowWedgePulleys, MetricPulleys;
	/**
	 * Language id used in the table_lng and tabdesc_lng lookups; it defaults to 1 when the
	 * preference is missing.
	 */
	private static Integer lng = 0;
	/**
	 * Whole-number formatter used for tooth and belt counts; it follows the default locale.
	 */
	private NumberFormat formatter0 = new DecimalFormat("##");
	/**
	 * Two-decimal formatter pinned to US symbols, so its output always uses a dot and
	 * Double.parseDouble can read it back. ForcesV, ForcesSynch and initDrw rely on this. Example:
	 * 497.4937 becomes "497.49".
	 */
	private NumberFormat formatter2 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Label/value pairs filled by getDataTable and consumed at once by pdfReport. Each call clears
	 * the list, so it holds only the last designation looked up.
	 */
	public static List<DataTable> dataTable = new ArrayList<DataTable>();
	private static Font fnt = new Font(Font.FontFamily.HELVETICA, 8,
			Font.NORMAL);
	private static Font fnt7 = new Font(Font.FontFamily.HELVETICA, 7,
			Font.NORMAL);
	private static Font fnt9 = new Font(Font.FontFamily.HELVETICA, 9,
			Font.NORMAL);
	private static Font fnt10 = new Font(Font.FontFamily.HELVETICA, 10,
			Font.NORMAL);
	private static Font fnt12 = new Font(Font.FontFamily.HELVETICA, 12,
			Font.NORMAL);
	private static Font fntb = new Font(Font.FontFamily.HELVETICA, 8,
			Font.BOLD);
	private static Font fntr = new Font(Font.FontFamily.HELVETICA, 8,
			Font.NORMAL, BaseColor.RED);
	/**
	 * Five-digit value of pi used in every diameter/tooth conversion. Example: 40 teeth at pitch 5
	 * give 40 * 5 / 3.14159 = 63.66 mm.
	 */
	private static final Double PI = 3.14159;
	/**
	 * Diameter extremes, synchronous pitch diameters and overall dimensions.
	 * OutsideDiameterDifferential and synchpitch come from the Belts row read at the start of
	 * FillDetails.
	 */
	private Double maxdiam, mindiam, SynchDriver, SynchDriven, synchpitch,
			OutsideDiameterDifferential, OverallWidth, OverallHeight,
			OverallLength;
	/**
	 * Pulley row fields loaded by getPulleyDsgn and getPulleyDsgnSingle. getTaperLock reads
	 * pulleyNogrooves and pulleyTaperLockBushFit, so it must follow one of those calls made for
	 * the same pulley.
	 */
	private String pulleyDsgn, pulleyWidth, pulleyNogrooves,
			pulleyTaperLockBushFit;
	/**
	 * Two-element fit range [FitMin, FitMax] set by getTaperlockFit; ["!", "!"] means that no
	 * TaperLocksFit row matched.
	 */
	private String[] tlFit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		// Back returns to the results screen. It saves this layout id, hands the result list back,
		// and picks SingleResults or MultiResults according to the mode.
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utilities.vibrate(Details.this);
				FormPopulator.storeLayout(Details.this, R.id.multiResults);
				MultiResults.setListOfResults(listOfResults);
				if (selectedFromList != null)
					MultiResults.selectedFromList = selectedFromList;

				Intent intent = new Intent(Details.this, MultiResults.class);
				// The default target is MultiResults; single-solution mode needs its own list
				// setter called before switching the target.
				if (isSingleSolution) {
					SingleResults.setListOfResults(listOfResults);
					intent = new Intent(Details.this, SingleResults.class);
				}
				startActivity(intent);
			}
		});

		// The PDF is built synchronously before the chooser appears, so both the email and the
		// save option work on a finished Results.pdf in the app's files directory.
		btnPdf = (Button) findViewById(R.id.btnPdf);
		btnPdf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utilities.vibrate(Details.this);
				pdfReport();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Details.this);
				final CharSequence[] items = { "Email", getResources().getString(
						R.string.multi_btnSave) };

				// -1 means no item is preselected. Tapping an item acts at once; there is no OK
				// button.
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								switch (item) {
								case 0:
									// popup is assigned at the end of the enclosing click handler,
									// before any item can be tapped, so it is set by the time this
									// runs.
									popup.dismiss();
									Intent sendIntent = new Intent(
											Intent.ACTION_SEND);
									sendIntent.setType("application/pdf");
									// The attachment is a file URI pointing at the same
									// Results.pdf that pdfReport has just written.
									sendIntent.putExtra(Intent.EXTRA_STREAM,
											Uri.fromFile(new File(
													getFilesDir() + "/Results.pdf")));
									startActivity(Intent.createChooser(
											sendIntent, "Email:"));
									break;
								case 1:
									popup.dismiss();
									final Dialog dialogSave = new Dialog(
											Details.this);
									dialogSave.setContentView(R.layout.savefile);
									dialogSave
											.setTitle(R.string.multi_btnSave);
									Button btnSaveFile = (Button) dialogSave
											.findViewById(R.id.btnSaveFile);
									final EditText tbSaveFile = (EditText) dialogSave
											.findViewById(R.id.tbSaveFile);

									btnSaveFile
											.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													// An empty name does nothing and leaves the dialog
													// open. Otherwise the report is copied to the
													// external storage root as the name plus ".pdf",
													// replacing any file with that name.
													if (!Utilities
															.isEmpty(tbSaveFile
																	.getText()
																	.toString())) {
														try {
															copy(new File(
																	getFilesDir() + "/Results.pdf"),
																	new File(
																			android.os.Environment.getExternalStorageDirectory() + "/"
																					+ tbSaveFile
																							.getText()
																							.toString()
																					+ ".pdf"));
															dialogSave
																	.dismiss();
														} catch (IOException e) {
															// On failure the dialog stays open and the exception
															// message is shown as a long toast.
															e.printStackTrace();
															Toast.makeText(Details.this, e.getMessage(), Toast.LENGTH_LONG).show();
														}
													}
												}
											});

									dialogSave.show();
									break;
								}
							}
						});
				popup = builder.create();
				popup.show();
			}
		});
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utilities.vibrate(Details.this);

				// The boolean tells the shared menu which kind of result screen this is.
				if (isSingleSolution)
					ShowMenu.showPopup(Details.this, true, "Details");
				else
					ShowMenu.showPopup(Details.this, false, "Details");
			}
		});

		// Preferences must be read before FillDetails, because getDifferentPulleysId unboxes these
		// flags. Defaults: metric pulleys on, both QD options off, language 1.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		MetricPulleys = settings.getBoolean("MetricTB", true);
		QDClassicalPulleys = settings.getBoolean("ClassicQD", false);
		QDNarrowWedgePulleys = settings.getBoolean("NarrowQD", false);
		lng = settings.getInt("lng", 1);
		RelativeLayout rlDrivenSpeed = (RelativeLayout) findViewById(R.id.rlDrivenSpeed);
		// The driven-speed row is hidden in single-solution mode; FillDetails repeats the same
		// decision for this row.
		if (isSingleSolution)
			rlDrivenSpeed.setVisibility(View.GONE);
		else
			rlDrivenSpeed.setVisibility(View.VISIBLE);
		// FillDetails runs after setContentView so that its findViewById lookups find the views.
		// It also depends on every static input set beforehand.
		FillDetails();

		btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Details.this, Main.class);
				// CLEAR_TOP together with SINGLE_TOP returns to an existing Main instance and
				// drops the screens above it, instead of stacking a new Main.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Static setters that the previous screen calls before starting Details. Because the fields
	 * are static, the values also persist into later instances of this activity.
	 */
	public static void setArrNG(ArrayList<Double> arr) {
		arrNG = arr;
	}

	public static void setInputValues(ContentValues inpVal) {
		inputValues = inpVal;
	}

	public static void setIsSingleSolution(Boolean iss) {
		isSingleSolution = iss;
	}

	public static void setResultSet(ResultSet resultSet) {
		rs = resultSet;
	}

	public static void setListOfResults(List<ResultSet> listOfResults2) {
		listOfResults = listOfResults2;
	}

	/**
	 * Copies src into dst byte for byte in 1 KB chunks, replacing dst. If dst cannot be opened,
	 * out stays null and only the input stream is closed. In every case the streams are closed
	 * before any exception propagates.
	 */
	public void copy(File src, File dst) throws IOException {
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = null;
		try {
		out = new FileOutputStream(dst);
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		// read returns -1 at the end of the stream; the > 0 test stops the loop on that too.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		} finally {
		in.close();
		if (out != null)
			out.close();
		}
	}

	/**
	 * Fills every result field of the layout in a fixed order: the Belts lookup, the headline
	 * inputs, the driver pulley, forces and dimensions, the belt data, the driver bush, the driven
	 * pulley and bush, then the tensioning values and the drawing. The order matters because later
	 * steps reuse fields set by earlier ones, such as ML, the pulley fields and tlFit.
	 */
	private void FillDetails() {
		// Errors while opening are only logged; the query below then runs on whatever
		// db.database() returns.
		try {
			db.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		// The belt id is concatenated into the selection. moveToFirst assumes the row exists; if
		// it does not, getDouble fails on the empty cursor.
		Cursor cursor = database.query("Belts", new String[] {
				"OutsideDiameterDifferential", "synchpitch" }, "id="
				+ rs.getBeltid(), null, null, null, null);
		cursor.moveToFirst();
		OutsideDiameterDifferential = cursor.getDouble(0);
		synchpitch = cursor.getDouble(1);
		cursor.close();
		database.close();

		TextView tv = (TextView) findViewById(R.id.tvRatedPower);
		tv.setText(inputValues.getAsString("tbRP"));
		tv = (TextView) findViewById(R.id.tvRatedTorque);
		// Torque is reformatted to two decimals, e.g. "12.5" becomes "12.50".
		tv.setText(formatter2.format(Double.parseDouble(inputValues
				.getAsString("tbT"))));
		tv = (TextView) findViewById(R.id.tvReqSF);
		// Single-solution mode always shows the V-belt service factor; multi mode shows the
		// synchronous one for synchronous belts.
		if (isSingleSolution)
			tv.setText(inputValues.getAsString("tbSFV"));
		else if (rs.getIsSynchBelt())
			tv.setText(inputValues.getAsString("tbSFS"));
		else
			tv.setText(inputValues.getAsString("tbSFV"));
		tv = (TextView) findViewById(R.id.tvDriverSpeed);
		tv.setText(inputValues.getAsString("tbSDriveR"));
		tv = (TextView) findViewById(R.id.tvDrivenSpeed);
		tv.setText(inputValues.getAsString("tbSDriveN"));
		tv = (TextView) findViewById(R.id.tvDriverDsgn);
		String dsgn = "";
		// Single mode looks the pulley up by datum diameter (cmbDriver); multi mode looks it up by
		// the pulley row id held in the result. Either call also reloads pulleyNogrooves and
		// pulleyTaperLockBushFit for the driver.
		if (isSingleSolution) {
			dsgn = getPulleyDsgnSingle(rs.getBeltid(),
					inputValues.getAsDouble("cmbDriver"), rs.getNoBelts());
			tv.setText(dsgn);
		} else {
			dsgn = getPulleyDsgn(rs.getBeltid(), rs.getDriveR(),
					rs.getNoBelts(), rs.getDriverId());
			tv.setText(dsgn);
		}
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlDriverAvailable);
		if (rs.getIsSynchBelt()) {
			// "RSB" counts only when it appears after position 0; a designation that starts with
			// it gets the other message.
			if (tv.getText().toString().indexOf("RSB") > 0) {
				tv = (TextView) findViewById(R.id.tvDriverAvailable);
				tv.setText(getResources().getString(R.string.msg_74));
			} else {
				tv = (TextView) findViewById(R.id.tvDriverAvailable);
				tv.setText(getResources().getString(R.string.msg_73));
			}
		} else {
			// Belt ids 26 to 29 get their own availability note. All other V-belts hide both
			// availability rows, for driver and driven alike.
			switch (rs.getBeltid()) {
			case 26:
			case 27:
			case 28:
			case 29:
				tv = (TextView) findViewById(R.id.tvDriverAvailable);
				tv.setText(getResources().getString(R.string.msg_55));
				break;
			default:
				((RelativeLayout) findViewById(R.id.rlDriverAvailable))
						.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rlDrivenAvailable))
						.setVisibility(View.GONE);
			}
		}

		// Forces come first because they set ML, maxdiam and mindiam, which the dimension methods
		// and the belt-mass line below need.
		if (rs.getIsSynchBelt()) {
			ForcesSynch();
			getOverallDimensionsSynch();
		} else {
			ForcesV();
			getOverallDimensionsV();
		}
		tv = (TextView) findViewById(R.id.tvOverallWidth);
		// An overall dimension left null is shown as 0.00. This happens, for example, when the
		// number of belts is not in arrNG.
		if (OverallWidth != null)
			tv.setText(formatter2.format(OverallWidth));
		else
			tv.setText("0.00");
		tv = (TextView) findViewById(R.id.tvOverallLength);
		if (OverallLength != null)
			tv.setText(formatter2.format(OverallLength));
		else
			tv.setText("0.00");
		tv = (TextView) findViewById(R.id.tvOverallHeight);
		if (OverallHeight != null)
			tv.setText(formatter2.format(OverallHeight));
		else
			tv.setText("0.00");
		tv = (TextView) findViewById(R.id.tvCenterDist);
		tv.setText(formatter2.format(rs.getCD()));
		View rl = findViewById(R.id.rlDrivenSpeed);
		if (isSingleSolution)
			rl.setVisibility(View.GONE);
		else {
			rl.setVisibility(View.VISIBLE);
			tv = (TextView) findViewById(R.id.tvDrivenSpeedAct);
			tv.setText(formatter2.format(rs.getDrivenSpeed()));
		}
		tv = (TextView) findViewById(R.id.tvBeltDsgn);
		tv.setText(rs.getBeltDsgn());
		tv = (TextView) findViewById(R.id.tvNumberOfBelts);
		// Synchronous belts show the value through toString and use msg_53 as the label. V-belts
		// format it as a whole number and pick the label by belt id.
		if (rs.getIsSynchBelt()) {
			tv.setText(rs.getNoBelts().toString());
			tv = (TextView) findViewById(R.id.textNB);
			tv.setText(getResources().getString(R.string.msg_53));
		} else {
			tv.setText(formatter0.format(rs.getNoBelts()));
			switch (rs.getBeltid()) {
			case 26:
			case 27:
			case 28:
			case 29:
				tv = (TextView) findViewById(R.id.textNB);
				tv.setText(getResources().getString(R.string.msg_47));
				break;
			default:
				tv = (TextView) findViewById(R.id.textNB);
				tv.setText(getResources().getString(R.string.msg_48));
			}
		}
		tv = (TextView) findViewById(R.id.tvActServiceFactor);
		tv.setText(formatter2.format(rs.getSF()));
		tv = (TextView) findViewById(R.id.tvBeltPowerRating);
		// The synchronous rating is service factor times rated power, e.g. 1.5 * 4.0 = 6.00. For
		// V-belts it is the per-belt rating times the number of belts.
		if (rs.getIsSynchBelt())
			tv.setText(formatter2.format(rs.getSF()
					* inputValues.getAsDouble("tbRP")));
		else
			tv.setText(formatter2.format(rs.getBpr() * rs.getNoBelts()));
		tv = (TextView) findViewById(R.id.tvBeltMass);
		// Belt mass is kg/m times the length in mm divided by 1000, e.g. 0.12 * 1500 / 1000 =
		// 0.18.
		tv.setText(formatter2.format(ML * rs.getBeltLength() / 1000));

		tv = (TextView) findViewById(R.id.tvBeltWidth);
		// For ids 26 to 29 the width shown is the number of belts times the single width, e.g. 3 *
		// 12.5 = 37.50. A null width leaves the field blank.
		switch (rs.getBeltid()) {
		case 26:
		case 27:
		case 28:
		case 29:
			if (rs.getBeltWidth() != null)
				tv.setText(formatter2.format(rs.getNoBelts()
						* rs.getBeltWidth()));
			else
				tv.setText("");
			break;
		default:
			if (rs.getBeltWidth() != null)
				tv.setText(formatter2.format(rs.getBeltWidth()));
			else
				tv.setText("");
		}
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rlBeltWidth);
		if (rs.getIsSynchBelt())
			rl2.setVisibility(View.GONE);
		else
			rl2.setVisibility(View.VISIBLE);

		// Pulleys
		tv = (TextView) findViewById(R.id.tvDriverDiam);
		// In single mode rs holds the pitch diameter and the tooth count is derived: 63.66 *
		// 3.14159 / 5 ≈ 40. In multi mode rs holds the tooth count and the diameter is derived the
		// other way: 40 * 5 / 3.14159 = 63.66.
		if (rs.getIsSynchBelt()) {
			if (isSingleSolution) {
				tv.setText(formatter2.format(rs.getDriveR()));
				tv = (TextView) findViewById(R.id.tvDriverNoTeeth);
				tv.setText(formatter0.format(rs.getDriveR() * PI
						/ rs.getSynchPitch()));
				tv = (TextView) findViewById(R.id.tvDriverPitch);
				tv.setText(formatter2.format(rs.getSynchPitch()));
			} else {
				tv.setText(formatter2.format(rs.getDriveR()
						* rs.getSynchPitch() / PI));
				tv = (TextView) findViewById(R.id.tvDriverNoTeeth);
				tv.setText(formatter0.format(rs.getDriveR()));
				tv = (TextView) findViewById(R.id.tvDriverPitch);
				tv.setText(formatter2.format(rs.getSynchPitch()));
			}
		} else {
			tv.setText(formatter2.format(rs.getDriveR()));
			((RelativeLayout) findViewById(R.id.rlDriverNoTeeth))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlDriverPitch))
					.setVisibility(View.GONE);
		}
		// pomstr and range carry over into the driven section. When a row pair is hidden, the
		// stale text written into it is not visible.
		String pomstr = "";
		String range = "";

		View rlTL1 = findViewById(R.id.relativeLayout20);
		View rlTL2 = findViewById(R.id.relativeLayout21);

		// Bush rows appear only when the pulley row has a bush fit and the designation does not
		// contain "RSB". getPulleyDsgn stores "" instead of null, so once it has loaded a row only
		// the RSB test can hide the rows.
		if (pulleyTaperLockBushFit != null && dsgn.indexOf("RSB") < 0) {
			rlTL1.setVisibility(View.VISIBLE);
			rlTL2.setVisibility(View.VISIBLE);
			// getTaperLock uses the groove and bush lists just loaded for the driver. When it
			// finds a bush it also refreshes tlFit, which is read a few lines below.
			String tlDriver = getTaperLock(rs.getDriverId(), rs.getNoBelts());
			tv = (TextView) findViewById(R.id.tvDriverTL);
			if (!tlDriver.equals("")) {
				// The ids in this group, all produced by getDifferentPulleysId adding 100, use the
				// pattern "PHF <bush>-<shaft>MM": bush "1610" with shaft "25" gives "PHF
				// 1610-25MM". All other ids use "PHF TB<bush>X<shaft>MM". A blank shaft input
				// becomes "...", and "$" in the bush list means no data.
				switch (getDifferentPulleysId(rs.getBeltid())) {
				case 102:
				case 103:
				case 104:
				case 105:
				case 110:
				case 111:
				case 112:
				case 114:
				case 115:
				case 116:
				case 121:
				case 122:
				case 140:
				case 141:
				case 142:
					if ("$".equals(tlDriver))
						pomstr = "No data";
					else {
						pomstr = "PHF " + tlDriver;
						if (inputValues.getAsString("tbShaftDriveR").equals(""))
							pomstr += "-...MM";
						else
							pomstr += "-"
									+ inputValues
											.getAsString("tbShaftDriveR")
									+ "MM";
					}
					break;
				default:
					if ("$".equals(tlDriver))
						pomstr = "No data";
					else {
						pomstr = "PHF TB" + tlDriver;
						if (inputValues.getAsString("tbShaftDriveR").equals(""))
							pomstr += "X...MM";
						else
							pomstr += "X"
									+ inputValues
											.getAsString("tbShaftDriveR")
									+ "MM";
					}
				}
				// "!" at either end means getTaperlockFit found no TaperLocksFit row.
				if ("!".equals(tlFit[0]) || "!".equals(tlFit[1]))
					range = "No data";
				else
					range = tlFit[0] + " -- " + tlFit[1];
			} else {
				rlTL1.setVisibility(View.GONE);
				rlTL2.setVisibility(View.GONE);
			}
			tv.setText(pomstr);
			tv = (TextView) findViewById(R.id.tvDriverTLrange);
			tv.setText(range);
		} else {
			rlTL1.setVisibility(View.GONE);
			rlTL2.setVisibility(View.GONE);
		}
		tv = (TextView) findViewById(R.id.tvDrivenDsgn);

		// The same lookup for the driven pulley. It overwrites the pulley fields, so the driven
		// bush data below comes from this call, not from the driver's.
		if (isSingleSolution) {
			dsgn = getPulleyDsgnSingle(rs.getBeltid(),
					inputValues.getAsDouble("cmbDriven"), rs.getNoBelts());
			tv.setText(dsgn);
		} else {
			dsgn = getPulleyDsgn(rs.getBeltid(), rs.getDriveN(),
					rs.getNoBelts(), rs.getDrivenId());
			tv.setText(dsgn);
		}
		if (rs.getIsSynchBelt()) {
			if (tv.getText().toString().indexOf("RSB") > 0) {
				tv = (TextView) findViewById(R.id.tvDrivenAvailable);
				tv.setText(getResources().getString(R.string.msg_74));
			} else {
				tv = (TextView) findViewById(R.id.tvDrivenAvailable);
				tv.setText(getResources().getString(R.string.msg_73));
			}
		} else {
			switch (rs.getBeltid()) {
			case 26:
			case 27:
			case 28:
			case 29:
				tv = (TextView) findViewById(R.id.tvDrivenAvailable);
				tv.setText(getResources().getString(R.string.msg_55));
				break;
			default:
				((RelativeLayout) findViewById(R.id.rlDriverAvailable))
						.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rlDrivenAvailable))
						.setVisibility(View.GONE);
			}
		}
		tv = (TextView) findViewById(R.id.tvDrivenDiam);
		if (rs.getIsSynchBelt()) {
			if (isSingleSolution) {
				tv.setText(formatter2.format(rs.getDriveN()));
				tv = (TextView) findViewById(R.id.tvDrivenNoTeeth);
				tv.setText(formatter0.format(rs.getDriveN() * PI
						/ rs.getSynchPitch()));
				tv = (TextView) findViewById(R.id.tvDrivenPitch);
				tv.setText(formatter2.format(rs.getSynchPitch()));
			} else {
				tv.setText(formatter2.format(rs.getDriveN()
						* rs.getSynchPitch() / PI));
				tv = (TextView) findViewById(R.id.tvDrivenNoTeeth);
				tv.setText(formatter0.format(rs.getDriveN()));
				tv = (TextView) findViewById(R.id.tvDrivenPitch);
				tv.setText(formatter2.format(rs.getSynchPitch()));
			}
		} else {
			tv.setText(formatter2.format(rs.getDriveN()));
			((RelativeLayout) findViewById(R.id.rlDrivenNoTeeth))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlDrivenPitch))
					.setVisibility(View.GONE);
		}

		rlTL1 = findViewById(R.id.relativeLayout24);
		rlTL2 = findViewById(R.id.relativeLayout25);

		// Mirrors the driver bush block, using the driven shaft input.
		if (pulleyTaperLockBushFit != null && dsgn.indexOf("RSB") < 0) {
			rlTL1.setVisibility(View.VISIBLE);
			rlTL2.setVisibility(View.VISIBLE);

			String tlDriven = getTaperLock(rs.getDrivenId(), rs.getNoBelts());
			tv = (TextView) findViewById(R.id.tvDrivenTL);
			if (!tlDriven.equals("")) {
				switch (getDifferentPulleysId(rs.getBeltid())) {
				case 102:
				case 103:
				case 104:
				case 105:
				case 110:
				case 111:
				case 112:
				case 114:
				case 115:
				case 116:
				case 121:
				case 122:
				case 140:
				case 141:
				case 142:
					if ("$".equals(tlDriven))
						pomstr = "No data";
					else {
						pomstr = "PHF " + tlDriven;
						if (inputValues.getAsString("tbShaftDriveN").equals(""))
							pomstr += "-...MM";
						else
							pomstr += "-"
									+ inputValues
											.getAsString("tbShaftDriveN")
									+ "MM";
					}
					break;
				default:
					if ("$".equals(tlDriven))
						pomstr = "No data";
					else {
						pomstr = "PHF TB" + tlDriven;
						if (inputValues.getAsString("tbShaftDriveN").equals(""))
							pomstr += "X...MM";
						else
							pomstr += "X"
									+ inputValues
											.getAsString("tbShaftDriveN")
									+ "MM";
					}
				}
				if ("!".equals(tlFit[0]) || "!".equals(tlFit[1]))
					range = "No data";
				else
					range = tlFit[0] + " -- " + tlFit[1];
			} else {
				rlTL1.setVisibility(View.GONE);
				rlTL2.setVisibility(View.GONE);
			}
			tv.setText(pomstr);
			tv = (TextView) findViewById(R.id.tvDrivenTLrange);
			tv.setText(range);
		} else {
			rlTL1.setVisibility(View.GONE);
			rlTL2.setVisibility(View.GONE);
		}

		// These values come from ForcesV or ForcesSynch. A null here would make format throw, so
		// one of those methods must have run first.
		tv = (TextView) findViewById(R.id.tvSpanLength);
		tv.setText(formatter2.format(Sp));
		tv = (TextView) findViewById(R.id.tvStaticNew);
		tv.setText(formatter2.format(HLSnew));
		tv = (TextView) findViewById(R.id.tvStaticRun);
		tv.setText(formatter2.format(HLSused));
		tv = (TextView) findViewById(R.id.tvDynamicNew);
		tv.setText(formatter2.format(HLDnew));
		tv = (TextView) findViewById(R.id.tvDynamicRun);
		tv.setText(formatter2.format(HLDused));
		tv = (TextView) findViewById(R.id.tvISTNew);
		tv.setText(formatter2.format(Tnew));
		tv = (TextView) findViewById(R.id.tvISTRun);
		tv.setText(formatter2.format(Tused));
		tv = (TextView) findViewById(R.id.tvDFNew);
		tv.setText(formatter2.format(FDnew));
		tv = (TextView) findViewById(R.id.tvDFRun);
		tv.setText(formatter2.format(FDused));
		tv = (TextView) findViewById(R.id.tvFrequencyNew);
		tv.setText(formatter2.format(Fnew));
		tv = (TextView) findViewById(R.id.tvFrequencyRun);
		tv.setText(formatter2.format(Fused));
		tv = (TextView) findViewById(R.id.tvMsg);
		// The warning is visible only in single mode. pdfReport copies its text from this view.
		if (isSingleSolution) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(rs.getWarn());
		} else
			tv.setVisibility(View.GONE);

		// initDrw reads the TextViews filled above, so it must stay last.
		initDrw();

	}

	private Button btnBack;
	private Button btnPdf;
	private Button btnMenu;
	private Button btnHome;
	private AlertDialog popup;

	// labels of the PDF summary table, paired by index with tvRight
	private int[] tvLeft = new int[] { R.id.tvInput, R.id.textView1,
			R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
			R.id.tvDrive, R.id.textView6, R.id.textView7, R.id.textView8,
			R.id.textView9, R.id.textView10, R.id.textView11, R.id.tvBelt,
			R.id.textView12, R.id.textNB, R.id.textView14, R.id.textView15,
			R.id.textView16, R.id.textView17, R.id.tvDriverPulley,
			R.id.textView18, R.id.textView19, R.id.textView20,
			R.id.textView21, R.id.tvDrivenPulley, R.id.textView22,
			R.id.textView23, R.id.textView24, R.id.textView25,
			R.id.tvHubLoads, R.id.textView26, R.id.textView27,
			R.id.textView28, R.id.textView29, R.id.tvTensioning,
			R.id.textView30, R.id.textView31, R.id.tvDF, R.id.textView32,
			R.id.textView33, R.id.tvVF, R.id.textView34, R.id.textView35 };
	// values of the PDF summary table; 0 marks a section heading
	private int[] tvRight = new int[] { 0, R.id.tvRatedPower,
			R.id.tvRatedTorque, R.id.tvReqSF, R.id.tvDriverSpeed,
			R.id.tvDrivenSpeed, 0, R.id.tvOverallWidth, R.id.tvOverallLength,
			R.id.tvOverallHeight, R.id.tvCenterDist, R.id.tvSpanLength,
			R.id.tvDrivenSpeedAct, 0, R.id.tvBeltDsgn, R.id.tvNumberOfBelts,
			R.id.tvActServiceFactor, R.id.tvBeltPowerRating, R.id.tvBeltMass,
			R.id.tvBeltWidth, 0, R.id.tvDriverDsgn, R.id.tvDriverDiam,
			R.id.tvDriverTL, R.id.tvDriverTLrange, 0, R.id.tvDrivenDsgn,
			R.id.tvDrivenDiam, R.id.tvDrivenTL, R.id.tvDrivenTLrange, 0,
			R.id.tvStaticNew, R.id.tvStaticRun, R.id.tvDynamicNew,
			R.id.tvDynamicRun, 0, R.id.tvISTNew, R.id.tvISTRun, 0,
			R.id.tvDFNew, R.id.tvDFRun, 0, R.id.tvFrequencyNew,
			R.id.tvFrequencyRun };

	/**
	 * Builds the two-column summary by walking tvLeft and tvRight in step and reading the texts
	 * currently displayed. Indices 0, 6, 13, 20, 25, 30 and 35 are bold section headings with 6 pt
	 * top padding. Indices 38 and 41 also have a 0 value id, so they become plain-font subheadings
	 * with an empty, padded value cell. Index 12, the actual driven speed, is skipped in single
	 * mode, where that row is hidden. The method returns the same table it was given.
	 */
	private PdfPTable singleTableData(PdfPTable tbl, Font f, Font fb, Font fr) {
		PdfPCell c1 = new PdfPCell(new Phrase(getResources().getString(
				R.string.msg_45), f));
		TextView tv;

		for (int i = 0; i < tvLeft.length; i++) {
			if (!isSingleSolution || i != 12) {
				tv = (TextView) findViewById(tvLeft[i]);
				switch (i) {
				case 0:
				case 6:
				case 13:
				case 20:
				case 25:
				case 30:
				case 35:
					c1 = new PdfPCell(new Phrase(tv.getText().toString(), fb));
					c1.setPaddingBottom(2f);
					c1.setPaddingTop(6f);
					break;
				default:
					c1 = new PdfPCell(new Phrase(tv.getText().toString(), f));
					c1.setPaddingBottom(2f);
					c1.setPaddingTop(1f);
				}
				c1.setHorizontalAlignment(Element.ALIGN_LEFT);
				c1.setBorderWidth(0);
				tbl.addCell(c1);

				if (tvRight[i] != 0) {
					tv = (TextView) findViewById(tvRight[i]);
					c1 = new PdfPCell(new Phrase(tv.getText().toString(), f));
					c1.setHorizontalAlignment(Element.ALIGN_LEFT);
					c1.setBorderWidth(0);
					c1.setPaddingBottom(2f);
					c1.setPaddingTop(1f);
					tbl.addCell(c1);
				} else {
					c1 = new PdfPCell(new Phrase("", fb));
					c1.setHorizontalAlignment(Element.ALIGN_LEFT);
					c1.setBorderWidth(0);
					c1.setPaddingBottom(2f);
					c1.setPaddingTop(6f);
					tbl.addCell(c1);
				}
			}
		}

		return tbl;
	}

	/**
	 * Feeds the drive drawing from the displayed texts rather than from rs, so the drawing matches
	 * the screen. Here ids 30 to 38 count as synchronous, judged by belt id rather than by
	 * rs.getIsSynchBelt.
	 */
	private void initDrw() {
		Boolean isSynchBelt = false;
		switch (rs.getBeltid()) {
		// Synch
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
			isSynchBelt = true;
			break;
		}
		DrawingViewDrive drv = (DrawingViewDrive) findViewById(R.id.drawingView1);
		TextView tbCD = (TextView) findViewById(R.id.tvCenterDist);
		// Parsing works because the centre distance was written with the US-symbol two-decimal
		// formatter.
		if (!Utilities.isEmpty(tbCD.getText().toString()))
			drv.setCenterdist((float) Double.parseDouble(tbCD.getText()
					.toString()));
		else
			drv.setCenterdist(null);

		TextView cmbDriver = (TextView) findViewById(isSynchBelt ? R.id.tvDriverNoTeeth : R.id.tvDriverDiam);
		if (!Utilities.isEmpty(cmbDriver.getText().toString()))
			if (isSynchBelt) {
				SynchDriver = (Double.parseDouble(cmbDriver.getText()
						.toString().replace(" #", ""))
						* synchpitch.doubleValue() / PI);
				drv.setDriver((float) Double.parseDouble(SynchDriver.toString()));
			} else
				drv.setDriver((float) Double.parseDouble(cmbDriver.getText()
						.toString().replace(" #", "")));
		else
			drv.setDriver(null);

		TextView cmbDriven = (TextView) findViewById(isSynchBelt ? R.id.tvDrivenNoTeeth : R.id.tvDrivenDiam);
		if (!Utilities.isEmpty(cmbDriven.getText().toString()))
			if (isSynchBelt) {
				SynchDriven = (Double.parseDouble(cmbDriven.getText()
						.toString().replace(" #", ""))
						* synchpitch.doubleValue() / PI);
				drv.setDriven((float) Double.parseDouble(SynchDriven.toString()));
			} else
				drv.setDriven((float) Double.parseDouble(cmbDriven.getText()
						.toString().replace(" #", "")));
		else
			drv.setDriven(null);

		// The base values get the raw displayed number: the tooth count for synchronous belts, the
		// diameter otherwise.
		if (!Utilities.isEmpty(cmbDriver.getText().toString()))
			drv.setDriverbaza(Double.parseDouble(cmbDriver.getText()
					.toString().replace(" #", "")));
		else
			drv.setDriverbaza(null);
		if (!Utilities.isEmpty(cmbDriver.getText().toString()))
			drv.setDrivenbaza(Double.parseDouble(cmbDriven.getText()
					.toString().replace(" #", "")));
		else
			drv.setDrivenbaza(null);
		// The drawing receives the mapped pulley id, so it follows the same preferences as the
		// designations.
		drv.setBeltid(getDifferentPulleysId(rs.getBeltid()));
	}

	/**
	 * Writes Results.pdf into the files directory as two pages. Page 1 holds the customer
	 * comments, the summary table and the warning. Page 2 holds a grid with the drive drawing, the
	 * belt, the pulleys and the bushes, each with its description, data table and product image.
	 * Every value comes from the TextViews filled by FillDetails, so this must run after onCreate.
	 * Errors are only logged.
	 */
	private void pdfReport() {
		Toast.makeText(this, getResources().getString(R.string.multi_lblWait),
				Toast.LENGTH_SHORT).show();
		Document document = new Document();

		try {
			// openFileOutput replaces any earlier Results.pdf.
			PdfWriter writer = PdfWriter
					.getInstance(
							document,
							this.openFileOutput("Results.pdf",
									MODE_WORLD_READABLE));
			// Margins in points, in the order left, right, top, bottom.
			document.setMargins(96.4f, 14.3f, 68.35f, 10f);
			document.open();

			PdfPCell c1, c2;
			Integer commentlines = 0;

			BaseFont bf = null;
			try {
				bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252,
						false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			PdfContentByte cb = writer.getDirectContent();
			Paragraph p = new Paragraph(new Phrase(getResources().getString(
					R.string.msg_79), fnt12));
			document.add(p);

			p = new Paragraph(new Phrase(" ", fnt12));
			document.add(p);

			// background image, written to the files folder on first use
			Bitmap resourceImage;
			File bckImage = new File(
					getFilesDir() + "/background.gif");
			// The background is decoded from resources only the first time and cached in the files
			// directory; later reports reuse that file.
			if (!bckImage.exists()) {
				resourceImage = BitmapFactory.decodeResource(getResources(),
						R.drawable.background);
				FileOutputStream fOut = this.openFileOutput("background.gif",
						MODE_PRIVATE);
				resourceImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.close();
			}
			Image bck = Image
					.getInstance(getFilesDir() + "/background.gif");
			// The background is stretched to exactly the page size and placed at the origin, so it
			// covers the whole page under the content added afterwards.
			bck.scaleAbsoluteHeight(document.getPageSize().getHeight());
			bck.scaleAbsoluteWidth(document.getPageSize().getWidth());
			bck.setAbsolutePosition(0, 0);
			document.add(bck);

			// comments table
			PdfPTable t0 = new PdfPTable(2);
			// Label column 20 %, value column 80 %. The first row is an empty spacer with 8 pt
			// bottom padding.
			float[] w0 = new float[2];
			w0[0] = 20f;
			w0[1] = 100f - w0[0];
			t0.setWidths(w0);
			t0.setWidthPercentage(100);

			c1 = new PdfPCell(new Phrase("", fnt12));
			c1.setBorderWidth(0);
			c1.setPaddingLeft(0f);
			c1.setPaddingTop(0f);
			c1.setPaddingBottom(8f);
			t0.addCell(c1);

			c2 = new PdfPCell(new Phrase("", fnt12));
			c2.setBorderWidth(0);
			c2.setPaddingLeft(0f);
			c2.setPaddingTop(0f);
			c2.setPaddingBottom(8f);
			t0.addCell(c2);
			TextView tv = (TextView) findViewById(R.id.tbCustName);
			// Customer, reference and comment rows are added only when their fields hold text, so
			// the table may contain just the spacer.
			if (!Utilities.isEmpty(tv.getText().toString())) {
				c1 = new PdfPCell(new Phrase(getResources().getString(
						R.string.msg_80), fnt));
				c1.setBorderWidth(0);
				c1.setPaddingLeft(0f);
				c1.setPaddingTop(0f);
				c1.setPaddingBottom(0f);
				t0.addCell(c1);
				c2 = new PdfPCell(new Phrase(tv.getText().toString(), fnt));
				c2.setBorderWidth(0);
				c2.setPaddingLeft(0f);
				c2.setPaddingTop(0f);
				c2.setPaddingBottom(0f);
				t0.addCell(c2);
				commentlines++;
			}
			tv = (TextView) findViewById(R.id.tbReference);
			if (!Utilities.isEmpty(tv.getText().toString())) {
				c1 = new PdfPCell(new Phrase(getResources().getString(
						R.string.msg_81), fnt));
				c1.setBorderWidth(0);
				c1.setPaddingLeft(0f);
				c1.setPaddingTop(0f);
				c1.setPaddingBottom(0f);
				t0.addCell(c1);
				c2 = new PdfPCell(new Phrase(tv.getText().toString(), fnt));
				c2.setBorderWidth(0);
				c2.setPaddingLeft(0f);
				c2.setPaddingTop(0f);
				c2.setPaddingBottom(0f);
				t0.addCell(c2);
				commentlines++;
			}
			tv = (TextView) findViewById(R.id.tbComments);
			if (!Utilities.isEmpty(tv.getText().toString())) {
				c1 = new PdfPCell(new Phrase(getResources().getString(
						R.string.msg_82), fnt));
				c1.setBorderWidth(0);
				c1.setPaddingLeft(0f);
				c1.setPaddingTop(0f);
				c1.setPaddingBottom(0f);
				t0.addCell(c1);
				c2 = new PdfPCell(new Phrase(tv.getText().toString(), fnt));
				c2.setBorderWidth(0);
				c2.setPaddingLeft(0f);
				c2.setPaddingTop(0f);
				c2.setPaddingBottom(0f);
				t0.addCell(c2);
				commentlines++;
			}
			document.add(t0);

			PdfPTable t1 = new PdfPTable(2);
			float[] w1 = new float[2];
			w1[0] = 50f;
			w1[1] = 100f - w1[0];
			t1.setWidthPercentage(100);
			t1.setWidths(w1);

			// The summary occupies two equal columns across the full width.
			t1 = singleTableData(t1, fnt, fntb, fntr);
			document.add(t1);

			PdfPTable tMsg = new PdfPTable(1);
			float[] wMsg = new float[1];
			wMsg[0] = 100f;
			tMsg.setWidthPercentage(100);
			tMsg.setWidths(wMsg);
			// Copies tvMsg's current text whatever the view's visibility.
			tv = (TextView) findViewById(R.id.tvMsg);
			c1 = new PdfPCell(new Phrase(tv.getText().toString(), fntr));
			c1.setBorderWidth(0);
			c1.setPaddingLeft(0f);
			c1.setPaddingTop(0f);
			c1.setPaddingBottom(0f);
			tMsg.addCell(c1);
			document.add(tMsg);

			// Footer text is drawn directly at fixed page coordinates, outside the document flow,
			// so it does not move with the content above it.
			cb.beginText();
			cb.setTextMatrix(110, 75);
			cb.setFontAndSize(bf, 7);
			cb.showText(getResources().getString(R.string.msg_20));
			cb.setTextMatrix(110, 67);
			cb.setFontAndSize(bf, 7);
			Calendar calendar = Calendar.getInstance();
			cb.showText("\u00a9 Example Corp " + calendar.get(Calendar.YEAR));
			// msg_21 and msg_22 are joined and split on newlines. Each line is drawn 8 units lower
			// than the one before, e.g. three lines land at y = 59, 51 and 43.
			String[] str1 = (getResources().getString(R.string.msg_21) + " " + getResources()
					.getString(R.string.msg_22)).split("\n");
			int i;
			for (i = 0; i < str1.length; i++) {
				cb.setTextMatrix(110, 59 - i * 8);
				cb.setFontAndSize(bf, 7);
				cb.showText(str1[i]);
			}
			cb.endText();
			cb.beginText();
			cb.setTextMatrix(110, 90);
			cb.setFontAndSize(bf, 8);
			String d;
			// Day and month are zero-padded by hand. Calendar months start at 0, hence the +1.
			// Example: the 5th of March gives "05/03/" followed by the year.
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10)
				d = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			else
				d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			String m;
			if (calendar.get(Calendar.MONTH) + 1 < 10)
				m = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
			else
				m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			cb.showText(getResources().getString(R.string.msg_23) + " " + d + "/"
					+ m + "/" + calendar.get(Calendar.YEAR));
			cb.endText();

			cb.beginText();
			cb.setTextMatrix(325, 20);
			// Page numbers are fixed text written at a fixed position.
			cb.showText("1/2");
			cb.endText();
			// The background must be added again on each new page.
			document.newPage();
			bck.setAbsolutePosition(0, 0);
			document.add(bck);

			// tmain is the two-column page-2 grid. Six cells are added below (drawing, belt,
			// driver pulley, driver bush, driven pulley, driven bush), which makes three rows. The
			// tun tables are inner per-cell tables, reassigned as each cell is built.
			PdfPTable tmain = new PdfPTable(2);
			PdfPTable tun = new PdfPTable(1);
			PdfPTable tdet = new PdfPTable(2);
			PdfPTable tun1 = new PdfPTable(2);
			PdfPTable tun2 = new PdfPTable(2);
			PdfPTable tun3 = new PdfPTable(2);
			PdfPTable tun4 = new PdfPTable(2);
			PdfPTable tun5 = new PdfPTable(2);
			float[] wmain = new float[2];
			wmain[0] = 50f;
			wmain[1] = 50f;
			float[] wdet = new float[2];
			wdet[0] = 65f;
			wdet[1] = 35f;
			tmain.setWidths(wmain);
			tmain.setWidthPercentage(100);

			PdfPCell cd1;
			PdfPCell cd2;
			cd1 = new PdfPCell();
			cd2 = new PdfPCell();
			cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_83), fnt12));
			cd1.setBorderWidth(0);
			tun.addCell(cd1);
			Image prodimg;
			try {
				// Only multi mode refreshes driveimage.png from the drawing; single mode uses
				// whatever file is already there. A missing file ends in the IOException branch
				// and an empty cell.
				if (!isSingleSolution) ((DrawingViewDrive) findViewById(R.id.drawingView1)).saveToPng();
				prodimg = Image
						.getInstance(getFilesDir() + "/driveimage.png");
				prodimg.scalePercent(40f);
				// false keeps the image at its own scaled size instead of fitting it to the cell.
				cd2 = new PdfPCell(prodimg, false);
				cd2.setVerticalAlignment(Element.ALIGN_MIDDLE);
			} catch (IOException e) {
				cd2 = new PdfPCell(new Phrase("", fnt10));
			}
			cd2.setBorderWidth(0);
			tun.addCell(cd2);
			tmain.addCell(tun);

			i = 0;
			try {
				// Opened for the drw lookups below. getDescr and getDataTable, called in between,
				// open and close the database on their own.
				db.openDataBase();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SQLiteDatabase database = db.database();
			tun1 = new PdfPTable(2);
			// Only the default cell border is blue. Explicitly created cells use their own
			// settings, which are width 0 for the heading cells and blue borders for the data
			// cells.
			tun1.getDefaultCell().setBorderColor(BaseColor.BLUE);
			cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_84), fnt12));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun1.addCell(cd1);
			tv = (TextView) findViewById(R.id.tvBeltDsgn);
			cd1 = new PdfPCell(new Phrase(tv.getText().toString(), fnt10));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun1.addCell(cd1);
			Cursor cursor;
			// A non-empty description means the designation exists in tabdata_m. Then a
			// description row, the data table and the product picture are added. Otherwise the
			// cell is a placeholder built with msg_59.
			String dsgn = getDescr(tv.getText().toString());
			if (!Utilities.isEmpty(dsgn)) {
				tdet = new PdfPTable(2);
				tdet.setWidths(wdet);
				cd2 = new PdfPCell(new Phrase(dsgn, fnt9));
				cd2.setPaddingBottom(1f);
				cd2.setPaddingTop(1f);
				cd2.setColspan(2);
				tdet.addCell(cd2);

				// Refills the shared dataTable for the belt designation; the loop below turns each
				// pair into two 7 pt cells.
				getDataTable(tv.getText().toString());

				for (i = 0; i < dataTable.size(); i++) {
					DataTable dt = dataTable.get(i);
					cd2 = new PdfPCell(new Phrase(dt.getLeft(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
					cd2 = new PdfPCell(new Phrase(dt.getRight(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
				}
				tun1.addCell(tdet);

				cursor = database.query("tabdata_m", new String[] { "drw" },
						"dsgn=?", new String[] { tv.getText().toString() },
						null, null, null);
				String mDrawableName = "";
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mDrawableName = cursor.getString(0);
				}
				cursor.close();
				// Turns the drw file name into a drawable resource name. "Ab - 12 (c).jpg" becomes
				// "Ab_12_(c).jpg", then "ab_12_c.jpg", then "an_ab_12_c". The same steps are
				// repeated for every pulley and bush below.
				mDrawableName = mDrawableName.replace(" - ", "_")
						.replace(",", "_").replace("-", "_")
						.replace(" ", "_").replace("(", "").replace(")", "")
						.replace("__", "_").toLowerCase();
				mDrawableName = "an_" + mDrawableName;
				mDrawableName = mDrawableName.replace(".jpg", "");

				prodimg = null;
				try {
					// getIdentifier yields 0 when no drawable has that name. The picture file is
					// written only when decoding produced a bitmap.
					int resID = Details.this.getResources().getIdentifier(
							mDrawableName, "drawable", getPackageName());
					resourceImage = BitmapFactory.decodeResource(getResources(),
							resID);

					// Every picture passes through the same productimage.gif. The file is
					// overwritten before each Image.getInstance call, so the pictures are loaded
					// one at a time, in this order.
					FileOutputStream fOut = this.openFileOutput("productimage.gif", MODE_PRIVATE);
					if (resourceImage != null) resourceImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
					prodimg = Image
							.getInstance(getFilesDir() + "/productimage.gif");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (prodimg != null) {
					prodimg.scalePercent(40f);
					cd2 = new PdfPCell();
					cd2.setImage(prodimg);
					cd2.setBorderWidth(0);
				} else {
					cd2 = new PdfPCell(new Phrase("", fnt7));
					cd2.setBorderWidth(0);
				}
				tun1.addCell(cd2);

				tmain.addCell(tun1);
			} else {
				tun = new PdfPTable(2);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_84),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun.addCell(cd1);
				cd1 = new PdfPCell(new Phrase(tv.getText().toString(), fnt10));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun.addCell(cd1);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_59),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun.addCell(cd1);
				tmain.addCell(tun);
			}

			// driverpulley is kept to decide later whether the driver bush designation gets
			// printed.
			tv = (TextView) findViewById(R.id.tvDriverDsgn);
			String driverpulley = tv.getText().toString();
			tun1 = new PdfPTable(2);
			tun1.getDefaultCell().setBorderColor(BaseColor.BLUE);
			cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_54),
					fnt12));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun1.addCell(cd1);
			cd1 = new PdfPCell(new Phrase(tv.getText().toString(), fnt10));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun1.addCell(cd1);
			if (!Utilities.isEmpty(getDescr(tv.getText().toString()))) {
				tdet = new PdfPTable(2);
				tdet.setWidths(wdet);
				getDataTable(tv.getText().toString());

				for (i = 0; i < dataTable.size(); i++) {
					DataTable dt = dataTable.get(i);
					cd2 = new PdfPCell(new Phrase(dt.getLeft(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
					cd2 = new PdfPCell(new Phrase(dt.getRight(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
				}
				tun1.addCell(tdet);
				cursor = database.query("tabdata_m", new String[] { "drw" },
						"dsgn=?", new String[] { tv.getText().toString() },
						null, null, null);
				String mDrawableName = "";
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mDrawableName = cursor.getString(0);
				}
				cursor.close();
				mDrawableName = mDrawableName.replace(" - ", "_")
						.replace(",", "_").replace("-", "_")
						.replace(" ", "_").replace("(", "").replace(")", "")
						.replace("__", "_").toLowerCase();
				mDrawableName = "an_" + mDrawableName;
				mDrawableName = mDrawableName.replace(".jpg", "");
				prodimg = null;
				try {
					int resID = Details.this.getResources().getIdentifier(
							mDrawableName, "drawable", getPackageName());
					resourceImage = BitmapFactory.decodeResource(getResources(),
							resID);

					FileOutputStream fOut = this.openFileOutput("productimage.gif", MODE_PRIVATE);
					if (resourceImage != null) resourceImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
					prodimg = Image
							.getInstance(getFilesDir() + "/productimage.gif");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (prodimg != null) {
					prodimg.scalePercent(40f);
					cd2 = new PdfPCell(prodimg, false);
					cd2.setBorderWidth(0);
				} else {
					cd2 = new PdfPCell(new Phrase("", fnt7));
					cd2.setBorderWidth(0);
				}
				tun1.addCell(cd2);
				tmain.addCell(tun1);
			} else {
				tun2 = new PdfPTable(2);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_54),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun2.addCell(cd1);
				cd1 = new PdfPCell(new Phrase(tv.getText().toString(), fnt10));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun2.addCell(cd1);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_59),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun2.addCell(cd1);
				tmain.addCell(tun2);
			}

			tv = (TextView) findViewById(R.id.tvDriverTL);
			dsgn = tv.getText().toString();
			tun2 = new PdfPTable(2);
			tun2.getDefaultCell().setBorderColor(BaseColor.BLUE);
			cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_145),
					fnt12));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun2.addCell(cd1);
			cd1 = new PdfPCell(new Phrase(dsgn, fnt10));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun2.addCell(cd1);

			// Bush details need a designation that is in the catalogue and has no "..."
			// placeholder. FillDetails inserts that placeholder when the shaft size is missing.
			if (!Utilities.isEmpty(getDescr(dsgn)) && dsgn.indexOf("...") < 0) {
				tdet = new PdfPTable(2);
				tdet.setWidths(wdet);
				getDataTable(dsgn);

				for (i = 0; i < dataTable.size(); i++) {
					DataTable dt = dataTable.get(i);
					cd2 = new PdfPCell(new Phrase(dt.getLeft(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
					cd2 = new PdfPCell(new Phrase(dt.getRight(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
				}

				tun2.addCell(tdet);

				cursor = database.query("tabdata_m", new String[] { "drw" },
						"dsgn=?", new String[] { tv.getText().toString() },
						null, null, null);
				String mDrawableName = "";
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mDrawableName = cursor.getString(0);
				}
				cursor.close();
				mDrawableName = mDrawableName.replace(" - ", "_")
						.replace(",", "_").replace("-", "_")
						.replace(" ", "_").replace("(", "").replace(")", "")
						.replace("__", "_").toLowerCase();
				mDrawableName = "an_" + mDrawableName;
				mDrawableName = mDrawableName.replace(".jpg", "");
				prodimg = null;
				try {
					int resID = Details.this.getResources().getIdentifier(
							mDrawableName, "drawable", getPackageName());
					resourceImage = BitmapFactory.decodeResource(getResources(),
							resID);

					FileOutputStream fOut = this.openFileOutput("productimage.gif", MODE_PRIVATE);
					if (resourceImage != null) resourceImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
					prodimg = Image
							.getInstance(getFilesDir() + "/productimage.gif");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (prodimg != null) {
					// Bush pictures are smaller than the others (25 %) and turned by 90 degrees.
					prodimg.scalePercent(25f);
					prodimg.setRotationDegrees(90f);
					prodimg.rotate();
					cd2 = new PdfPCell(prodimg, false);
					cd2.setBorderWidth(0);
				} else {
					cd2 = new PdfPCell(new Phrase("", fnt7));
					cd2.setBorderWidth(0);
				}
				tun2.addCell(cd2);
				tmain.addCell(tun2);
			} else {
				tun3 = new PdfPTable(2);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_145),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun3.addCell(cd1);

				// The bush designation is printed unless the pulley designation contains "RSB"
				// after its first character.
				if (driverpulley.indexOf("RSB") <= 0) {
					cd1 = new PdfPCell(new Phrase(dsgn, fnt10));
					cd1.setBorderWidth(0);
					cd1.setColspan(2);
					tun3.addCell(cd1);
				}

				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_59),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun3.addCell(cd1);

				tmain.addCell(tun3);
			}

			// The driven pulley cell repeats the driver pulley steps; drivenpulley is kept for the
			// same bush decision as on the driver side.
			tv = (TextView) findViewById(R.id.tvDrivenDsgn);
			dsgn = tv.getText().toString();
			String drivenpulley = dsgn;
			tun3 = new PdfPTable(2);
			tun3.getDefaultCell().setBorderColor(BaseColor.BLUE);
			cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_60),
					fnt12));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun3.addCell(cd1);
			cd1 = new PdfPCell(new Phrase(dsgn, fnt10));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun3.addCell(cd1);

			if (!Utilities.isEmpty(getDescr(dsgn))) {
				tdet = new PdfPTable(2);
				tdet.setWidths(wdet);
				getDataTable(dsgn);

				for (i = 0; i < dataTable.size(); i++) {
					DataTable dt = dataTable.get(i);
					cd2 = new PdfPCell(new Phrase(dt.getLeft(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
					cd2 = new PdfPCell(new Phrase(dt.getRight(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
				}
				tun3.addCell(tdet);

				cursor = database.query("tabdata_m", new String[] { "drw" },
						"dsgn=?", new String[] { tv.getText().toString() },
						null, null, null);
				String mDrawableName = "";
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mDrawableName = cursor.getString(0);
				}
				cursor.close();
				mDrawableName = mDrawableName.replace(" - ", "_")
						.replace(",", "_").replace("-", "_")
						.replace(" ", "_").replace("(", "").replace(")", "")
						.replace("__", "_").toLowerCase();
				mDrawableName = "an_" + mDrawableName;
				mDrawableName = mDrawableName.replace(".jpg", "");
				prodimg = null;
				try {
					int resID = Details.this.getResources().getIdentifier(
							mDrawableName, "drawable", getPackageName());
					resourceImage = BitmapFactory.decodeResource(getResources(),
							resID);

					FileOutputStream fOut = this.openFileOutput("productimage.gif", MODE_PRIVATE);
					if (resourceImage != null) resourceImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
					prodimg = Image
							.getInstance(getFilesDir() + "/productimage.gif");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (prodimg != null) {
					prodimg.scalePercent(40f);
					cd2 = new PdfPCell(prodimg, false);
					cd2.setBorderWidth(0);
				} else {
					cd2 = new PdfPCell(new Phrase("", fnt7));
					cd2.setBorderWidth(0);
				}
				tun3.addCell(cd2);
				tmain.addCell(tun3);
			} else {
				tun4 = new PdfPTable(2);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_60),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun4.addCell(cd1);
				cd1 = new PdfPCell(new Phrase(tv.getText().toString(), fnt10));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun4.addCell(cd1);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_59),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun4.addCell(cd1);
				tmain.addCell(tun4);
			}

			// The driven bush cell mirrors the driver bush cell, including the "..." test and the
			// rotated picture.
			tv = (TextView) findViewById(R.id.tvDrivenTL);
			dsgn = tv.getText().toString();
			tun4 = new PdfPTable(2);
			tun4.getDefaultCell().setBorderColor(BaseColor.BLUE);
			cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_146),
					fnt12));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun4.addCell(cd1);
			cd1 = new PdfPCell(new Phrase(dsgn, fnt10));
			cd1.setBorderWidth(0);
			cd1.setColspan(2);
			tun4.addCell(cd1);

			if (!Utilities.isEmpty(getDescr(dsgn)) && dsgn.indexOf("...") < 0) {
				tdet = new PdfPTable(2);
				tdet.setWidths(wdet);
				getDataTable(dsgn);

				for (i = 0; i < dataTable.size(); i++) {
					DataTable dt = dataTable.get(i);
					cd2 = new PdfPCell(new Phrase(dt.getLeft(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
					cd2 = new PdfPCell(new Phrase(dt.getRight(), fnt7));
					cd2.setPaddingBottom(1f);
					cd2.setPaddingTop(1f);
					cd2.setBorderColor(BaseColor.BLUE);
					tdet.addCell(cd2);
				}
				tun4.addCell(tdet);

				cursor = database.query("tabdata_m", new String[] { "drw" },
						"dsgn=?", new String[] { tv.getText().toString() },
						null, null, null);
				String mDrawableName = "";
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mDrawableName = cursor.getString(0);
				}
				cursor.close();
				mDrawableName = mDrawableName.replace(" - ", "_")
						.replace(",", "_").replace("-", "_")
						.replace(" ", "_").replace("(", "").replace(")", "")
						.replace("__", "_").toLowerCase();
				mDrawableName = "an_" + mDrawableName;
				mDrawableName = mDrawableName.replace(".jpg", "");
				prodimg = null;
				try {
					int resID = Details.this.getResources().getIdentifier(
							mDrawableName, "drawable", getPackageName());
					resourceImage = BitmapFactory.decodeResource(getResources(),
							resID);

					FileOutputStream fOut = this.openFileOutput("productimage.gif", MODE_PRIVATE);
					if (resourceImage != null) resourceImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
					prodimg = Image
							.getInstance(getFilesDir() + "/productimage.gif");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (prodimg != null) {
					prodimg.scalePercent(25f);
					prodimg.setRotationDegrees(90f);
					prodimg.rotate();
					cd2 = new PdfPCell(prodimg, false);
					cd2.setBorderWidth(0);
				} else {
					cd2 = new PdfPCell(new Phrase("", fnt7));
					cd2.setBorderWidth(0);
				}
				tun4.addCell(cd2);
				tmain.addCell(tun4);
			} else {
				tun5 = new PdfPTable(2);
				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_146),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun5.addCell(cd1);

				if (drivenpulley.indexOf("RSB") <= 0) {
					cd1 = new PdfPCell(new Phrase(dsgn, fnt10));
					cd1.setBorderWidth(0);
					cd1.setColspan(2);
					tun5.addCell(cd1);
				}

				cd1 = new PdfPCell(new Phrase(getResources().getString(R.string.msg_59),
						fnt12));
				cd1.setBorderWidth(0);
				cd1.setColspan(2);
				tun5.addCell(cd1);

				tmain.addCell(tun5);
			}

			document.add(tmain);

			// The page-2 footer sits 15 units higher than page 1's, since this page has no date
			// line.
			cb.beginText();
			cb.setTextMatrix(110, 90);
			cb.setFontAndSize(bf, 7);
			cb.showText(getResources().getString(R.string.msg_20));
			cb.setTextMatrix(110, 82);
			cb.setFontAndSize(bf, 7);
			cb.showText("\u00a9 Example Corp " + calendar.get(Calendar.YEAR));
			for (i = 0; i < str1.length; i++) {
				cb.setTextMatrix(110, 74 - i * 8);
				cb.setFontAndSize(bf, 7);
				cb.showText(str1[i]);
			}
			cb.endText();
			cb.beginText();
			cb.setTextMatrix(300, 20);
			cb.setFontAndSize(bf, 8);
			cb.showText("2/2");
			cb.endText();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (DocumentException de) {
			de.printStackTrace();
		} finally {
			// Closing the document finishes the PDF file even after an exception has been logged.
			document.close();
		}
	}

	/**
	 * Two lookups: tabdata_m maps the designation to a table id (0 when absent), and table_lng
	 * gives that table's description in the current language. Returns "" when either lookup finds
	 * nothing; callers treat that as "no catalogue data".
	 */
	private String getDescr(String dsgn) {
		String retval = "";
		Integer tabid = 0;
		try {
			db.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		Cursor cursor = database.query("tabdata_m",
				new String[] { "tab_id_w" }, "dsgn=?", new String[] { dsgn },
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			tabid = cursor.getInt(0);
		}
		cursor.close();
		cursor = database.query("table_lng", new String[] { "description" },
				"tab_id=" + tabid + " and lng_id=" + lng, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			retval = cursor.getString(0);
		}
		cursor.close();
		database.close();
		return retval;
	}

	/**
	 * Builds the label/value list for one designation. tabdata_m gives the table id and the data
	 * row id, and [table] lists the value columns as a comma-separated string. The data row
	 * supplies the values, and tabdesc_lng supplies the labels in columns TC1 to TCn. Example:
	 * flds "W,H" reads columns W and H as values and TC1 and TC2 as their labels. Labels or values
	 * that are not found stay null.
	 */
	private void getDataTable(String dsgn) {
		dataTable.clear();
		Integer tabid = 0;
		Integer tabdataid = 0;
		Integer tabdescid = 0;
		String[] flds = null;

		try {
			db.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		Cursor cursor = database.query("tabdata_m", new String[] {
				"tab_id_w, tabdata_id" }, "dsgn=?", new String[] { dsgn },
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			tabid = cursor.getInt(0);
			tabdataid = cursor.getInt(1);
		}
		cursor.close();
		// The table name is bracketed because "table" is an SQL keyword.
		cursor = database.query("[table]", new String[] { "flds, tabdesc_id" },
				"tab_id=" + tabid, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			flds = cursor.getString(0).toString().split(",");
			tabdescid = cursor.getInt(1);
		}
		cursor.close();

		String[] pomstr = new String[flds.length];
		String[] pomstr1 = new String[flds.length];
		String[] left = new String[flds.length];
		String[] right = new String[flds.length];
		int i;
		if (flds != null) {
			for (i = 0; i < flds.length; i++) {
				pomstr[i] = flds[i].toString();
			}
			// Labels are positional: the label of the i-th value column sits in column TC(i+1).
			for (i = 0; i < flds.length; i++)
				pomstr1[i] = "TC" + String.valueOf(i + 1);
		}
		cursor = database.query("tabdata_m", pomstr, "tabdata_id="
				+ tabdataid, null, null, null, null);
		// Values are read by position, in the same order as flds.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (i = 0; i < right.length; i++)
				right[i] = cursor.getString(i);
		}
		cursor.close();
		cursor = database.query("tabdesc_lng", pomstr1, "tabdesc_id="
				+ tabdescid + " and lng_id=" + lng, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (i = 0; i < left.length; i++)
				left[i] = cursor.getString(i);
		}
		cursor.close();

		for (i = 0; i < left.length; i++) {
			DataTable dt = new DataTable();
			dt.setLeft(left[i]);
			dt.setRight(right[i]);
			dataTable.add(dt);
		}

		database.close();
	}

	/**
	 * Builds a pulley designation for single mode, keyed by datum diameter and the mapped belt id.
	 * When PulleysDiameters has a row, its template is filled: "#" gets the number of belts (the
	 * diameter for synchronous ids), "@" a width code, and "^" the bush from TaperLockBushFit at
	 * the same index as the groove count. Without a row, a "PHP ..." designation is composed from
	 * the Belts name and the diameter. It also leaves pulleyWidth, pulleyNogrooves and
	 * pulleyTaperLockBushFit set for getTaperLock.
	 */
	private String getPulleyDsgnSingle(int id, Double diam, Double nb) {
		String retval;
		String pomstr = "";
		String[] tlbf;

		try {
			db.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();

		// The diameter is matched as text with a trailing ".0" dropped: 200.0 matches "200", while
		// 212.5 stays "212.5".
		Cursor cursor = database.query("PulleysDiameters", new String[] {
				"dsgn", "widths", "nogrooves", "TaperLockBushFit" },
				"DatumDiam='" + diam.toString().replaceAll("\\.0$", "")
						+ "' and belt_id=" + getDifferentPulleysId(id), null,
				null, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			retval = cursor.getString(0);
			pulleyWidth = cursor.getString(1);
			pulleyNogrooves = cursor.getString(2);
			pulleyTaperLockBushFit = cursor.getString(3);

			if (pulleyTaperLockBushFit != null)
				tlbf = pulleyTaperLockBushFit.split(",");
			else
				tlbf = null;

			switch (getDifferentPulleysId(id)) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 17:
			case 18:
			case 19:
			case 20:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 39:
				// The number of belts is written as a whole number: 3.0 becomes "3".
				retval = retval.replace("#", nb.toString().replace(".0", ""));
				break;
			case 2:
				retval = retval.replace("#", nb.toString().replace(".0", ""))
						.replace("A", "B");
				break;
			case 13:
			case 15:
			case 16:
			case 21:
			case 22:
			case 40:
			case 41:
			case 42:
				retval = retval.replace("#", nb.toString().replace(".0", ""))
						.replace("X", "");
				break;
			case 14:
				retval = retval.replace("#", nb.toString().replace(".0", ""))
						.replace("AX", "B");
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				// Synchronous width codes come from getNactStrPulleys, e.g. 25.4 gives "100".
				pomstr = getNactStrPulleys(nb.toString().replace(".0", ""));
				retval = retval.replace("#", diam.toString().replace(".0", ""))
						.replace("@", pomstr).replace(".0", "");
				break;
			case 35:
			case 36:
			case 37:
			case 38:
				retval = retval.replace("#", diam.toString())
						.replace("@", nb.toString().replace(".0", ""))
						.replace(".0", "");
				break;
			case 102:
			case 103:
			case 104:
			case 105:
			case 110:
			case 111:
			case 112:
			case 114:
			case 115:
			case 116:
			case 121:
			case 122:
			case 140:
			case 141:
			case 142:
				// The bush is filled in only when the count is in arrNG. arrNG.indexOf(nb) picks
				// the matching entry of the comma list: counts [1.0, 2.0, 3.0] with fits "a,b,c"
				// and 2 belts give "b".
				if (tlbf != null & arrNG.contains(nb))
					retval = retval
							.replace("#", nb.toString())
							.replace(".0", "")
							.replace("^", tlbf[arrNG.indexOf(nb)].toString());
				break;
			default:
				break;
			} // end switch
			cursor.close();
			database.close();
		} else { // no data in PulleysDiameters
			// The cursor is empty in this branch, so the bush fit is cleared and tlbf ends up
			// null.
			if (cursor.getCount() == 0)
				pulleyTaperLockBushFit = null;
			else {
				cursor.moveToFirst();
				pulleyTaperLockBushFit = cursor.getString(2);
			}
			if (pulleyTaperLockBushFit != null)
				tlbf = pulleyTaperLockBushFit.split(",");
			else
				tlbf = null;
			cursor.close();
			// moveToFirst assumes the belt id exists in Belts.
			cursor = database.query("Belts", new String[] { "name" }, "id="
					+ id, null, null, null, null);
			cursor.moveToFirst();
			String name = cursor.getString(0);
			cursor.close();
			database.close();

			switch (getDifferentPulleysId(id)) {
			case 1:
			case 3:
			case 4:
			case 5:
				// Size code is the diameter in inches times 10: 127 mm gives 50.0. The ".0" is
				// removed at the end of the method.
				retval = "PHP " + nb.toString().replace(".0", "") + "-" + name
						+ (diam / 25.4) * 10 + "TB";
				break;
			case 2:
				retval = "PHP " + nb.toString().replace(".0", "") + "-"
						+ name.replace("A", "B") + (diam / 25.4) * 10 + "TB";
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				retval = "PHP " + nb.toString().replace(".0", "") + name + diam
						+ "TB";
				break;
			case 10:
			case 11:
			case 12:
			case 21:
			case 22:
			case 40:
			case 41:
			case 42:
				// Here the factor is 100: 127 mm gives 500.0, shown as 500.
				retval = "PHP " + nb.toString().replace(".0", "") + "-"
						+ name.replace("X", "") + (diam / 25.4) * 100 + "TB";
				break;
			case 13:
			case 15:
			case 16:
				retval = "PHP " + nb.toString().replace(".0", "") + "-"
						+ name.substring((name.length() - 1), name.length())
								.replace("X", "") + (diam / 25.4) * 10 + "TB";
				break;
			case 14:
				retval = "PHP " + nb.toString().replace(".0", "") + "-"
						+ name.substring((name.length() - 1), name.length())
								.replace("AX", "B") + (diam / 25.4) * 10 + "TB";
				break;
			case 17:
			case 18:
			case 19:
			case 20:
				retval = "PHP " + nb.toString().replace(".0", "")
						+ name.replace("X", "S") + diam + "TB";
				break;
			case 23:
			case 24:
			case 25:
			case 39:
				retval = "PHP " + nb.toString().replace(".0", "") + name + diam
						+ "TB";
				break;
			case 26:
			case 27:
			case 28:
			case 29:
				retval = "PHP " + nb.toString().replace(".0", "") + name + diam
						+ "TB";
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				// For these ids nb is treated as a width in mm and turned into hundredths of an
				// inch: 25.4 gives 100.0.
				retval = "PHP " + diam + name + (nb / 25.4) * 100 + "TB";
				break;
			case 35:
			case 36:
			case 37:
			case 38:
				retval = "PHP " + diam + "-" + name + "-"
						+ nb.toString().replace(".0", "") + "TB";
				break;
			case 102:
			case 103:
			case 104:
			case 105:
			case 114:
			case 115:
			case 116:
				// tlbf is null in this branch, so the bush suffix becomes "...".
				if (tlbf != null) {
					if (!arrNG.contains(nb))
						for (int i = 0; i < arrNG.size(); i++) {
							if (i < arrNG.size() - 1) {
								if (arrNG.get(i) < nb && arrNG.get(i + 1) > nb) {
									pomstr = tlbf[arrNG.indexOf(arrNG.get(i))];
									break;
								}
							} else
								pomstr = tlbf[arrNG.size() - 1]
										.toString();
						}
				} else
					pomstr = "...";

				retval = "PHP " + nb.toString().replace(".0", "") + "-" + name
						+ Math.round((diam / 25.4) * 10) + "-" + pomstr;
				break;

			case 110:
			case 111:
			case 112:
			case 121:
			case 122:
			case 140:
			case 141:
			case 142:
				if (tlbf != null) {
					if (!arrNG.contains(nb))
						for (int i = 0; i < arrNG.size(); i++) {
							if (i < arrNG.size() - 1) {
								if (arrNG.get(i) < nb && arrNG.get(i + 1) > nb) {
									pomstr = tlbf[arrNG.indexOf(arrNG.get(i))];
									break;
								}
							} else
								pomstr = tlbf[arrNG.size() - 1]
										.toString();
						}
				} else
					pomstr = "...";
				retval = "PHP " + nb.toString().replace(".0", "") + "-"
						+ name.replace("X", "")
						+ Math.round((diam / 25.4) * 100) + "-" + pomstr;
				break;
			default:
				retval = "PHP " + nb.toString().replace(".0", "") + name + diam
						+ "TB";
			} // end switch
			// Removes every ".0", turning values such as "50.0" into "50".
			retval = retval.replace(".0", "");
		}
		return retval;
	}

	/**
	 * Multi-mode designation. It loads the PulleysDiameters row by pulley id into pulleyDsgn,
	 * pulleyNogrooves and pulleyTaperLockBushFit, turning null columns into "". It then fills the
	 * template with the number of belts, a width code or a bush, depending on the mapped belt id.
	 */
	private String getPulleyDsgn(int id, Double diam, Double nb, int pulleyId) {
		String pomstr;
		try {
			db.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();

		Cursor cursor = database.query("PulleysDiameters", new String[] { "id",
				"dsgn", "widths", "nogrooves", "TaperLockBushFit" }, "id = "
				+ pulleyId, null, null, null, null);
		// With no matching row the loop is skipped, and the fields keep the previous pulley's
		// values.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (!cursor.isNull(1))
				pulleyDsgn = cursor.getString(1);
			else
				pulleyDsgn = "";
			if (!cursor.isNull(2))
				cursor.getString(2);
			if (!cursor.isNull(3))
				pulleyNogrooves = cursor.getString(3);
			else
				pulleyNogrooves = "";
			if (!cursor.isNull(4))
				pulleyTaperLockBushFit = cursor.getString(4);
			else
				pulleyTaperLockBushFit = "";
			cursor.moveToNext();
		}
		cursor.close();
		database.close();

		// fill arrNG from the pulley's groove counts when it is still empty
		if (arrNG.size() <= 0)
			if (!Utilities.isEmpty(pulleyNogrooves)) {
				// Example: "1,2,3" becomes [1.0, 2.0, 3.0]. The static list is filled only while
				// empty, so later pulleys reuse the first list.
				String[] ng = pulleyNogrooves.split(",");
				for (int i = 0; i < ng.length; i++)
					arrNG.add(Double.parseDouble(ng[i]));
			}

		String retval = pulleyDsgn;

		switch (getDifferentPulleysId(id)) {
		case 2:
			retval = retval.replace("#", nb.toString()).replace("A", "B");
			break;

		case 13:
		case 15:
		case 16:
		case 21:
		case 22:
			retval = retval.replace("#", nb.toString()).replace("X", "");
			break;
		case 14:
			retval = retval.replace("#", nb.toString()).replace("AX", "B");
			break;
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
			String nogr = nb.toString();
			// The width code is hundredths of an inch, zero-padded to three digits: 15 mm gives
			// round(59.06) = 59, i.e. "059". The fixed values below replace the computed code for
			// the listed widths, e.g. 12.7 gives "050". nogr comes from Double.toString, so only
			// the dot forms can match here.
			if (Math.round((nb / 25.4) * 100) < 100)
				pomstr = "0" + String.valueOf(Math.round((nb / 25.4) * 100));
			else
				pomstr = String.valueOf(Math.round((nb / 25.4) * 100));
			if (nogr.equals("6.35") || nogr.equals("6,35"))
				pomstr = "037";
			if (nogr.equals("7.94") || nogr.equals("7,94"))
				pomstr = "037";
			if (nogr.equals("9.52") || nogr.equals("9,52")
					|| nogr.equals("9.525") || nogr.equals("9,525"))
				pomstr = "037";
			if (nogr.equals("12.7") || nogr.equals("12,7"))
				pomstr = "050";
			if (nogr.equals("19.05") || nogr.equals("19,05"))
				pomstr = "075";
			if (nogr.equals("25.4") || nogr.equals("25,4"))
				pomstr = "100";
			if (nogr.equals("38.1") || nogr.equals("38,1"))
				pomstr = "150";
			if (nogr.equals("50.8") || nogr.equals("50,8"))
				pomstr = "200";
			if (nogr.equals("76.2") || nogr.equals("76,2"))
				pomstr = "300";
			if (nogr.equals("101.6") || nogr.equals("101,6"))
				pomstr = "400";
			if (nogr.equals("127"))
				pomstr = "500";
			retval = retval.replace("#", diam.toString()).replace("@", pomstr);
			break;
		case 35:
		case 36:
		case 37:
		case 38:
			retval = retval.replace("#", diam.toString())
					.replace("@", nb.toString());
			break;
		case 102:
		case 103:
		case 104:
		case 105:
		case 110:
		case 111:
		case 112:
		case 114:
		case 115:
		case 116:
		case 121:
		case 122:
		case 140:
		case 141:
		case 142:
			// A local list shadows the static arrNG, so this pulley's own groove counts pick the
			// bush. A count missing from the list, or no bush list at all, leaves "..." in the
			// designation.
			ArrayList<Double> arrNG = new ArrayList<Double>();
			String[] tlbf;
			if (!pulleyTaperLockBushFit.equals(""))
				tlbf = pulleyTaperLockBushFit.split(",");
			else
				tlbf = null;
			String[] ng = pulleyNogrooves.split(",");
			for (int i = 0; i < ng.length; i++) {
				arrNG.add(Double.parseDouble(ng[i]));
			}

			if (arrNG.contains(nb) && tlbf != null)
				retval = retval.replace("#", nb.toString()).replace("^",
						tlbf[arrNG.indexOf(nb)]);
			else
				retval = retval.replace("#", nb.toString()).replace("^", "...");
		default:
			retval = retval.replace("#", nb.toString());
			break;
		} // end switch

		switch (id) {
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
			retval = retval.replace(".0", "");
			break;
		default:
			retval = retval.replace(".0", "");
		}
		// Every path removes ".0", so "3.0" becomes "3".
		return retval.replace(".0", "");
	}

	/**
	 * Maps a width in mm, given as text, to a three-digit code in hundredths of an inch. Listed
	 * widths get fixed codes, in either dot or comma form. Any other width is computed: "15" gives
	 * 59.06, formatted as "59" and padded to "059". Unlisted text that is not a number makes
	 * parseDouble throw.
	 */
	private String getNactStrPulleys(String na) {
		String s;
		if (na.equals("6.35") || na.equals("6,35"))
			s = "037";
		else if (na.equals("7.94") || na.equals("7,94"))
			s = "037";
		else if (na.equals("9.52") || na.equals("9,52") || na.equals("9.525")
				|| na.equals("9,525"))
			s = "037";
		else if (na.equals("12.7") || na.equals("12,7"))
			s = "050";
		else if (na.equals("19.05") || na.equals("19,05"))
			s = "075";
		else if (na.equals("25.4") || na.equals("25,4"))
			s = "100";
		else if (na.equals("38.1") || na.equals("38,1"))
			s = "150";
		else if (na.equals("50.8") || na.equals("50,8"))
			s = "200";
		else if (na.equals("76.2") || na.equals("76,2"))
			s = "300";
		else if (na.equals("101.6") || na.equals("101,6"))
			s = "400";
		else if (na.equals("127"))
			s = "500";
		else {
			Double w = (Double.parseDouble(na) / 25.4) * 100;
			if (w < 100)
				s = "0" + formatter0.format(w);
			else
				s = formatter0.format(w);
		}
		return s;
	}

	/**
	 * Finds the bush for a groove count in the lists left by the last pulley lookup. Example:
	 * grooves "1,2,3", bushes "a,b" and nb 2.0 give "b"; nb 3.0 is in the groove list but beyond
	 * the bush list, so it gives "". When a bush is found, tlFit is set as well. Both fields must
	 * be non-null, and every groove entry must parse as a number.
	 */
	public String getTaperLock(int pulleyId, Double nb) {
		int idx = 0;
		Boolean exists = false;
		String[] nogr = pulleyNogrooves.split(",");
		String[] tl = pulleyTaperLockBushFit.split(",");
		String retval = "";
		ArrayList<Double> ng = new ArrayList<Double>();
		for (int i = 0; i < nogr.length; i++)
			ng.add(Double.parseDouble(nogr[i]));
		// contains and indexOf compare Doubles with equals, so 2.0 matches a list entry of "2" or
		// "2.0".
		if (ng.contains(nb)) {
			idx = ng.indexOf(nb);
			exists = true;
		}

		if (exists && idx < tl.length) {
			retval = tl[idx];
			getTaperlockFit(retval);
		} else
			retval = "";
		return retval;
	}

	/**
	 * Sets tlFit to [FitMin, FitMax] of the TaperLocksFit row whose id is the bush string. With
	 * several rows the last one wins. With none, s stays "!#!" and tlFit becomes ["!", "!"], which
	 * FillDetails shows as "No data".
	 */
	void getTaperlockFit(String tl) {
		String s = "!#!";

		try {
			db.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		Cursor cursor = database.query("TaperLocksFit", new String[] {
				"FitMin", "FitMax" }, "id = '" + tl + "'", null, null, null,
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			s = cursor.getString(0) + "#" + cursor.getString(1);
			tlFit = s.split("#");
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		tlFit = s.split("#");
	}

	/**
	 * V-belt tensioning. Design power Pd1 is rated power times service factor, and ML is read with
	 * a comma accepted as the decimal sign. Tused = 510 * ((k - C3) / C3) * (power / speed) + Tc /
	 * 1.11. For ids 26 to 29, k = 2.33 and power is not split per belt; otherwise k = 2.2 and
	 * power is divided by the belt count. Example: Pd1 12, speed 20, 2 belts, C3 1, ML 0.1 give
	 * 183.6 + 40 / 1.11 = 219.64, so Tnew = 329.46.
	 */
	private void ForcesV() {
		// PV = RP*SFV
		Pd1 = Double.parseDouble(inputValues.getAsString("tbRP"))
				* Double.parseDouble(inputValues.getAsString("tbSFV"));
		// mass per metre
		ML = Double.parseDouble(rs.getMassLKgm().replace(",", "."));
		// Tc = ML * V^2
		Tc = ML * Math.pow(rs.getBeltSpeed(), 2);
		Double KT = 510.0;

		// The larger and smaller diameters feed the span calculation further down.
		maxdiam = Math.max(rs.getDriveR(), rs.getDriveN());
		mindiam = Math.min(rs.getDriveR(), rs.getDriveN());

		switch (rs.getBeltid()) {
		case 26:
		case 27:
		case 28:
		case 29:
			Tused = KT * (((2.33 - rs.getC3()) / rs.getC3()) * (Pd1 / rs
					.getBeltSpeed()))
					+ (Tc / 1.11);
			break;
		default:
			// The inner switch keeps ids 23 to 25 and 39 to 42 in a separate branch, but both
			// branches apply the same formula.
			switch (rs.getBeltid()) {
			case 23:
			case 24:
			case 25:
			case 39:
			case 40:
			case 41:
			case 42:
				Tused = KT * (((2.2 - rs.getC3()) / rs.getC3()) * (Pd1 / (rs
						.getBeltSpeed() * rs.getNoBelts())))
						+ (Tc / 1.11);
				break;
			default:
				Tused = KT * (((2.2 - rs.getC3()) / rs.getC3()) * (Pd1 / (rs
						.getBeltSpeed() * rs.getNoBelts())))
						+ (Tc / 1.11);
			}
			break;
		}

		// ISTn = ISTu * 1.5 N
		Tnew = Tused * 1.5;
		// HLSu = 2*ISTu N
		HLSused = 2 * Tused;
		// HLSn = 2*ISTn N
		HLSnew = 2 * Tnew;
		// HLDu = HLSu - 2*Tc N
		HLDused = HLSused - 2 * Tc;
		// HLDn = HLSn - 2*Tc N
		HLDnew = HLSnew - 2 * Tc;

		// Ids 26 to 29 keep per-drive hub loads. All other ids multiply the static and dynamic
		// loads by the number of belts, e.g. 2 belts double 439.28 to 878.56.
		switch (rs.getBeltid()) {
		case 26:
		case 27:
		case 28:
		case 29:
			break;
		default:
			// hub loads multiplied by the number of belts
			HLSused = rs.getNoBelts() * HLSused;
			HLSnew = rs.getNoBelts() * HLSnew;
			HLDused = rs.getNoBelts() * HLDused;
			HLDnew = rs.getNoBelts() * HLDnew;
		}

		// Sp = sqrt(Axc^2-((Dd-Dd)/2)^2) mm
		Sp = Math.sqrt(Math.pow(Double.parseDouble(
				formatter2.format(rs.getCD())), 2)
				- Math.pow((maxdiam - mindiam) / 2, 2));
		// Sp uses the centre distance rounded to two decimals through formatter2: CD 500 with
		// diameters 200 and 100 gives sqrt(250000 - 2500) = 497.49 mm. The deflection force
		// divides tension by 16, adds the modulus factor scaled by span over belt length, and
		// divides the sum by 9.81.
		FDused = ((Tused / (16.0)) + rs.getNormModulusFactor() * Sp
				/ rs.getBeltLength())
				/ 9.81;
		FDnew = ((Tnew / (16.0)) + rs.getNormModulusFactor() * Sp
				/ rs.getBeltLength())
				/ 9.81;
		// Frequency = (1 / (2 * span in m)) * sqrt(T / ML). Example: 219.64 N, 0.1 kg/m and 497.49
		// mm give about 1.005 * 46.87 = 47.1.
		Fused = (1 / (2 * (Sp / 1000))) * Math.sqrt(Tused / ML);
		Fnew = (1 / (2 * (Sp / 1000))) * Math.sqrt((Tnew / ML));
	}

	/**
	 * Overall width, height and length for V-belt drives. For ids 1, 13 and 26 to 29 the width is
	 * twice the edge plus (belts - 1) times the groove pitch: edge 10, pitch 15 and 3 belts give
	 * 20 + 30 = 50. Other ids take the listed pulley width through getOverallWidth; when pos is
	 * negative, the belt count is first looked up in arrNG, and any exception falls back to the
	 * formula. Height is the larger diameter plus the result's outside-diameter differential.
	 * Length adds half of each diameter, the centre distance and that differential.
	 */
	private void getOverallDimensionsV() {
		maxdiam = Math.max(rs.getDriveR(), rs.getDriveN());
		mindiam = Math.min(rs.getDriveR(), rs.getDriveN());
		switch (rs.getBeltid()) {
		case 1:
		case 13:
		case 26:
		case 27:
		case 28:
		case 29:
			// OverallWidth = W = 2*u+(bs-1)*e
			OverallWidth = 2 * rs.getEdgeOfPulley() + (rs.getNoBelts() - 1)
					* (rs.getCentreToCentreOfGrooves());
			break;
		default:
			if (rs.getPos() < 0) // doesn't exist in db
				try {
					// If the count is not in arrNG, OverallWidth keeps its earlier value (null at
					// first), which FillDetails shows as 0.00.
					if (arrNG.contains(rs.getNoBelts())) {
						// Storing the index makes getOverallWidth pick the width that matches this
						// belt count.
						rs.setPos(arrNG.indexOf(rs.getNoBelts()));
						OverallWidth = Double.parseDouble(getOverallWidth());
					}
				} catch (Exception e) {
					OverallWidth = 2 * rs.getEdgeOfPulley()
							+ (rs.getNoBelts() - 1)
							* (rs.getCentreToCentreOfGrooves());
				}
			else
				OverallWidth = Double.parseDouble(getOverallWidth());
		}

		OverallHeight = maxdiam + rs.getOutsideDiameterDifferential();
		OverallLength = mindiam / 2 + maxdiam / 2 + rs.getCD()
				+ rs.getOutsideDiameterDifferential();
	}

	/**
	 * Synchronous dimensions. Ids 34 and 38 report width 0; the others use getOverallWidth. Pitch
	 * diameters come straight from rs in single mode and from teeth * pitch / PI otherwise. Length
	 * is half of each diameter plus the centre distance. Height is the larger diameter plus the
	 * Belts outside-diameter differential, so the Belts query in FillDetails must come first.
	 */
	private void getOverallDimensionsSynch() {
		Double b = 0.0;

		switch (rs.getBeltid()) {
		case 34:
		case 38:
			b = 0.0;
			break;
		default:
			b = Double.parseDouble(getOverallWidth());
			break;
		}
		OverallWidth = b;

		if (isSingleSolution) {
			SynchDriver = rs.getDriveR();
			SynchDriven = rs.getDriveN();
		} else {
			SynchDriver = rs.getDriveR() * synchpitch / PI;
			SynchDriven = rs.getDriveN() * synchpitch / PI;
		}

		OverallLength = SynchDriver / 2 + SynchDriven / 2 + rs.getCD();

		// OverallHeight = Dd + Od mm
		if (SynchDriver > SynchDriven)
			OverallHeight = SynchDriver + OutsideDiameterDifferential;
		else
			OverallHeight = SynchDriven + OutsideDiameterDifferential;
	}

	/**
	 * Returns the overall width as text. When the belt count exceeds the last entry of arrNG,
	 * synchronous belts take a face width from the ";"-separated sprocket list and V-belts use the
	 * edge/groove formula. Otherwise the ","-separated pulley widths are used, taking index pos,
	 * or the first entry when pos is negative. An empty arrNG makes get(-1) throw, which
	 * getOverallDimensionsV catches. Returns "0.0" when a synchronous belt has no face widths.
	 */
	private String getOverallWidth() {
		String retval = "0.0";

		if (rs.getNoBelts() > arrNG.get(arrNG.size() - 1)) {
			if (rs.getIsSynchBelt()) {
				if (!Utilities.isEmpty(rs.getSynchSprocketFaceWidth())) {
					ArrayList<String> arrW = new ArrayList<String>();
					String[] w = rs.getSynchSprocketFaceWidth().split(";");
					for (int i = 0; i < w.length; i++)
						arrW.add(w[i]);

					if (rs.getPos() < 0) // doesn't exist in db
						retval = arrW.get(0).toString();
					else
						retval = arrW.get(rs.getPos()).toString();
				}
			} else
				retval = String.valueOf(2 * rs.getEdgeOfPulley()
						+ (rs.getNoBelts() - 1)
						* (rs.getCentreToCentreOfGrooves()));
		} else {
			if (!Utilities.isEmpty(rs.getPulleyWidth())) {
				ArrayList<String> arrW = new ArrayList<String>();
				String[] w = rs.getPulleyWidth().split(",");
				for (int i = 0; i < w.length; i++)
					arrW.add(w[i]);

				if (rs.getPos() < 0) // doesn't exist in db
					retval = arrW.get(0).toString();
				else
					retval = arrW.get(rs.getPos()).toString();
			} else
				retval = String.valueOf(2 * rs.getEdgeOfPulley()
						+ (rs.getNoBelts() - 1)
						* (rs.getCentreToCentreOfGrooves()));
		}
		return retval;
	}

	/**
	 * Synchronous tensions. Belt id 38 multiplies mass per metre by the count; the others
	 * interpolate it from the getMassLKgm pair list, keyed by count. Tpu = rated power * 1000 /
	 * belt speed: 5 at 10 m/s gives 500 N. C3 comes from the table below, looked up by (larger -
	 * smaller diameter) / centre distance. T1 = Tpu * C3 + Tc and T2 = Tpu * (C3 - 1) + Tc, so
	 * Tused = Tpu * (C3 - 0.5) + Tc and Tnew = 1.4 * Tused.
	 */
	private void ForcesSynch() {
		Double Acr, pc, dr, dn;

		if (rs.getBeltid() == 38)
			ML = Double.parseDouble(rs.getMassLKgm()) * rs.getNoBelts();
		else
			ML = cAprox2(rs.getMassLKgm(), rs.getNoBelts(), false);

		Tc = ML * Math.pow(rs.getBeltSpeed(), 2); // N

		// Tu = 1000*RPu / V, N
		Tpu = Double.parseDouble(inputValues.getAsString("tbRP")) * 1000
				/ rs.getBeltSpeed();

		Acr = 0.0;
		pc = 0.0;

		if (isSingleSolution) {
			dr = rs.getDriveR();
			dn = rs.getDriveN();
		} else {
			dr = rs.getDriveR() * synchpitch / PI;
			dn = rs.getDriveN() * synchpitch / PI;
		}

		maxdiam = Math.max(dr, dn);
		mindiam = Math.min(dr, dn);
		pc = (maxdiam - mindiam) / rs.getCD();
		// The list holds x;y pairs, and the ratio pc picks a factor by linear interpolation.
		// Example: pc 0.55 lies between 0.5 (1.115) and 0.6 (1.130), giving 1.115 + 0.15 * 0.05 =
		// 1.1225. With Tpu 500 and Tc 20 this gives T1 = 581.25, T2 = 81.25, Tused = 331.25 and
		// Tnew = 463.75.
		Acr = cAprox2(
				"0.0;1.070;0.1;1.080;0.2;1.090;0.3;1.095;0.4;1.100;0.5;1.115;0.6;1.130;0.7;1.145;0.8;1.160;0.9;1.180;1.0;1.200;1.1;1.220;1.2;1.250;1.3;1.290;1.4;1.340;1.5;1.400",
				pc, false);
		Double C3 = Acr;

		T1 = Tpu * C3 + Tc;
		T2 = Tpu * (C3 - 1) + Tc;

		Tused = 0.5 * (T1 + T2);
		Tnew = Tused * 1.4;
		HLSused = 2 * Tused;
		HLSnew = 2 * Tnew;
		// Sp = sqrt(Axc^2-((Dd-Dd)/2)^2) mm
		Sp = Double
				.parseDouble(formatter2
						.format(Math.sqrt(Math.pow(rs.getCD(), 2)
								- Math.pow(
										(maxdiam.doubleValue() - mindiam
												.doubleValue()) / 2, 2))));

		// Here Sp is rounded to two decimals after the square root, whereas ForcesV rounds the
		// centre distance first.
		Fused = (1 / (2 * (Sp / 1000))) * Math.sqrt(Tused / ML);
		Fnew = (1 / (2 * (Sp / 1000))) * Math.sqrt((Tnew / ML));

		HLDnew = HLSnew - 2 * Tc;
		HLDused = HLSused - 2 * Tc;

		// The deflection force adds to the tension the modulus factor scaled by span over belt
		// length and by the belt count, then divides the sum by 157.
		FDnew = (Tnew + (Sp / rs.getBeltLength()) * rs.getNormModulusFactor()
				* rs.getNoBelts())
				/ 157.0;
		FDused = (Tused + (Sp / rs.getBeltLength())
				* rs.getNormModulusFactor() * rs.getNoBelts())
				/ 157.0;
	}

	// Y,X, InputX
	private Double linear(int i, Double[] x, Double[] Y, Double inputx) {
		int k;
		Double v = 0.0;
		Double tg;
		if (!(inputx < x[0])) {
			for (k = 0; k <= (i - 1); k++) {
				if (x[k] <= inputx & inputx < x[k + 1]) {
					if (inputx == x[k])
						v = Y[k];
					else {
						tg = (Y[k + 1] - Y[k]) / (x[k + 1] - x[k]);
						v = Y[k] + tg * (inputx - x[k]);
					}
					return v;
				}
			}
			if (inputx == x[i])
				return Y[i];
			else {
				if (inputx > x[i]) {
					tg = (Y[i] - Y[i - 1]) / (x[i] - x[i - 1]);
					v = Y[i] + tg * (inputx - x[i]);
				}
			}
		} else {
			tg = (Y[1] - Y[0]) / (x[1] - x[0]);
			v = Y[0] - tg * (x[0] - inputx);
		}
		return v;
	}

	// strArStringa, vrednost za aproksimaciju, da li da bude inverzna
	private Double cAprox(String InputList, Double ReqVal, Boolean inverse) {
		// Y,X, InputX
		Double[] x = new Double[100];
		Double[] y = new Double[100];

		for (int i = 0; i < 100; i++) {
			x[i] = 0.0;
			y[i] = 0.0;
		}
		String list = InputList + ";";
		int xIdx = 1, yIdx = 1, len = 0;
		Double number;

		x[0] = 0.0;
		y[0] = 0.0;

		for (int i = 0; i < list.length(); i++) {
			if (";".equals(list.substring(i, i + 1))) {
				number = Double.parseDouble(list.substring(i - len, i));
				if (xIdx == yIdx) {
					x[xIdx] = number;
					xIdx++;
				} else {
					y[yIdx] = number;
					yIdx = xIdx;
				}
				len = 0;
			} else
				len += 1;
		}
		return inverse ? linear(yIdx, y, x, ReqVal) : linear(yIdx, x, y, ReqVal);
	}

	// Y,X, InputX
	private Float linear2(int i, Float[] x, Float[] Y, Double reqVal) {
		int k;
		Double v = 0.0;
		Double tg;
		if (!(reqVal < x[0])) {
			for (k = 0; k <= (i - 1); k++) {
				if (x[k] <= reqVal & reqVal < x[k + 1]) {
					if (reqVal.doubleValue() == x[k].floatValue())
						v = (double) Y[k];
					else {
						tg = (double) ((Y[k + 1] - Y[k]) / (x[k + 1] - x[k]));
						v = Y[k] + tg * (reqVal - x[k]);
					}
					return Float.parseFloat(v.toString());
				}
			}
			if (reqVal.doubleValue() == x[i].floatValue())
				return Float.parseFloat(Double.valueOf(Y[i]).toString());
			else {
				if (reqVal > x[i]) {
					tg = (double) ((Y[i] - Y[i - 1]) / (x[i] - x[i - 1]));
					v = Y[i] + tg * (reqVal - x[i]);
				}
			}
		} else {
			tg = (double) ((Y[1] - Y[0]) / (x[1] - x[0]));
			v = Y[0] - tg * (x[0] - reqVal);
		}
		return Float.parseFloat(v.toString());
	}

	/**
	 * Parses "x1;y1;x2;y2;..." into parallel arrays at slots 1 to n. Slot 0 and all unused slots
	 * stay 0. It then interpolates through linear2; inverse swaps the roles of x and y. Each ";"
	 * ends a token, so the appended ";" makes sure the last value is parsed. Values are held as
	 * float, so results carry float precision, and at most 99 pairs fit.
	 */
	private Double cAprox2(String InputList, Double ReqVal, Boolean inverse) {
		// Y,X, InputX
		Float[] x = new Float[100];
		Float[] y = new Float[100];

		for (int i = 0; i < 100; i++) {
			x[i] = 0.0f;
			y[i] = 0.0f;
		}
		String list = InputList + ";";
		int xIdx = 1, yIdx = 1, len = 0;
		Float number;

		x[0] = 0.0f;
		y[0] = 0.0f;

		for (int i = 0; i < list.length(); i++) {
			if (";".equals(list.substring(i, i + 1))) {
				number = Float.parseFloat(list.substring(i - len, i));
				// xIdx == yIdx means the next token is an x. After each y, yIdx catches up with
				// xIdx.
				if (xIdx == yIdx) {
					x[xIdx] = number;
					xIdx++;
				} else {
					y[yIdx] = number;
					yIdx = xIdx;
				}
				len = 0;
			} else
				len += 1;
		}
		return inverse ? Double.valueOf(linear2(yIdx, y, x, ReqVal)) : Double
				.valueOf(linear2(yIdx, x, y, ReqVal));
	}

	/**
	 * Maps a belt id to the pulley range id used by PulleysDiameters and the designation switches,
	 * according to the preferences. Metric: 1 to 4 and 13 to 16 fold onto 6 to 9 (13 gives 6, 14
	 * gives 7), and with QDNarrowWedgePulleys the ids 10 to 12, 21, 22 and 40 to 42 gain 100 (10
	 * gives 110). Imperial: QDClassicalPulleys adds 100 to 2 to 5 and 14 to 16, and
	 * QDNarrowWedgePulleys adds 100 to 10 to 12, 21, 22 and 40 to 42; with both set, all of these
	 * gain 100. Unlisted ids pass through unchanged.
	 */
	private int getDifferentPulleysId(int oldid) {
		int retval = oldid;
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
			if (QDNarrowWedgePulleys) {
				switch (oldid) {
				case 10:
					retval = 10 + 100;
					break;
				case 11:
					retval = 11 + 100;
					break;
				case 12:
					retval = 12 + 100;
					break;
				case 21:
					retval = 21 + 100;
					break;
				case 22:
					retval = 22 + 100;
					break;
				case 40:
					retval = 40 + 100;
					break;
				case 41:
					retval = 41 + 100;
					break;
				case 42:
					retval = 42 + 100;
					break;
				}
			}
		} else { // imperial
			if (QDClassicalPulleys & QDNarrowWedgePulleys)
				switch (oldid) {
				case 2:
					retval = 2 + 100;
					break;
				case 3:
					retval = 3 + 100;
					break;
				case 4:
					retval = 4 + 100;
					break;
				case 5:
					retval = 5 + 100;
					break;
				case 10:
					retval = 10 + 100;
					break;
				case 11:
					retval = 11 + 100;
					break;
				case 12:
					retval = 12 + 100;
					break;
				case 14:
					retval = 14 + 100;
					break;
				case 15:
					retval = 15 + 100;
					break;
				case 16:
					retval = 16 + 100;
					break;
				case 21:
					retval = 21 + 100;
					break;
				case 22:
					retval = 22 + 100;
					break;
				case 40:
					retval = 40 + 100;
					break;
				case 41:
					retval = 41 + 100;
					break;
				case 42:
					retval = 42 + 100;
					break;
				}
			if (QDClassicalPulleys & !QDNarrowWedgePulleys)
				switch (oldid) {
				case 2:
					retval = 2 + 100;
					break;
				case 3:
					retval = 3 + 100;
					break;
				case 4:
					retval = 4 + 100;
					break;
				case 5:
					retval = 5 + 100;
					break;
				case 14:
					retval = 14 + 100;
					break;
				case 15:
					retval = 15 + 100;
					break;
				case 16:
					retval = 16 + 100;
					break;
				}
			if (!QDClassicalPulleys & QDNarrowWedgePulleys)
				switch (oldid) {
				case 10:
					retval = 10 + 100;
					break;
				case 11:
					retval = 11 + 100;
					break;
				case 12:
					retval = 12 + 100;
					break;
				case 21:
					retval = 21 + 100;
					break;
				case 22:
					retval = 22 + 100;
					break;
				case 40:
					retval = 40 + 100;
					break;
				case 41:
					retval = 41 + 100;
					break;
				case 42:
					retval = 42 + 100;
					break;
				}
		}
		return retval;
	}
}
