/*
 * Runs the single-belt input screen. For the belt id in selectedBelts, it loads pulley diameters,
 * belt lengths, groove counts and two belt constants from SQLite. It then keeps speeds, pulley
 * sizes, centre distance, belt length and power/torque consistent as fields lose focus. Each
 * toggle button's tag marks the derived quantity with "0": one of the four speed/pulley values,
 * and either the centre distance or the length. The focus listeners recompute only the tagged
 * values, passing the speed ratio between methods through the shared RR field. Static fields carry
 * the belt choice and the clear and service-factor flags in from other screens, so they must be
 * set before onCreate runs. The Next buttons validate the form, pack it into a ContentValues and
 * hand it, with the lookup lists, to SingleResults's static setters before starting that screen.
 */
package ini.ptCalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingleInput extends Activity {
	
	/**
	 * Used for π in every formula on this screen, including the power–torque factor 30000/π and
	 * the conversion from tooth count to pitch diameter, count × pitch / π.
	 */
	private final static Double PI=3.14159;
	/**
	 * Set through setSelectedBelts before this screen starts. Element 0 is parsed as the belt id
	 * throughout, so the list must not be empty.
	 */
	public static ArrayList<String> selectedBelts = new ArrayList<String>();
	/**
	 * Everything these formatters write is parsed back with Double.parseDouble, so they write '.'
	 * as the decimal separator whatever the default locale. "##" rounds to a whole
	 * number. "#.0" and "#.00" drop the leading zero below 1, so 0.5 becomes ".50".
	 */
	private final static NumberFormat formatter0 = new DecimalFormat("##", new DecimalFormatSymbols(Locale.US));
	private final static NumberFormat formatter1 = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
	private final static NumberFormat formatter2 = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Groove counts parsed from the driver pulley's comma-separated nogrooves value. Static, and
	 * refilled in place with clear() on each driver reload rather than replaced, so the same list
	 * object is handed to SingleResults.
	 */
	private static ArrayList<Double> arrNG = new ArrayList<Double>();
	/**
	 * Numeric diameters for the current belt, index for index with the driver/driven key list but
	 * without the " #" suffix; getStockPulleyDsgn uses membership here to decide whether a
	 * diameter is a listed one.
	 */
	private static ArrayList<Double> arrP = new ArrayList<Double>();
	/**
	 * When true, onCreate skips restoring the editable spinners through FormPopulator, so a newly
	 * chosen belt starts from its own default keys.
	 */
	public static Boolean selectedBeltChanged = false;
	/**
	 * Set by the More Options link before leaving; onCreate reapplies the returned service factor
	 * when it sees this flag and then clears it, so it acts once.
	 */
	public static Boolean backFromMoreOptions = false;
	/**
	 * Service factor texts returned from the options screen: the first is used for belts that are
	 * not treated as synchronous, the second when isSynchBelt is set.
	 */
	public static String sfvFromMoreOptions;
	public static String sfsFromMoreOptions;
	/**
	 * Preferences file holding the pulley-family and slip switches read in onCreate, plus the
	 * one-shot values left by the belt selection charts.
	 */
	private static final String PREFS_NAME = "AdditionalSettings";
	/**
	 * Pulley-family switches loaded from preferences in onCreate; getDifferentPulleysId uses them
	 * to map the belt id to the belt_id of the pulley table. Being static, they keep the last
	 * loaded values across instances.
	 */
	private static Boolean MetricPulleys;
	private static Boolean QDClassicalPulleys;
	private static Boolean QDNarrowWedgePulleys;
	/**
	 * When true, speed and pulley conversions multiply or divide by the belt-dependent
	 * SlipCoefficient; when false the coefficient is still chosen but left out of the result.
	 */
	private static Boolean Slip;
	private Double DrivenSpeed;
	/**
	 * Speed ratio, driver speed over driven speed, shared between methods. The driver-speed
	 * listener, setDrivenSpeedByPulleys, setDrivenPulleyBySpeeds and the ratio setters rebuild it,
	 * but setDriverSpeedByRatio only reads it, so that method depends on its caller having just
	 * set RR.
	 */
	private Double RR;
	/**
	 * Belt-dependent slip factor: 0.995 for ids 23–25 and 39–42, 1.0 for ids 30–38, otherwise
	 * 0.985.
	 */
	private Double SlipCoefficient;
	/**
	 * Pitch diameters for synchronous belts, recomputed as tooth count × synchpitch / PI wherever
	 * they are needed; they are scratch values and are not kept in step with the fields.
	 */
	private Double SynchDriver;
	private Double SynchDriven;
	/**
	 * Six toggle buttons whose String tags hold the mode. A tag of "0" marks the quantity derived
	 * from the others, drawn with btninactive and with its input disabled; "1" marks a quantity
	 * the user enters. The click handlers leave exactly one of the four speed/pulley tags, and one
	 * of cbCD/cbLength, at "0".
	 */
	private Button cbDriverSpeed;
	private Button cbDrivenSpeed;
	private Button cbDriverPulley;
	private Button cbDrivenPulley;
	private Button cbCD;
	private Button cbLength;
	private EditText tbSDriver;
	private EditText tbSDriven;
	private EditText tbCD;
	/**
	 * Editable combo boxes whose text may end in " #" for status-2 diameters, so every numeric
	 * read strips that suffix before parsing.
	 */
	private Editable_spinner cmbDriver;
	private Editable_spinner cmbDriven;
	private Editable_spinner cmbLength;
	private Editable_spinner cmbLengthIn;
	/**
	 * Row holding the inch length; it is shown only for belt ids that have inch lengths.
	 */
	private RelativeLayout rlLenghtIn;
	private Editable_spinner cmbNG;
	private EditText tbRP;
	private EditText tbT;
	private EditText tbSF;
	private TextView tvSF;
	private TextView tvBeltLength;
	private TextView tvBeltLengthIn;
	private TextView tvMoreOptions;
	/**
	 * Created in the field initializer with this Activity. Several query paths call openDataBase
	 * first, because each of them closes the database when it is done.
	 */
	private DatabaseHelper db = new DatabaseHelper(this);
	/**
	 * Reused for every submission; GetInputValues clears and refills it before it goes to
	 * SingleResults.
	 */
	ContentValues inputValues = new ContentValues();
	private Button btnBack; 
	private Button btnHome; 
	private Button btnNext;
	private Button btnMenu; 
	private Button btnReset; 
	private Button pbDriver;
	private Button pbDriven;
	private Button pbLength;
	private Button pbLengthIn;
	/**
	 * The field that last gained focus. A tap on the table background or the first Next button
	 * calls its focus-loss listener directly, so an edit the focus system has not yet committed
	 * still updates the derived values.
	 */
	private EditText editTextInFocus;
	/**
	 * True for belt ids 30–38. It switches diameters to tooth counts drawn at pitch diameter,
	 * lengths to pitch multiples, and the pulley stock query to exact tooth matches.
	 */
	private Boolean isSynchBelt;
	/**
	 * The diamcorrection column of the Belts row, added to both diameters whenever a speed ratio
	 * or belt speed is formed from pulley sizes.
	 */
	private Double diamcorr;
	/**
	 * The SynchPitch column of the same row; it scales tooth counts and snaps lengths for
	 * synchronous belts.
	 */
	private Double synchpitch;
	/**
	 * The stock-list dialog currently shown; its own item handler dismisses it.
	 */
	private AlertDialog popup;
	/**
	 * Reset to false on each Next press and set when checkInput fails, which blocks the handoff to
	 * the results screen.
	 */
	private Boolean err = false;
	/**
	 * Set from outside before this screen starts. When true, onCreate wipes the restored text and
	 * skips the second populateLayout; it is set back to false at the end of onCreate.
	 */
	public static Boolean clearAll;
	/**
	 * Last value computed by checkBeltSpeed, reset to 0 there whenever an input is missing.
	 */
	private Double Belt_speed = 0.0;
	/**
	 * Spinner ids that FormPopulator saves and restores, and that ShowMenu receives through its
	 * static field.
	 */
	int [] cmbs = {R.id.cmbDriver, R.id.cmbDriven, R.id.cmbLength, R.id.cmbLengthIn, R.id.cmbNG};
	/**
	 * Belt lengths in mm from BeltsLengths, in table id order. arrLIn holds the inch lengths at
	 * the same indexes, with 1.0 where the table has none, so indexOf in arrL locates the partner
	 * in arrLIn.
	 */
	private ArrayList<Double> arrL;
	private ArrayList<Double> arrLIn;
	
	
@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singleinput);
        cbDriverSpeed = (Button) findViewById(R.id.cbDriverSpeed);
        cbDrivenSpeed = (Button) findViewById(R.id.cbDrivenSpeed);
        cbDriverPulley = (Button) findViewById(R.id.cbDriverPulley);
        cbDrivenPulley = (Button) findViewById(R.id.cbDrivenPulley);
        tbSDriver =  (EditText)findViewById(R.id.tbSDriver);
        tbSDriven =  (EditText)findViewById(R.id.tbSDriven);
        tbCD = (EditText)findViewById(R.id.tbCD);
        cmbDriver = (Editable_spinner) findViewById(R.id.cmbDriver);
        cmbDriven = (Editable_spinner) findViewById(R.id.cmbDriven);
        cmbLength = (Editable_spinner) findViewById(R.id.cmbLength);
        cmbLengthIn = (Editable_spinner) findViewById(R.id.cmbLengthIn);
        tvBeltLength = (TextView)findViewById(R.id.tvBeltLength);
        tvBeltLengthIn = (TextView)findViewById(R.id.tvBeltLengthIn);
        // Default modes: the driven pulley and, below, the belt length are the derived values, so
        // their spinners start disabled.
        cbDriverSpeed.setTag("1");
        cbDrivenSpeed.setTag("1");
        cbDriverPulley.setTag("1");
        cbDrivenPulley.setTag("0");
        cbCD = (Button) findViewById(R.id.cbCD);
        cbLength = (Button) findViewById(R.id.cbLength);
        cbCD.setTag("1");
        cbLength.setTag("0");
        cmbDriven.setEn(false);
        cmbLength.setEn(false);
        cmbLengthIn.setEn(false);
        // Restores the saved contents of the layout. The tag checks that follow read whatever tags
        // are present afterwards, so the drawables and enabled states match the derived fields.
        FormPopulator.populateLayout(this, R.id.singleBeltInput); 
        if (clearAll != null){
        	if (clearAll){
        		Utilities.clearAllTextInput(this, R.id.singleBeltInput);
        	}
        }
        // Each block applies the look of one mode when its tag reads "0": that button gets
        // btninactive and its input is disabled, while the other fields stay editable. The blocks
        // mirror the click handlers further down and must change with them.
        if (cbDriverSpeed.getTag() != null)
        	if(cbDriverSpeed.getTag().equals("0")){
        		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive)); 
        		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		tbSDriver.setEnabled(false);
        		tbSDriven.setEnabled(true);
        		cmbDriver.setEn(true);
        		cmbDriven.setEn(true);
        	}
        if (cbDrivenSpeed.getTag() != null)
        	if(cbDrivenSpeed.getTag().equals("0")){
        		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
        		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
        		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		tbSDriver.setEnabled(true);
        		tbSDriven.setEnabled(false);
        		cmbDriver.setEn(true);
        		cmbDriven.setEn(true);
        	}
        if (cbDriverPulley.getTag() != null)
        	if(cbDriverPulley.getTag().equals("0")){
        		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
        		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
        		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		tbSDriver.setEnabled(true);
        		tbSDriven.setEnabled(true);
        		cmbDriver.setEn(false);
        		cmbDriven.setEn(true);
        	}
        if (cbDrivenPulley.getTag() != null)
        	if(cbDrivenPulley.getTag().equals("0")){
        		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
        		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
        		tbSDriver.setEnabled(true);
        		tbSDriven.setEnabled(true);
        		cmbDriver.setEn(true);
        		cmbDriven.setEn(false);
        	}
        // Centre distance derived from length: mm length entry is enabled. The grey label marks
        // the unit being edited, and the blue one the unit that a tap switches to.
        if (cbCD.getTag() != null)
        	if(cbCD.getTag().equals("0")){
        		cbCD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive)); 
        		cbLength.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
        		tbCD.setEnabled(false);
        		cmbLength.setEn(true);
        		cmbLengthIn.setEn(false);
        		tvBeltLength.setTextColor(Color.rgb(122, 122, 120));
        		tvBeltLengthIn.setTextColor(Color.rgb(0,102,204));
        	}
        // Length derived from the typed centre distance, so both length spinners stay disabled.
        if (cbLength.getTag() != null)
	        if(cbLength.getTag().equals("0")){
	    		cbCD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
	    		cbLength.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
	    		tbCD.setEnabled(true);
	    		cmbLength.setEn(false);
	    		cmbLengthIn.setEn(false);
	    	}        
        TableLayout tableLayout1 = (TableLayout) findViewById(R.id.tableLayout1);
        // A tap on the table background commits the focused field by calling its focus-loss
        // listener directly, then refreshes the inch length.
        tableLayout1.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) { 
        		if (editTextInFocus != null){
        			editTextInFocus.getOnFocusChangeListener().onFocusChange(editTextInFocus, false);
        			setInchBeltLength();
        		}
        	} 
		});
        rlLenghtIn = (RelativeLayout)findViewById(R.id.rlLenghtIn);
        cmbNG = (Editable_spinner)findViewById(R.id.cmbNG);
		tbRP =  (EditText)findViewById(R.id.tbRP);
		tbT =  (EditText)findViewById(R.id.tbT);
		tbSF =  (EditText)findViewById(R.id.tbSF);
		tvMoreOptions = (TextView) findViewById(R.id.tvMoreOptions);
        // Switches length entry to inches, but only while the length is an input (cbCD tag not
        // "1"). The labels swap colours so that the grey one marks the unit in use.
        tvBeltLengthIn.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) { 
	    		if (!cbCD.getTag().equals("1")){
    				Utilities.vibrate(SingleInput.this);
    				cmbLength.setEn(false);
    	    		cmbLengthIn.setEn(true);
    	    		tvBeltLength.setTextColor(Color.rgb(0,102,204));	
    	    		tvBeltLengthIn.setTextColor(Color.rgb(122, 122, 120));
    			}
	    	} 
		});
		// Belt ids in this list get the inch-length row and a tappable mm label; every other id
		// hides the inch row. Both labels start grey.
		switch (Integer.parseInt(selectedBelts.get(0))) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 21:
			case 22:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 40:
			case 41:
			case 42:
				tvBeltLength.setTextColor(Color.rgb(122, 122, 120)); 
	        	tvBeltLengthIn.setTextColor(Color.rgb(122, 122, 120));
	        	rlLenghtIn.setVisibility(View.VISIBLE);
	        	// Mirror of the inch-label handler: switches entry back to mm while the length is
	        	// an input.
	        	tvBeltLength.setOnClickListener(new OnClickListener(){
	        		public void onClick(View v) {
	        			if (!cbCD.getTag().equals("1")){
		        			Utilities.vibrate(SingleInput.this);
		        			cmbLength.setEn(true);
		        			cmbLengthIn.setEn(false);
		        			tvBeltLength.setTextColor(Color.rgb(122, 122, 120));	
		        			tvBeltLengthIn.setTextColor(Color.rgb(0,102,204));
		        		}
		        	} 
				});
				break;
			default:
				tvBeltLength.setTextColor(Color.rgb(122, 122, 120)); 
	        	tvBeltLengthIn.setTextColor(Color.rgb(122, 122, 120));
	        	rlLenghtIn.setVisibility(View.GONE);
			break;
		}
		
		tvSF = (TextView) findViewById(R.id.tvSF);
		// Ids 30–38 are handled as synchronous. The service factor field takes the matching value
		// returned from the options screen, if any, and the label text follows the belt kind.
		switch (Integer.parseInt(selectedBelts.get(0))) {
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				isSynchBelt=true;
				if (sfsFromMoreOptions != null){
					tbSF.setText(sfsFromMoreOptions );
				}
				tvSF.setText(getResources().getString(R.string.msg_89));
				break;
			default:
				isSynchBelt=false;
				if (sfvFromMoreOptions != null){
					tbSF.setText(sfvFromMoreOptions );
				}
				tvSF.setText(getResources().getString(R.string.msg_93));
				break;
		}
		btnBack = (Button)findViewById(R.id.btnBack);
		// Saves form and spinner state before going back, so that coming here again can restore it
		// through FormPopulator.
		btnBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Utilities.vibrate(SingleInput.this);
				FormPopulator.storeLayout(SingleInput.this, R.id.singleBeltInput);
				FormPopulator.storeEditableSpinners(SingleInput.this, cmbs) ;
				Intent myIntent = new Intent(SingleInput.this, SingleBeltSelection.class);
				SingleInput.this.startActivity(myIntent);
		    }
		});
        btnHome = (Button)findViewById(R.id.btnHome);
        // Returns to Main, clearing the activities above it, without saving the form.
        btnHome.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
	        	Intent myIntent = new Intent(SingleInput.this, Main.class);
	        	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
	        	SingleInput.this.startActivity(myIntent);
        	}
		});
		btnNext = (Button)findViewById(R.id.btnNext);
		// Commits the focused field first so its derived values are current, then saves state and
		// validates. Only a complete form goes on: GetInputValues copies the values, they pass
		// with the lookup lists to SingleResults, the drive drawing is saved as PNG, and the
		// results list there is set to null before the results screen starts.
		btnNext.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		Utilities.vibrate(SingleInput.this);
        		if (editTextInFocus != null){
        			editTextInFocus.getOnFocusChangeListener().onFocusChange(editTextInFocus, false);
        		}
        		FormPopulator.storeLayout(SingleInput.this, R.id.singleBeltInput);
        		FormPopulator.storeEditableSpinners(SingleInput.this, cmbs) ;
        		err=false;
        		// A failed check shows msg_7 and keeps the user on this screen.
        		if (!checkInput()){
            		err=true;
            		new AlertDialog.Builder(SingleInput.this).setTitle(R.string.app_name).setMessage(R.string.msg_7)
        			.setPositiveButton("OK", new DialogInterface.OnClickListener() {  public void onClick(DialogInterface dialog, int whichButton) {} }).show();
            	}
        		if (!err){
					GetInputValues();
					SingleResults.setInputValues(inputValues);
					SingleResults.setSelectedBelt(Integer.parseInt(selectedBelts.get(0)));
					SingleResults.setArrNG(arrNG);
					SingleResults.setCmbNG_Text(cmbNG.getText().toString());
					SingleResults.setArrL(arrL);
					SingleResults.setArrP(arrP); 
					DrawingViewDrive drv = (DrawingViewDrive) findViewById(R.id.drawingView1);
					// A failed PNG save is only logged; the results screen still starts.
					try {
						drv.saveToPng();
					} catch (FileNotFoundException e) { e.printStackTrace(); }
					SingleResults.setListOfResults(null);
					Intent myIntent = new Intent(SingleInput.this, SingleResults.class);
					SingleInput.this.startActivity(myIntent);
				}
        	}
		});
		
		// The same handoff for the second Next button, reusing the btnNext field. Unlike the
		// first, it does not call the focused field's listener first.
		btnNext = (Button)findViewById(R.id.btnNextStep);
		btnNext.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) { 
        		Utilities.vibrate(SingleInput.this);
        		FormPopulator.storeLayout(SingleInput.this, R.id.singleBeltInput);
        		FormPopulator.storeEditableSpinners(SingleInput.this, cmbs) ;
        		err=false;
        		if (!checkInput()){
            		err=true;
            		new AlertDialog.Builder(SingleInput.this).setTitle(R.string.app_name).setMessage(R.string.msg_7)
        			.setPositiveButton("OK", new DialogInterface.OnClickListener() {  public void onClick(DialogInterface dialog, int whichButton) {} }).show();
            	}
        		if (!err){
        			GetInputValues();
					SingleResults.setInputValues(inputValues);
					SingleResults.setSelectedBelt(Integer.parseInt(selectedBelts.get(0)));
					SingleResults.setArrNG(arrNG);
					SingleResults.setCmbNG_Text(cmbNG.getText().toString());
					SingleResults.setArrL(arrL);
					SingleResults.setArrP(arrP); 
					DrawingViewDrive drv = (DrawingViewDrive) findViewById(R.id.drawingView1);
					try {
						drv.saveToPng();
					} catch (FileNotFoundException e) { e.printStackTrace(); }
					SingleResults.setListOfResults(null);
					Intent myIntent = new Intent(SingleInput.this, SingleResults.class);
					SingleInput.this.startActivity(myIntent);
				}
        	}
		});
		btnMenu = (Button)findViewById(R.id.btnMenu);
		// Hands the spinner ids to ShowMenu through its static field before opening the popup for
		// this screen.
		btnMenu.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		ShowMenu.cmbs = cmbs;
	        	ShowMenu.showPopup(SingleInput.this, true, "SingleInput");
	    	}
		});
		// Saves the form and raises backFromMoreOptions so that onCreate, on return, applies the
		// service factor chosen on the options screen.
		tvMoreOptions.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) { 
	    		Utilities.vibrate(SingleInput.this);
	    		FormPopulator.storeLayout(SingleInput.this, R.id.singleBeltInput);
	    		ServiceFactors.setCalledFrom("Single");
	    		backFromMoreOptions=true;
	    		Intent myIntent = new Intent(SingleInput.this, ServiceFactors.class);
	    		SingleInput.this.startActivity(myIntent); 
	    	} 
		});
		
		// Makes driver speed the derived value and the other three of the four speed/pulley values
		// inputs. Each of the four handlers sets all four tags, so exactly one of them reads "0".
		cbDriverSpeed.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive)); 
	    		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		tbSDriver.setEnabled(false);
	    		tbSDriven.setEnabled(true);
	    		cmbDriver.setEn(true);
        		cmbDriven.setEn(true);
	    		cbDriverSpeed.setTag("0");
	    		cbDrivenSpeed.setTag("1");
	    		cbDriverPulley.setTag("1");
	    		cbDrivenPulley.setTag("1");
	    	} 
		});
		// Makes driven speed the derived value; its field is disabled and both pulley spinners
		// stay editable.
		cbDrivenSpeed.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
	    		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
	    		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		tbSDriver.setEnabled(true);
	    		tbSDriven.setEnabled(false);
	    		cmbDriver.setEn(true);
        		cmbDriven.setEn(true);
	    		cbDriverSpeed.setTag("1");
	    		cbDrivenSpeed.setTag("0");
	    		cbDriverPulley.setTag("1");
	    		cbDrivenPulley.setTag("1");
	    	} 
		});
		// Makes the driver diameter the derived value; its spinner is disabled and both speed
		// fields are editable.
		cbDriverPulley.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
	    		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
	    		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		tbSDriver.setEnabled(true);
	    		tbSDriven.setEnabled(true);
	    		cmbDriver.setEn(false);
        		cmbDriven.setEn(true);
	    		cbDriverSpeed.setTag("1");
	    		cbDrivenSpeed.setTag("1");
	    		cbDriverPulley.setTag("0");
	    		cbDrivenPulley.setTag("1");
	    	} 
		});
		// Makes the driven diameter the derived value, as in the default mode.
		cbDrivenPulley.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		cbDriverSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
	    		cbDrivenSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		cbDriverPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		cbDrivenPulley.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
	    		tbSDriver.setEnabled(true);
	    		tbSDriven.setEnabled(true);
	    		cmbDriver.setEn(true);
        		cmbDriven.setEn(false);
	    		cbDriverSpeed.setTag("1");
	    		cbDrivenSpeed.setTag("1");
	    		cbDriverPulley.setTag("1");
	    		cbDrivenPulley.setTag("0");
	    	} 
		});
		// Makes centre distance derived: tbCD is disabled, mm length entry is enabled, and the
		// inch label turns blue as the switchable unit.
		cbCD.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) { 
	    		Utilities.vibrate(SingleInput.this);
	    		cbCD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive)); 
	    		cbLength.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
	    		tbCD.setEnabled(false);
	    		cmbLength.setEn(true);
	    		cmbLengthIn.setEn(false);
	    		tvBeltLength.setTextColor(Color.rgb(122, 122, 120));
	    		tvBeltLengthIn.setTextColor(Color.rgb(0,102,204));
	    		cbCD.setTag("0");
				cbLength.setTag("1"); 
	    	} 
		});
		// Makes the length derived from the typed centre distance; both length spinners are
		// disabled and the label colours are left as they were.
		cbLength.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) { 
	    		Utilities.vibrate(SingleInput.this);
	    		cbCD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive)); 
	    		cbLength.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
	    		tbCD.setEnabled(true);
	    		cmbLength.setEn(false);
	    		cmbLengthIn.setEn(false);
	    		cbCD.setTag("1");
				cbLength.setTag("0");
	    	} 
		});
		
		

		btnReset = (Button)findViewById(R.id.btnReset);
		// Clears every text input, then puts the first key back into the diameter and mm length
		// spinners so the formulas have values to start from, and redraws.
		btnReset.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		Utilities.clearAllTextInput(SingleInput.this, R.id.singleBeltInput);
				cmbDriver = (Editable_spinner) findViewById(R.id.cmbDriver);
				cmbDriven = (Editable_spinner) findViewById(R.id.cmbDriven);
				cmbLength = (Editable_spinner) findViewById(R.id.cmbLength);
				cmbLengthIn = (Editable_spinner) findViewById(R.id.cmbLengthIn);
				List<String> keys = new ArrayList<String>();
				// Driver and driven get the same key list in onCreate, so the driver's first key
				// serves both.
				keys = cmbDriver.getKeys();
	    		cmbDriver.setText(keys.get(0));
	    		cmbDriven.setText(keys.get(0));
	    		keys = cmbLength.getKeys();
	    		cmbLength.setText(keys.get(0));
	    		
				// Any error from the inch list is swallowed, so a belt whose inch list has no
				// first entry still resets.
				try{
					keys = cmbLengthIn.getKeys();
					cmbLengthIn.setText(keys.get(0));
				}catch(Exception e) {}
	    		initDrw();
	    	}
		});
		
		//Open the shared preferences and set up the variables
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults apply when a key is absent: metric pulleys on, both QD families and slip off.
		MetricPulleys = settings.getBoolean("MetricTB", true);
		QDClassicalPulleys = settings.getBoolean("ClassicQD", false);
		QDNarrowWedgePulleys = settings.getBoolean("NarrowQD", false);
		Slip = settings.getBoolean("SlipCoefficient", false);
		
		// Open failures are only logged; the query below then runs on whatever db.database()
		// returns.
		try {
			db.openDataBase();
		} catch (SQLException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		// Only rows with status 1 or 2 are offered, in id order, and the query uses the mapped
		// pulley id rather than the raw belt id. Status-2 diameters get a " #" suffix, which every
		// numeric read later strips.
		Cursor cursor = database.query ("PulleysDiameters", new String [] {"id", "DatumDiam", "status"},"belt_id="+getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))+" and status in (1,2)", null, null, null, "id");
		cursor.moveToFirst();	
		List<String> keys = new ArrayList<String>();
		while (cursor.isAfterLast() == false) {
			if (cursor.getInt(2)==2){
				keys.add(cursor.getString(1)+ " #");
			}else{
				keys.add(cursor.getString(1));
			}
			cursor.moveToNext();
		}
		// arrP keeps the same diameters as numbers, index for index with the spinner keys.
		arrP=new ArrayList<Double>();
		for (int i=0;i<keys.size();i++) {
			arrP.add(Double.parseDouble(keys.get(i).replace(" #", "")));
		}
		cursor.close();
        cmbDriver.setKeys(keys);
        // keys.get(0) needs at least one pulley row; with none, onCreate throws here.
        String tbDriverContent = keys.get(0);
        String tbDrivenContent = keys.get(0);
        cmbDriven.setKeys(keys);
		// DefaultBeltLengthIndex picks the length shown first; it must be a valid index into the
		// length list built below.
		cursor = database.query("Belts", new String [] {"DefaultBeltLengthIndex"} ,"id=" + Integer.parseInt(selectedBelts.get(0)), null, null, null, null);
		cursor.moveToFirst();
		int blidx = cursor.getInt(0);
		cursor.close();
		// Lengths are queried by the raw belt id, unlike pulleys. The same cursor is walked twice:
		// first for mm lengths, then, after moveToFirst, for inch lengths.
		cursor = database.query ("BeltsLengths", new String [] {"id", "BeltLength", "BeltLengthIn"},"belt_id="+Integer.parseInt(selectedBelts.get(0)), null, null, null, "id");
		cursor.moveToFirst();
		keys = new ArrayList<String>();
		while (cursor.isAfterLast() == false) {
			keys.add(cursor.getString(1));
			cursor.moveToNext();
		}
        cmbLength.setKeys(keys);
        String tbLengthContent = keys.get(blidx);
        arrL=new ArrayList<Double>();
		for (int i=0;i<keys.size();i++){
			arrL.add(Double.parseDouble(keys.get(i)));
		}
		cursor.moveToFirst();	
		keys = new ArrayList<String>();
		while (cursor.isAfterLast() == false) {
			// An empty inch entry becomes "" in the spinner and 1.0 in arrLIn, so both lists keep
			// arrL's length.
			if (!cursor.isNull(2) && cursor.getString(2)!= ""){
				keys.add(cursor.getString(2));
			}else{
				keys.add("");
			}
			cursor.moveToNext();
		}
        cmbLengthIn.setKeys(keys);
        arrLIn=new ArrayList<Double>();
		for (int i=0;i<keys.size();i++){
			if (Utilities.isEmpty(keys.get(i))){
				arrLIn.add(1.0);
			}else{
				arrLIn.add(Double.parseDouble(keys.get(i)));
			}
		}
		cursor.close();
		// Groove counts for the diameter now in the driver spinner; DatumDiam is matched as text
		// once the " #" suffix is removed. A row must exist, because getString on an empty cursor
		// throws.
		cursor = database.query ("PulleysDiameters", new String [] {"id", "nogrooves"},"belt_id="+getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))+" and DatumDiam='" + cmbDriver.getText().replace(" #", "")+"'", null, null, null, null);
		cursor.moveToFirst();	
		keys = new ArrayList<String>();
		// The groove list starts with the two message entries msg_97 and msg_98, followed by the
		// numeric counts; checkInput accepts any of these.
		keys.add(getResources().getString(R.string.msg_97));
		keys.add(getResources().getString(R.string.msg_98));
		String []ng;
		// Each comma-separated count must parse as a double, or onCreate throws in the loop below.
		ng = cursor.getString(1).split(",");
		cursor.close();
		arrNG.clear();
		for (int i=0;i<ng.length;i++) {
			keys.add(ng[i]);
			arrNG.add(Double.parseDouble(ng[i]));
		}
        cmbNG.setKeys(keys);
		// Of the columns read, only diamcorrection (index 3) and SynchPitch (index 20) are used.
		cursor = database.query ("Belts", new String [] {"id", "subtype_id", "name", "diamcorrection", "powercorrection", "diagram", "diagramorder", "diagramname", "pk1", "pk2", "pk3", "pk4", "massLKgm", "massWKgmm", "width", "height", "normModulusFactor", "CentreToCentreOfGrooves", "EdgeOfPulley", "OutsideDiameterDifferential", "SynchPitch", "SynchWidthMultiplier", "SynchSprocketFaceWidth", "DefaultBeltLengthIndex", },"id="+selectedBelts.get(0), null, null, null, null);
		cursor.moveToFirst();
		diamcorr = cursor.getDouble(3);
		// diamcorr and the belt id are also written into two EditTexts of the layout.
		EditText tbDiamCorr = (EditText)findViewById(R.id.tbDiamCorr);
		tbDiamCorr.setText(diamcorr.toString());
		EditText tbSelBeltType = (EditText)findViewById(R.id.tbSelBeltType);
		tbSelBeltType.setText(selectedBelts.get(0));
		synchpitch = cursor.getDouble(20);
		cursor.close();
		database.close();
		
		// One-shot prefill from the belt selection charts. When the flag is set, rated power, the
		// service factor for the belt kind and the speed of the faster shaft are copied in, torque
		// is derived, the flag is cleared and the form is saved.
		SharedPreferences.Editor editor = settings.edit();
		if (settings.getBoolean("VisitedBeltSelectionCharts", false)) {
			tbRP.setText(settings.getString("RatedPower", ""));
			if(isSynchBelt){
				tbSF.setText(settings.getString("SFS", ""));
			}else{
				tbSF.setText(settings.getString("SFV", ""));
			}
			// The stored speed goes to the driver field when FasterShaft is "Driver", otherwise to
			// the driven field.
			if(settings.getString("FasterShaft", "").equals("Driver")){
				tbSDriver.setText(settings.getString("Speed", ""));
			}else{
				tbSDriven.setText(settings.getString("Speed", ""));
			}
			editor.putBoolean("VisitedBeltSelectionCharts", false);
			editor.commit();
			setNewTorque();
			FormPopulator.storeLayout(this, R.id.singleBeltInput);
		}
        
        // Seeds both diameters with the first key and the length with the default index, then
        // derives the centre distance and inch length and checks the centre distance against the
        // diameters.
        EditText tbDriver = cmbDriver.getEditText();
        tbDriver.setText(tbDriverContent);
        EditText tbDriven = cmbDriven.getEditText();
        tbDriven.setText(tbDrivenContent);
        EditText tbLength = cmbLength.getEditText();
        tbLength.setText(tbLengthContent);
        setCenterDistanceByBeltLength();
        setInchBeltLength();
        checkCenterDistance();
        // These ids get a fixed starting length. Every other id, including 30–34 listed
        // explicitly, derives the length from the centre distance instead.
        switch (Integer.parseInt(selectedBelts.get(0))) {
			case 17:
				cmbLength.setText("550");
				break;
			case 19:
				cmbLength.setText("1110");
				break;
			case 23:
				cmbLength.setText("940");
				break;
			case 26:
				cmbLength.setText("220");
				break;
			case 27:
				cmbLength.setText("550");
				break;
			case 28:
				cmbLength.setText("830");
				break;
			case 29:
				cmbLength.setText("2000");
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				setBeltLengthByCenterDistance();
				break;
			case 39:
				cmbLength.setText("660");
				break;
			case 40:
				cmbLength.setText("740");
				break;
			default:
				setBeltLengthByCenterDistance();
				break;
		}
        // For the fixed-length ids, the length is snapped (synchronous belts only) and converted
        // to inches, and the centre distance is derived from it. If the length is empty, onCreate
        // returns here, before any focus listener or later setup is attached. The case falls
        // through to default, which does nothing.
        switch (Integer.parseInt(selectedBelts.get(0))) {
			case 17:
			case 19:
			case 23:
			case 26:
			case 27:
			case 28:
			case 29:
			case 39:
			case 40:
				if (Utilities.isEmpty(cmbLength.getText().toString())) return;
				if (isSynchBelt) correctBeltLengthSynch();
				setInchBeltLength();
				setCenterDistanceByBeltLength();
			default:
			break;
		}
        // Re-derives whichever of centre distance and length is marked "0", then fills an empty
        // centre distance with the recommended value and rechecks its range.
        if (cbCD.getTag().equals("0")) {
        	setCenterDistanceByBeltLength(); 
		}else{
			if (cbLength.getTag().equals("0")) {
			setBeltLengthByCenterDistance();
			}
		}
        if (Utilities.isEmpty(tbCD.getText().toString())) {
        	setRecomendedCenterDistance();
		}
        checkCenterDistance();
        initDrw();
		// Power and torque are linked by P = T·π·n/30000, with n the driver speed; leaving one
		// field recomputes the other. On focus, tbSDriver is recorded as the field to commit, so a
		// background tap or Next runs the driver-speed chain.
		tbRP.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) { 
				if (!hasFocus) { 
					if (Utilities.isEmpty(tbRP.getText().toString())) return;	
					setNewTorque(); 
				} else {
		    		editTextInFocus = (EditText)findViewById(R.id.tbSDriver); 
		    	}
				initDrw();
			} 
		});		
		// Leaving torque recomputes power from torque and driver speed; an empty field changes
		// nothing.
		tbT.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) { 
				if (!hasFocus) {
					if (Utilities.isEmpty(tbT.getText().toString())) return;	
					setNewRatingPower();
				} else {
		    		editTextInFocus = (EditText)findViewById(R.id.tbSDriver); 
		    	}
				initDrw();
			} 
		});	
		// Leaving driver speed updates torque first when power is filled, otherwise power from
		// torque. RR is then rebuilt from the pulleys as (driven + diamcorr)/(driver + diamcorr):
		// driver 100, driven 200, diamcorr 0 give 2. The derived speed, pulley, length or centre
		// distance follow in that order, then the belt speed check.
		tbSDriver.setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(tbRP.getText().toString())){
						if (!Utilities.isEmpty(tbT.getText().toString())) setNewRatingPower();
		    		}else{
		    			setNewTorque();
		    		}
		    		RR = (Math.max(Double.parseDouble(cmbDriver.getText().replace(" #", "")), Double.parseDouble(cmbDriven.getText().replace(" #", ""))) + diamcorr)/(Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", "")), Double.parseDouble(cmbDriven.getText().replace(" #", ""))) + diamcorr);
		    		if (Double.parseDouble(cmbDriver.getText().replace(" #", "")) > Double.parseDouble(cmbDriven.getText().replace(" #", ""))) RR = 1/RR;
		    		if (cbDrivenSpeed.getTag().equals ("0")) setDrivenSpeedByRatio(); 
		    		if (cbDrivenPulley.getTag().equals("0") || cbDriverPulley.getTag().equals("0")) setDrivenPulleyBySpeeds();
		    		if (cbLength.getTag().equals ("0")) setBeltLengthByCenterDistance();
		    		if (cbCD.getTag().equals("0")) setCenterDistanceByBeltLength(); 
		    		if (cbCD.getTag().equals("0")) checkCenterDistance();
					checkBeltSpeed();
				} else {
		    		editTextInFocus = (EditText) v; 
		    	}
		    	initDrw();
		    }
		});
		// Leaving driven speed: a derived pulley is solved from the two speeds, and both pulley
		// tags reach the same method, which picks the right setter. A derived driver speed is
		// instead solved from the pulleys and torque is refreshed. Length or centre distance then
		// follow.
		tbSDriven.setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(tbSDriven.getText().toString())) return;
		    		if (cbDrivenPulley.getTag().equals("0")) setDrivenPulleyBySpeeds();
		    		if (cbDriverPulley.getTag().equals("0")) setDrivenPulleyBySpeeds();
		    		if (cbDriverSpeed.getTag().equals("0")) {
		    			setDrivenSpeedByPulleys();
		    			setNewTorque();
		    		}
		    		if (cbCD.getTag().equals("0")) checkCenterDistance();
		    		if (cbLength.getTag().equals ("0")) setBeltLengthByCenterDistance();
		    		if (cbCD.getTag().equals ("0")) setCenterDistanceByBeltLength();
					checkBeltSpeed();
				} else {
		    		editTextInFocus = (EditText) v; 
				}
		    	initDrw();
		    } 
		});
		// A driver diameter change runs the chain: derive the other pulley or a speed, then length
		// or centre distance, check belt speed, and reload the groove list for the new diameter.
		// The EditText and popup-button listeners below repeat this chain.
		cmbDriver.setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(cmbDriver.getText().toString())) return;
		    		if (!isSynchBelt) roundDriverPulleyV();
		    		if (cbDrivenPulley.getTag().equals("0")) setDrivenPulleyByRatio();
		    		if (cbDriverPulley.getTag().equals("0")) setDriverPulleyByRatio();
		    		if (cbDrivenSpeed.getTag().equals("0") || cbDriverSpeed.getTag().equals("0")) setDrivenSpeedByPulleys();
		    		if (cbLength.getTag().equals("0")) setBeltLengthByCenterDistance();
		    		if (cbCD.getTag().equals("0")) setCenterDistanceByBeltLength(); 
					checkBeltSpeed();
					// The groove text chosen before the reload is kept so it can be restored for
					// synchronous belts.
					String oldGroove=cmbNG.getText();
					SQLiteDatabase database = db.database();
		    		// Reloads the groove counts from the first pulley row at or above the new
		    		// driver diameter; the cast makes this a numeric comparison, not a text one.
		    		// For synchronous belts the groove text chosen before the reload is put back.
		    		// Above the largest listed diameter no row is found, and the groove list stays.
		    		Cursor cursor= database.query("PulleysDiameters", new String [] {"id", "nogrooves"}, "belt_id="+getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))+" and cast(DatumDiam as numeric(9,2)) >= ?", new String [] {cmbDriver.getText().replace(" #", "")}, null, null, null);
					cursor.moveToFirst();
					if (cursor.getCount()==0) { cursor.close(); database.close(); initDrw(); return; }
					List<String> keys = new ArrayList<String>();
					keys.add(getResources().getString(R.string.msg_97));
					keys.add(getResources().getString(R.string.msg_98));
					String ng[]=cursor.getString(1).split(",");
					cursor.close(); database.close(); arrNG.clear();
					for (int i=0;i<ng.length;i++){
						keys.add(ng[i]);
						arrNG.add(Double.parseDouble(ng[i]));
					}
					cmbNG.setKeys(keys);
					if (isSynchBelt) cmbNG.setText(oldGroove);
				} else {
		    		editTextInFocus = (EditText)v; 
		    	}
		    	initDrw();
		    } 
		});	
		// Same chain as the spinner listener, but it reopens the database first and prints the
		// filter to standard output.
		cmbDriver.getEditText().setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(cmbDriver.getText().toString())) return;
		    		if (!isSynchBelt) roundDriverPulleyV(); 
		    		if (cbDrivenPulley.getTag().equals("0")) setDrivenPulleyByRatio();
		    		if (cbDriverPulley.getTag().equals("0")) setDriverPulleyByRatio();
		    		if (cbDrivenSpeed.getTag().equals("0") || cbDriverSpeed.getTag().equals("0")) setDrivenSpeedByPulleys();
		    		if (cbLength.getTag().equals("0")) setBeltLengthByCenterDistance();
		    		if (cbCD.getTag().equals("0")) setCenterDistanceByBeltLength(); 
					checkBeltSpeed();
					String oldGroove=cmbNG.getText();
					try{
						db.openDataBase();
					} catch (SQLException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace(); }
					SQLiteDatabase database = db.database();
		    		Cursor cursor= database.query("PulleysDiameters", new String [] {"id", "nogrooves"}, "belt_id="+getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))+" and cast(DatumDiam as numeric(9,2)) >= ?", new String [] {cmbDriver.getText().replace(" #", "")}, null, null, null);
		    		System.out.println("belt_id="+getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))+" and cast(DatumDiam >= " + cmbDriver.getText().replace(" #", "") + " as numeric(9,2))");
		    		cursor.moveToFirst();
					if (cursor.getCount()==0) { cursor.close(); database.close(); initDrw(); return; }
					List<String> keys = new ArrayList<String>();
					keys.add(getResources().getString(R.string.msg_97));
					keys.add(getResources().getString(R.string.msg_98));
					String ng[]=cursor.getString(1).split(",");
					cursor.close(); database.close(); arrNG.clear();
					for (int i=0;i<ng.length;i++){
						keys.add(ng[i]);
						arrNG.add(Double.parseDouble(ng[i]));
					}
					cmbNG.setKeys(keys);
					if (isSynchBelt) cmbNG.setText(oldGroove);
				} else {
		    		editTextInFocus = (EditText)v; 
		    	}
		    	initDrw();
		    } 
		});	
		// Same chain for the popup button; on focus it records the spinner's EditText as the field
		// to commit.
		cmbDriver.getPopupButton().setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(cmbDriver.getText().toString())) return;
		    		if (!isSynchBelt) roundDriverPulleyV(); 
		    		if (cbDrivenPulley.getTag().equals("0")) setDrivenPulleyByRatio();
		    		if (cbDriverPulley.getTag().equals("0")) setDriverPulleyByRatio();
		    		if (cbDrivenSpeed.getTag().equals("0") || cbDriverSpeed.getTag().equals("0")) setDrivenSpeedByPulleys();
		    		if (cbLength.getTag().equals("0")) setBeltLengthByCenterDistance();
		    		if (cbCD.getTag().equals("0")) setCenterDistanceByBeltLength(); 
					checkBeltSpeed();
					String oldGroove=cmbNG.getText();
					SQLiteDatabase database = db.database();
		    		Cursor cursor= database.query("PulleysDiameters", new String [] {"id", "nogrooves"}, "belt_id="+getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))+" and cast(DatumDiam as numeric(9,2)) >= ?", new String [] {cmbDriver.getText().replace(" #", "")}, null, null, null);
		    		cursor.moveToFirst();
					if (cursor.getCount()==0) { cursor.close(); database.close(); initDrw(); return; }
					List<String> keys = new ArrayList<String>();
					keys.add(getResources().getString(R.string.msg_97));
					keys.add(getResources().getString(R.string.msg_98));
					String ng[]=cursor.getString(1).split(",");
					cursor.close(); database.close();
					arrNG.clear();
					for (int i=0;i<ng.length;i++) keys.add(ng[i]);
					for (int i=0;i<ng.length;i++) arrNG.add(Double.parseDouble(ng[i]));
					cmbNG.setKeys(keys);
					if (isSynchBelt) cmbNG.setText(oldGroove);
				} else {
		    		editTextInFocus = cmbDriver.getEditText(); 
		    	}
		    	initDrw();
		    } 
		});	
		// A driven diameter change runs the pulley, speed and length chain without a groove
		// reload; the groove query reads only the driver diameter.
		cmbDriven.getEditText().setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(cmbDriven.getText().toString())) return;
		    		if (cbDrivenPulley.getTag().equals("0")) setDrivenPulleyByRatio();
		    		if (cbDriverPulley.getTag().equals("0")) setDriverPulleyByRatio();
		    		if (cbDrivenSpeed.getTag().equals("0") || cbDriverSpeed.getTag().equals("0")) setDrivenSpeedByPulleys();
		    		if (cbLength.getTag().equals("0")) setBeltLengthByCenterDistance();
		    		if (cbCD.getTag().equals("0")) setCenterDistanceByBeltLength(); 
					checkBeltSpeed();
				} else {
		    		editTextInFocus = (EditText)v; 
		    	}
		    	initDrw();
		    } 
		});	
		cmbDriven.getPopupButton().setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(cmbDriven.getText().toString())) return;
		    		if (cbDrivenPulley.getTag().equals("0")) setDrivenPulleyByRatio();
		    		if (cbDriverPulley.getTag().equals("0")) setDriverPulleyByRatio();
		    		if (cbDrivenSpeed.getTag().equals("0") || cbDriverSpeed.getTag().equals("0")) setDrivenSpeedByPulleys();
		    		if (cbLength.getTag().equals("0")) setBeltLengthByCenterDistance();
		    		if (cbCD.getTag().equals("0")) setCenterDistanceByBeltLength(); 
					checkBeltSpeed();
				} else {
		    		editTextInFocus = cmbDriven.getEditText(); 
		    	}
		    	initDrw();
		    } 
		});	
		// Leaving centre distance re-derives the length from it whatever the cbLength tag says.
		// For ids with inch lengths, the inch field is refreshed again when the new length is not
		// a listed one.
		tbCD.setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(tbCD.getText().toString())) return;
		    		setBeltLengthByCenterDistance();
		    		switch (Integer.parseInt(selectedBelts.get(0))) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 21:
						case 22:
						case 30:
						case 31:
						case 32:
						case 33:
						case 34:
						case 40:
						case 41:
						case 42:
							if (!arrL.contains(Double.parseDouble(cmbLength.getText().toString()))){
								setInchBeltLength();
							}
							break;
						default:
						break;
					}
				} else {
		    		editTextInFocus = (EditText)v; 
		    	}
		    	initDrw();
		    } 
		});	

		// Leaving the mm length: synchronous lengths snap to a pitch multiple, then the inch
		// length and centre distance follow.
		cmbLength.getEditText().setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(cmbLength.getText().toString())) return;
		    		if (isSynchBelt) correctBeltLengthSynch();
					setInchBeltLength();
					setCenterDistanceByBeltLength(); 
				} else {
		    		editTextInFocus = (EditText)v; 
		    	}
		    	initDrw();
		    } 
		});	
		// Leaving the inch length converts it to mm first, so the mm value drives the snap and the
		// centre distance.
		cmbLengthIn.getEditText().setOnFocusChangeListener(new OnFocusChangeListener(){
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (!hasFocus) { 
		    		if (Utilities.isEmpty(cmbLengthIn.getText().toString())) return;
		    		setMmBeltLength();
		    		if (isSynchBelt) correctBeltLengthSynch();
					setCenterDistanceByBeltLength(); 
				} else {
		    		editTextInFocus = (EditText)v; 
		    	}
		    	initDrw();
		    } 
		});	
		pbDriver = (Button)findViewById(R.id.pbDriver);
		pbDriven = (Button)findViewById(R.id.pbDriven);
		// Lists stock items matching the driver diameter's designation; choosing an entry only
		// closes the dialog. The result is split on "#" into a header and one product per entry,
		// or into msg_112 alone.
		pbDriver.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		AlertDialog.Builder builder = new AlertDialog.Builder(SingleInput.this);
		    	final String[] values = getStockPulleyDiameter(cmbDriver.getEditText().getText().toString().replace(" #", "")).split("#");
		    	final CharSequence[] charSequence = new CharSequence[values.length];
				for (int i = 0; i < values.length; i++) { charSequence[i] = values[i]; }
		    	builder.setItems(charSequence, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int item) {
		    	    	popup.dismiss();
		    	    }
		    	});
				popup = builder.create(); popup.show();
		    }
		});
		// Same stock list for the driven diameter.
		pbDriven.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		AlertDialog.Builder builder = new AlertDialog.Builder(SingleInput.this);
		    	final String[] values = getStockPulleyDiameter(cmbDriven.getEditText().getText().toString().replace(" #", "")).split("#");
		    	final CharSequence[] charSequence = new CharSequence[values.length];
				for (int i = 0; i < values.length; i++) { charSequence[i] = values[i]; }
		    	builder.setItems(charSequence, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int item) {
		    	    	popup.dismiss();
		    	    }
		    	});
				popup = builder.create(); popup.show();
		    }
		});
		pbLength = (Button)findViewById(R.id.pbLength); pbLengthIn= (Button)findViewById(R.id.pbLengthIn);
		// Stock belts for the current mm length, in the same "#"-separated form.
		pbLength.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) { 
	    		Utilities.vibrate(SingleInput.this);
	    		AlertDialog.Builder builder = new AlertDialog.Builder(SingleInput.this);
		    	final String[] values = getStockBeltLength().split("#");
		    	final CharSequence[] charSequence = new CharSequence[values.length];
				for (int i = 0; i < values.length; i++) { charSequence[i] = values[i]; }
		    	builder.setItems(charSequence, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int item) {
		    	    	popup.dismiss();
		    	    }
		    	});
				popup = builder.create(); popup.show();
		    }
		});
		
		// The inch button shows the same list as the mm button, because getStockBeltLength reads
		// only the mm length.
		pbLengthIn.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		Utilities.vibrate(SingleInput.this);
	    		AlertDialog.Builder builder = new AlertDialog.Builder(SingleInput.this);
		    	final String[] values = getStockBeltLength().split("#");
		    	final CharSequence[] charSequence = new CharSequence[values.length];
				for (int i = 0; i < values.length; i++) { charSequence[i] = values[i]; }
		    	builder.setItems(charSequence, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int item) {
		    	    	popup.dismiss();
		    	    }
		    	});
				popup = builder.create(); popup.show();
	    	} 
		});
		// Saved spinner texts override the seeded defaults unless the belt has just changed. The
		// layout is restored again unless a clear was requested, and the clear flag is then
		// consumed.
		if (!selectedBeltChanged) FormPopulator.populateEditableSpinners(this, cmbs);
        if (!Boolean.TRUE.equals(clearAll)) FormPopulator.populateLayout(this, R.id.singleBeltInput);
        clearAll = false;
        // Back from the options screen: reapply the returned service factor for the belt kind and
        // clear the flag so it applies once.
        if (backFromMoreOptions){
			switch (Integer.parseInt(selectedBelts.get(0))) {
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
					isSynchBelt=true;
					if (sfsFromMoreOptions != null){
						tbSF.setText(sfsFromMoreOptions );
					}
					tvSF.setText(getResources().getString(R.string.msg_89));
					break;
				default:
					isSynchBelt=false;
					if (sfvFromMoreOptions != null){
						tbSF.setText(sfvFromMoreOptions );
					}
					tvSF.setText(getResources().getString(R.string.msg_93));
					break;
			}
			backFromMoreOptions= false;
		}
    }
	/**
	 * Pushes the centre distance and diameters into the drive drawing, passing null for empty
	 * fields. Synchronous tooth counts are drawn at pitch diameter, so 20 teeth at pitch 5 give
	 * 100/3.14159 ≈ 31.83, while setDriverbaza and setDrivenbaza always get the raw spinner
	 * numbers. The drawing also gets the mapped pulley id.
	 */
	private void initDrw() {
		DrawingViewDrive drv = (DrawingViewDrive) findViewById(R.id.drawingView1);
		if(!Utilities.isEmpty(tbCD.getText().toString())){
    		drv.setCenterdist((float) Double.parseDouble(tbCD.getText().toString()));
		}else{
			drv.setCenterdist(null);
		}
		if(!Utilities.isEmpty(cmbDriver.getText())){
			if (isSynchBelt) {
				SynchDriver = Double.parseDouble(cmbDriver.getText().replace(" #", ""))*synchpitch/PI;
	    		drv.setDriver((float) Double.parseDouble(SynchDriver.toString()));
			}else{
	    		drv.setDriver((float) Double.parseDouble(cmbDriver.getText().replace(" #", "")));
			}
		}else{
			drv.setDriver(null);
		}
		if(!Utilities.isEmpty(cmbDriven.getText())){
			if (isSynchBelt) {
				SynchDriven = Double.parseDouble(cmbDriven.getText().replace(" #", ""))*synchpitch/PI;
	    		drv.setDriven((float) Double.parseDouble(SynchDriven.toString()));
			}else{
	    		drv.setDriven((float) Double.parseDouble(cmbDriven.getText().replace(" #", "")));
			}
		}else{
			drv.setDriven(null);
		}
		if(!Utilities.isEmpty(cmbDriver.getText())){
    		drv.setDriverbaza(Double.parseDouble(cmbDriver.getText().replace(" #", "")));
		}else{
			drv.setDriverbaza(null);
		}
		if(!Utilities.isEmpty(cmbDriven.getText())){
    		drv.setDrivenbaza(Double.parseDouble(cmbDriven.getText().replace(" #", "")));
		}else{
			drv.setDrivenbaza(null);
		}
    	drv.setBeltid(getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0))));
	}
	/**
	 * Returns false if any of ten required fields is empty, or if the groove text is neither a
	 * whole number nor one of the msg_97/msg_98 texts. The inch length and shaft fields are not
	 * checked.
	 */
	private Boolean checkInput() {
		Boolean retval = true;
		EditText et = (EditText) findViewById(R.id.tbRP);
		if (et.getText().toString().equals("")) retval = false;
		EditText et1 = (EditText) findViewById(R.id.tbT);
		if (et1.getText().toString().equals("")) retval = false;
		EditText et2 = (EditText) findViewById(R.id.tbSF);
		if (et2.getText().toString().equals("")) retval = false;
		EditText et3 = (EditText) findViewById(R.id.tbSDriver);
		if (et3.getText().toString().equals("")) retval = false;
		Editable_spinner ets = (Editable_spinner)findViewById(R.id.cmbDriver);
		if (ets.getText().toString().equals("")) retval = false;
		EditText et4 = (EditText) findViewById(R.id.tbSDriven);
		if (et4.getText().toString().equals("")) retval = false;
		Editable_spinner ets1 = (Editable_spinner)findViewById(R.id.cmbDriven);
		if (ets1.getText().toString().equals("")) retval = false;
		EditText et5 = (EditText) findViewById(R.id.tbCD);
		if (et5.getText().toString().equals("")) retval = false;
		Editable_spinner ets2 = (Editable_spinner)findViewById(R.id.cmbLength);
		if (ets2.getText().toString().equals("")) retval = false;
		Editable_spinner ets3 = (Editable_spinner)findViewById(R.id.cmbNG);
		if (ets3.getText().toString().equals("")) retval = false;
		// A groove text that parses as an int clears isText; any other text must equal one of the
		// two message strings.
		Boolean isText = true;
		if(!ets3.getText().toString().equals(R.string.msg_97)){
			if(!ets3.getText().toString().equals(R.string.msg_98)){
		    	try{
		    		Integer.parseInt(ets3.getText().toString());    
		    		isText =false;
		    	} catch (Exception e) {isText =true;}
			}
		}
		if (isText){
			Boolean ok = false;
			if (ets3.getText().toString().equals(getResources().getString(R.string.msg_97))) ok =true;
			if (ets3.getText().toString().equals(getResources().getString(R.string.msg_98))) ok =true;
			if (!ok) retval =false;
		}
		return retval;
	}
	/**
	 * Controls whether onCreate restores saved spinner texts on the next start.
	 */
	public static void setChangedSelectedBelt(Boolean changedSelBelt){
		selectedBeltChanged=changedSelBelt;
	}
	public static void setSelectedBelts(ArrayList<String> selBelts){
		selectedBelts=selBelts;
	}
	
	public static void setSfvFromMoreOptions(String sfv){
		sfvFromMoreOptions = sfv;
	}
	public static void setSfsFromMoreOptions(String sfs){
		sfsFromMoreOptions = sfs;
	}
	/**
	 * Maps a belt id to the belt_id used in PulleysDiameters, following the preference switches.
	 * With metric pulleys on, ids 1–4 and 13–16 map to 6–9, and with narrow QD also on, ids 10–12,
	 * 21–22 and 40–42 add 100; classical QD is then ignored. Example: metric on, 13 → 6; metric
	 * off with classical QD on, 3 → 103.
	 */
	private int getDifferentPulleysId(int oldid){
		int retval = oldid;
		if (MetricPulleys){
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
			default:
			break;
			}
			if (QDNarrowWedgePulleys){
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
				default:
				break;
				}
			}
		}else{
			// With metric off the three blocks are mutually exclusive; with both QD switches on,
			// the union of the two id lists adds 100.
			if (QDClassicalPulleys & QDNarrowWedgePulleys){
				switch (oldid) {
				case 2:	case 3: case 4: case 5:
				case 10: case 11: case 12:
				case 14: case 15: case 16:
				case 21: case 22: 
				case 40: case 41: case 42: 
					retval = oldid + 100;
					break;
				default:
				break;
				}
			}
			if (QDClassicalPulleys & !QDNarrowWedgePulleys){
				switch (oldid) {
				case 2: case 3: case 4: case 5:
				case 14: case 15: case 16:
					retval = oldid + 100;
					break;
				default:
				break;
				}
			}
			if (!QDClassicalPulleys & QDNarrowWedgePulleys){
				switch (oldid) {
				case 10: case 11: case 12:
				case 21: case 22: 
				case 40: case 41: case 42: 
					retval = oldid + 100;
					break;
				default:
				break;
				}
			}
		}
		return retval;
	}
	/**
	 * P = T·π·n/30000, with n the driver speed, at two decimals: T 100 and n 1500 give 15.71. Does
	 * nothing if either field is empty.
	 */
	private void setNewRatingPower() {
		if (!Utilities.isEmpty(tbT.getText().toString()) && !Utilities.isEmpty(tbSDriver.getText().toString())){
			tbRP.setText(formatter2.format((Double.parseDouble(tbT.getText().toString())*PI*Double.parseDouble(tbSDriver.getText().toString())/30000)));
		}
	}
	/**
	 * Inverse of setNewRatingPower, T = P·30000/(π·n): P 15.71 at n 1500 gives 100.01.
	 */
	private void setNewTorque() {
		if (!Utilities.isEmpty(tbRP.getText().toString()) && !Utilities.isEmpty(tbSDriver.getText().toString())){
			tbT.setText(formatter2.format(Double.parseDouble(tbRP.getText().toString())*30000/(PI*Double.parseDouble(tbSDriver.getText().toString()))));
		}
	}
	/**
	 * Driven speed = driver speed / RR, times the slip coefficient when Slip is on; RR is rebuilt
	 * from the pulleys here. Driver 1500, RR 2 and coefficient 0.985 give 750 × 0.985 = 738.75.
	 */
	private void setDrivenSpeedByRatio() {
		if (!Utilities.isEmpty(tbSDriver.getText().toString())){
			RR = (Math.max(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")))+diamcorr)/(Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")))+diamcorr);
			if (Double.parseDouble(cmbDriver.getText().replace(" #", ""))>Double.parseDouble(cmbDriven.getText().replace(" #", ""))) RR = 1/RR;		
			switch (Integer.parseInt(selectedBelts.get(0))) {
				case 23:
				case 24:
				case 25:
				case 39:
				case 40:
				case 41:
				case 42:
					SlipCoefficient = 0.995;		
					break;
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
					SlipCoefficient = 1.000;		
					break;
				default:
					SlipCoefficient = 0.985;		
					break;
			}
			DrivenSpeed=Double.parseDouble(tbSDriver.getText().toString())/RR;
			if (Slip) DrivenSpeed=DrivenSpeed*SlipCoefficient;
			tbSDriven.setText(formatter2.format(DrivenSpeed));
		}
	}

	/**
	 * Forms RR = driver speed / driven speed (1500 and 750 give 2) and calls whichever pulley
	 * setter is derived; both ratio setters rebuild RR the same way from the speed fields.
	 */
	private void setDrivenPulleyBySpeeds() {
		if (!Utilities.isEmpty(tbSDriver.getText().toString()) && !Utilities.isEmpty(tbSDriven.getText().toString())){
			RR = Math.max(Double.parseDouble(tbSDriver.getText().toString()),Double.parseDouble(tbSDriven.getText().toString()))/Math.min(Double.parseDouble(tbSDriver.getText().toString()),Double.parseDouble(tbSDriven.getText().toString()));
			if (Double.parseDouble(tbSDriver.getText().toString())<Double.parseDouble(tbSDriven.getText().toString())) RR = 1/RR;
			if (cbDrivenPulley.getTag().equals("0")) setDrivenPulleyByRatio();
			if (cbDriverPulley.getTag().equals("0")) setDriverPulleyByRatio();
		}
	}
	private void setDrivenPulleyByRatio() {
		if (!Utilities.isEmpty(cmbDriver.getText()) && !Utilities.isEmpty(tbSDriver.getText().toString()) && !Utilities.isEmpty(tbSDriven.getText().toString())){
			
			switch (Integer.parseInt(selectedBelts.get(0))) {
			case 23:
			case 24:
			case 25:
			case 39:
			case 40:
			case 41:
			case 42:
				SlipCoefficient = 0.995;
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				SlipCoefficient = 1.000;		
				break;
			default:
				SlipCoefficient = 0.985;
				break;
			}
			// Without slip the coefficient is forced to 1, so the formula below needs no branch.
			if (!Slip) SlipCoefficient=1.0;
			RR = Math.max(Double.parseDouble(tbSDriver.getText().toString()),Double.parseDouble(tbSDriven.getText().toString()))/Math.min(Double.parseDouble(tbSDriver.getText().toString()),Double.parseDouble(tbSDriven.getText().toString()));
			if (Double.parseDouble(tbSDriver.getText().toString())<Double.parseDouble(tbSDriven.getText().toString())) RR = 1/RR;
			// Driven diameter = RR*(driver + diamcorr)*slip - diamcorr. With RR 2, driver 100,
			// diamcorr 0 and no slip this is 200. Synchronous belts are rounded to a whole tooth
			// count.
			Double DrivenPulley = RR*(Double.parseDouble(cmbDriver.getText().replace(" #", ""))+diamcorr)*SlipCoefficient-diamcorr;
			if (isSynchBelt){
				// formatter0 rounds synchronous results to whole teeth: 199.6 becomes "200".
				cmbDriven.setText(formatter0.format(DrivenPulley));
			}else{
				cmbDriven.setText(formatter2.format(DrivenPulley));
			}
		}
	}
	/**
	 * Derived driver diameter = (driven + diamcorr)/(RR·slip) − diamcorr: driven 200, RR 2,
	 * diamcorr 0 and no slip give 100. Synchronous tooth counts round to a whole number.
	 */
	private void setDriverPulleyByRatio() {
		if (!Utilities.isEmpty(cmbDriven.getText()) && !Utilities.isEmpty(tbSDriver.getText().toString()) && !Utilities.isEmpty(tbSDriven.getText().toString())){
			
			switch (Integer.parseInt(selectedBelts.get(0))) {
			case 23:
			case 24:
			case 25:
			case 39:
			case 40:
			case 41:
			case 42:
				SlipCoefficient = 0.995;
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				SlipCoefficient = 1.000;		
				break;
			default:
				SlipCoefficient = 0.985;
				break;
			}
			if (!Slip) SlipCoefficient=1.0;
			// RR is driver speed / driven speed, as in setDrivenPulleyByRatio.
			RR = Math.max(Double.parseDouble(tbSDriver.getText().toString()),Double.parseDouble(tbSDriven.getText().toString()))/Math.min(Double.parseDouble(tbSDriver.getText().toString()),Double.parseDouble(tbSDriven.getText().toString()));
			if (Double.parseDouble(tbSDriver.getText().toString())<Double.parseDouble(tbSDriven.getText().toString())) RR = 1/RR;
			Double DriverPulley = (Double.parseDouble(cmbDriven.getText().replace(" #", ""))+diamcorr)/(RR*SlipCoefficient)-diamcorr;
			if (isSynchBelt){
				cmbDriver.setText(formatter0.format(DriverPulley));
			}else{
				cmbDriver.setText(formatter2.format(DriverPulley));
			}
		}
	}
	/**
	 * Length from centre distance C by L = 2C + 1.57(D+d) + (D−d)²/(4C), using pitch diameters for
	 * synchronous belts. D 200, d 100 and C 500 give 1000 + 471 + 5 = 1476.0. The result is then
	 * snapped for synchronous belts and the inch length refreshed.
	 */
	private void setBeltLengthByCenterDistance() {
		if (!Utilities.isEmpty(cmbDriver.getText()) && !Utilities.isEmpty(cmbDriven.getText()) && !Utilities.isEmpty(tbCD.getText().toString())){
			Double sum, diff;
			if (isSynchBelt) {
				SynchDriver = Double.parseDouble(cmbDriver.getText().replace(" #", ""))*synchpitch/PI;
				SynchDriven = Double.parseDouble(cmbDriven.getText().replace(" #", ""))*synchpitch/PI;
				diff = Math.max(SynchDriver, SynchDriven) - Math.min(SynchDriver, SynchDriven);
				sum = Math.max(SynchDriver, SynchDriven) + Math.min(SynchDriver, SynchDriven);
			}else{
				diff = Math.max(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", ""))) - Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")));
				sum = Math.max(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")))+Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")));
			}
			Double twoCd = 2*Double.parseDouble(tbCD.getText().toString());
			Double wrapAngle = (Math.asin(diff/(twoCd)))*180/PI;
			Double ratioLengthCenterdist = twoCd*Math.cos(wrapAngle)+PI*(sum)/2+PI*wrapAngle*diff/180;
			Double BeltLength = twoCd+1.57*sum+Math.pow(diff,2)/(2.0*twoCd);
			cmbLength.setText(formatter1.format(BeltLength));
			cbLength.getTag().equals("0");
			if (isSynchBelt) correctBeltLengthSynch();
			setInchBeltLength();
		}
	}
	/**
	 * Inverse of the length formula: with h = (L − 1.57(D+d))/4, C = h + √(h² − (D−d)²/8). L 1476,
	 * D 200 and d 100 give h 251.25 and C 500.00.
	 */
	private void setCenterDistanceByBeltLength(){
		if (!Utilities.isEmpty(cmbDriver.getText()) && !Utilities.isEmpty(cmbDriven.getText()) && !Utilities.isEmpty(cmbLength.getText())){
			Double sum, diff, CenterDistance ;
			if(isSynchBelt){
				SynchDriver = Double.parseDouble(cmbDriver.getText().replace(" #", ""))*synchpitch/PI;
				SynchDriven = Double.parseDouble(cmbDriven.getText().replace(" #", ""))*synchpitch/PI;
				diff = Math.max(SynchDriver, SynchDriven) - Math.min(SynchDriver, SynchDriven);
				sum = Math.max(SynchDriver, SynchDriven) + Math.min(SynchDriver, SynchDriven);
			}else{
				diff = Math.max(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", ""))) - Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")));
				sum = Math.max(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")))+Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")));
			}
			Double halfTerm = (Double.parseDouble(cmbLength.getText())-1.57*sum)/4;
			CenterDistance = halfTerm+Math.sqrt(Math.pow(halfTerm,2)-Math.pow(diff,2)/8.0); 
			tbCD.setText(formatter2.format(CenterDistance));
			// If the formatted result does not parse back as a number, the absolute value of the
			// radicand is used, so a too-short length still yields a number.
			try{
				Double.parseDouble(tbCD.getText().toString());
			}catch(Exception e){
				CenterDistance = halfTerm+Math.sqrt(Math.abs(Math.pow(halfTerm,2)-Math.pow(diff,2)/8.0)); 
				tbCD.setText(formatter2.format(CenterDistance));
			}
		}
	}
	
	/**
	 * For ids 30–38, a length not in the listed lengths snaps to the nearest multiple of
	 * synchpitch, with ties going down. Pitch 5 and 1478 give 295.6 teeth and become 1480; 1476
	 * becomes 1475. Whole multiples are left alone.
	 */
	private void correctBeltLengthSynch() {
		if (arrL != null && !Utilities.isEmpty(cmbLength.getText())){
			switch (Integer.parseInt(selectedBelts.get(0))) {
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
					if (arrL.contains(Double.parseDouble(cmbLength.getText()))) return;
					break;
				default:
					if (arrL.contains(Integer.parseInt(cmbLength.getText()))) return;
					break;
			}
			Double ratio =Double.parseDouble(cmbLength.getText())/synchpitch;
			if (Utilities.mod(ratio, 1) != 0){
				Double r1 = Math.floor(ratio);
				Double r2 = Math.ceil(ratio);
				if (r2*synchpitch-Double.parseDouble(cmbLength.getText()) < Double.parseDouble(cmbLength.getText())-r1*synchpitch)
				{
					cmbLength.setText(formatter2.format(r2*synchpitch));
				}else{
					cmbLength.setText(formatter2.format(r1*synchpitch));
				}
				setInchBeltLength();
			}
		}
	}
	/**
	 * A listed mm length shows its partner inch value from arrLIn. Any other length becomes
	 * mm/25.4 less a per-id offset, with no offset for ids 10–12, 21–22, 30–34 and 40–42: id 10 at
	 * 1270 mm gives "50.00". The cmbLength text must parse as a number on entry.
	 */
	private void setInchBeltLength() {
		if (arrL.contains(Double.parseDouble(cmbLength.getText().toString()))){
			cmbLengthIn.setText(String.valueOf(arrLIn.get(arrL.indexOf(Double.parseDouble(cmbLength.getText().toString())))));
		}else{
			switch (Integer.parseInt(selectedBelts.get(0))) {
			case 1:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 0.677316778)); 
				break;
			case 2:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 1.327200876)); 
				break;
			case 3:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 1.640896814)); 
				break;
			case 4:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 2.206042037)); 
				break;
			case 5:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 3.040787402)); 
				break;
			case 10:
			case 11:
			case 12:
			case 21:
			case 22:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 40:
			case 41:
			case 42:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4)); 
				break;
			case 13:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 0.678995231)); 
				break;
			case 14:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 1.349366655)); 
				break;
			case 15:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 1.633161089)); 
				break;
			case 16:
				cmbLengthIn.setText(formatter2.format(Double.parseDouble(cmbLength.getText().toString())/25.4 - 2.194444444)); 
				break;
			default:
				break;
			}
			String pomstr = cmbLengthIn.getText();
			// Trims a single character only, so "50.00" becomes "50.0", not "50".
			if (pomstr.endsWith("0")){
				pomstr = pomstr.substring(0,pomstr.length()-1);
				cmbLengthIn.setText(pomstr);
			}
			if (cmbLengthIn.getText() != null){
				if (!Utilities.isEmpty(cmbLengthIn.getText())){
					// A per-id offset can make short lengths negative; those are shown as 0.
					if (Double.parseDouble(cmbLengthIn.getText()) <0){
						cmbLengthIn.setText("0");  
					}
				}
			}
		}
	}
	/**
	 * Reverse of setInchBeltLength, (inches + the same per-id offset) × 25.4: 50 on id 10 gives
	 * 1270.00. Ids without a case leave the mm length unchanged.
	 */
	private void setMmBeltLength() {
		switch (Integer.parseInt(selectedBelts.get(0))) {
		case 1:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 0.677316778)*25.4)); 
			break;
		case 2:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 1.327200876)*25.4));
			break;
		case 3:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 1.640896814)*25.4)); 
			break;
		case 4:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 2.206042037)*25.4)); 
			break;
		case 5:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 3.040787402)*25.4)); 
			break;
		case 10:
		case 11:
		case 12:
		case 21:
		case 22:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 40:
		case 41:
		case 42:
			cmbLength.setText(formatter2.format(Double.parseDouble(cmbLengthIn.getText().toString())*25.4)); 
			break;
		case 13:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 0.678995231)*25.4)); 
			break;
		case 14:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 1.349366655)*25.4)); 
			break;
		case 15:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 1.633161089)*25.4)); 
			break;
		case 16:
			cmbLength.setText(formatter2.format((Double.parseDouble(cmbLengthIn.getText().toString()) + 2.194444444)*25.4)); 
			break;
		default:
			break;
		}
	}
	/**
	 * Skips when centre distance is the derived value; otherwise tbCD must parse. A value at or
	 * below 0.7(D+d), or at or above 2(D+d), calls setRecomendedCenterDistance. That method
	 * replaces only an empty value or one at most (D+d)/2, so with D+d 300 a value of 200 stays,
	 * while 140 becomes 300.00.
	 */
	private void checkCenterDistance() {
		if (Utilities.isEmpty(cmbDriver.getText()) || Utilities.isEmpty(cmbDriven.getText())) return;
		if (cbLength.getTag().equals("1") & cbCD.getTag().equals("0")) return; 
		if(isSynchBelt){
			SynchDriver = Double.parseDouble(cmbDriver.getText().replace(" #", ""))*synchpitch/PI;
			SynchDriven = Double.parseDouble(cmbDriven.getText().replace(" #", ""))*synchpitch/PI;
			if (Double.parseDouble(tbCD.getText().toString())<=(SynchDriver + SynchDriven)*0.7)setRecomendedCenterDistance();
			if (Double.parseDouble(tbCD.getText().toString())>=(SynchDriver + SynchDriven)*2)setRecomendedCenterDistance();
		}else{
			if (Double.parseDouble(tbCD.getText().toString())<=(Double.parseDouble(cmbDriver.getText().replace(" #", "")) + Double.parseDouble(cmbDriven.getText().replace(" #", "")))*0.7)setRecomendedCenterDistance();
			if (Double.parseDouble(tbCD.getText().toString())>=(Double.parseDouble(cmbDriver.getText().replace(" #", "")) + Double.parseDouble(cmbDriven.getText().replace(" #", "")))*2)setRecomendedCenterDistance();
		}
	}
	/**
	 * Fills an empty centre distance, or one at most half of D+d, with D+d, using pitch diameters
	 * for synchronous belts: D 200 and d 100 give 300.00.
	 */
	private void setRecomendedCenterDistance() {
		if (Utilities.isEmpty(cmbDriver.getText()) || Utilities.isEmpty(cmbDriven.getText())) return;
		if(isSynchBelt){
			SynchDriver = Double.parseDouble(cmbDriver.getText().replace(" #", ""))*synchpitch/PI;
			SynchDriven = Double.parseDouble(cmbDriven.getText().replace(" #", ""))*synchpitch/PI;
			if (Utilities.isEmpty(tbCD.getText().toString()))tbCD.setText(formatter2.format(SynchDriver + SynchDriven));		
			if (!Utilities.isEmpty(tbCD.getText().toString()))if (Double.parseDouble(tbCD.getText().toString())<=SynchDriver/2+SynchDriven/2)tbCD.setText(formatter2.format(SynchDriver + SynchDriven));		
		}else{
			if (Utilities.isEmpty(tbCD.getText().toString())) tbCD.setText(formatter2.format(Double.parseDouble(cmbDriver.getText().replace(" #", "")) + Double.parseDouble(cmbDriven.getText().replace(" #", ""))));		
			if (!Utilities.isEmpty(tbCD.getText().toString()))if (Double.parseDouble(tbCD.getText().toString())<=Double.parseDouble(cmbDriver.getText().replace(" #", ""))/2 + Double.parseDouble(cmbDriven.getText().replace(" #", ""))/2) tbCD.setText(formatter2.format(Double.parseDouble(cmbDriver.getText().replace(" #", "")) + Double.parseDouble(cmbDriven.getText().replace(" #", ""))));		
		}
	}
	
	/**
	 * Belt speed from the faster shaft on the smaller effective diameter: π·n_max/30000 × (d_min +
	 * diamcorr)/2. n 1500, d 100 and diamcorr 0 give about 7.85. The result is kept in Belt_speed.
	 */
	private void checkBeltSpeed() {
		Belt_speed =0.0;  
		if (Utilities.isEmpty(cmbDriver.getText()) || Utilities.isEmpty(cmbDriven.getText()) || Utilities.isEmpty(tbSDriver.getText().toString()) || Utilities.isEmpty(tbSDriven.getText().toString())) return;
		if(isSynchBelt){
			SynchDriver = Double.parseDouble(cmbDriver.getText().replace(" #", ""))*synchpitch/PI;
			SynchDriven = Double.parseDouble(cmbDriven.getText().replace(" #", ""))*synchpitch/PI;
			Belt_speed =(PI*(Math.max(Double.parseDouble(tbSDriver.getText().toString()), Double.parseDouble(tbSDriven.getText().toString()))/30000))*(Math.min(SynchDriver+diamcorr, SynchDriven+diamcorr)/2);
		}else{
			Belt_speed =(PI*(Math.max(Double.parseDouble(tbSDriver.getText().toString()), Double.parseDouble(tbSDriven.getText().toString()))/30000))*(Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", ""))+diamcorr, Double.parseDouble(cmbDriven.getText().replace(" #", ""))+diamcorr)/2);
		}
	}
	private void roundDriverPulleyV() {
	}
	
	/**
	 * Rebuilds RR from the pulleys and derives whichever speed is marked. setDriverSpeedByRatio
	 * relies on this RR; an empty driven speed is then filled from the driver speed.
	 */
	private void setDrivenSpeedByPulleys() {
		if (Utilities.isEmpty(cmbDriver.getText()) || Utilities.isEmpty(cmbDriven.getText())) return;
		RR = (Math.max(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")))+diamcorr)/(Math.min(Double.parseDouble(cmbDriver.getText().replace(" #", "")),Double.parseDouble(cmbDriven.getText().replace(" #", "")))+diamcorr);
		if (Double.parseDouble(cmbDriver.getText().replace(" #", ""))>Double.parseDouble(cmbDriven.getText().replace(" #", ""))) RR = 1/RR;		
		if (cbDrivenSpeed.getTag().equals("0")) setDrivenSpeedByRatio();
		if (cbDriverSpeed.getTag().equals("0")) setDriverSpeedByRatio();
		if (Utilities.isEmpty(tbSDriven.getText().toString())) setDrivenSpeedByRatio();
	}
	/**
	 * Driver speed = driven speed × RR, divided by the slip coefficient when Slip is on, using RR
	 * as left by the caller: 738.75 × 2 / 0.985 = 1500. An empty driven speed yields 0. A local
	 * coefficient shadows the field.
	 */
	private void setDriverSpeedByRatio() {
		if (Utilities.isEmpty(cmbDriven.getText())) return;
		Double SlipCoefficient=1.0;
		switch (Integer.parseInt(selectedBelts.get(0))) {
			case 23:
			case 24:
			case 25:
			case 39:
			case 40:
			case 41:
			case 42:
				SlipCoefficient = 0.995;		
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				SlipCoefficient = 1.000;		
				break;
			default:
				SlipCoefficient = 0.985;		
				break;
		}
		Double DriverSpeed = 0.0;
		if (Utilities.isEmpty(tbSDriven.getText().toString())) {
			DriverSpeed=0.0;
		}else{
			DriverSpeed=Double.parseDouble(tbSDriven.getText().toString())*RR;
		}
		if (Slip) DriverSpeed=DriverSpeed/SlipCoefficient;
		tbSDriver.setText(formatter2.format(DriverSpeed));
	}
	/**
	 * Builds a LIKE filter from the stock designation, where "#" and "@" become "%". For
	 * synchronous belts "#" takes the tooth count instead, narrowing the match to that size. A
	 * designation containing "TB" or "RSB" after its first character also matches the variant with
	 * the other token.
	 */
	private String getStockPulleyDiameter(String diam){
		String whereClause, retval = "";
		String dsgn = getStockPulleyDsgn(diam);
		if (isSynchBelt) {
			whereClause = "Product like '" + dsgn.replace("#", "%").replace("@", "%") + "' and Qty <> '0'"; 
			if (dsgn.indexOf("TB")>0) whereClause = "(Product like '" + dsgn.replace("#", diam.replace(" #", "")).replace("@", "%") + "' or Product like '" + dsgn.replace("TB", "RSB").replace("#", diam.replace(" #", "")).replace("@", "%") + "') and Qty <> '0'"; 
			if (dsgn.indexOf("RSB")>0) whereClause = "(Product like '" + dsgn.replace("#", diam.replace(" #", "")).replace("@", "%") + "' or Product like '" + dsgn.replace("RSB", "TB").replace("#", diam.replace(" #", "")).replace("@", "%") + "') and Qty <> '0'";
		}else{
			whereClause = "Product like '" + dsgn.replace("#", "%").replace("@", "%") + "' and Qty <> '0'"; 
			if (dsgn.indexOf("TB")>0) whereClause = "(Product like '" + dsgn.replace("#", "%").replace("@", "%") + "' or Product like '" + dsgn.replace("TB", "RSB").replace("#", "%").replace("@", "%") + "') and Qty <> '0'";
			if (dsgn.indexOf("RSB")>0) whereClause = "(Product like '" + dsgn.replace("#", "%").replace("@", "%") + "' or Product like '" + dsgn.replace("RSB", "TB").replace("#", "%").replace("@", "%") + "') and Qty <> '0'";
		}
		try {
			db.openDataBase();
		} catch (SQLException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		Cursor cursor= database.query("StockItems",  new String [] {"Product"}, whereClause, null, null, null, null);
		cursor.moveToFirst();	
		// Returns the products with nonzero Qty joined by "#" after a msg_111 header, or msg_112
		// alone when none match.
		if(cursor.getCount()>0){
			retval = getResources().getString(R.string.msg_111)+"#";
			while (cursor.isAfterLast() == false) {
				retval = retval + cursor.getString(0)+"#";
				cursor.moveToNext();
			}
		}else{
			retval = getResources().getString(R.string.msg_112);
		}
		cursor.close(); database.close();
		return retval;
	}
	/**
	 * Designation pattern for a diameter. A listed diameter (in arrP) takes the dsgn column for
	 * the mapped pulley id, with id-specific letter substitutions. Otherwise it is "PHP " plus the
	 * belt name and the diameter, which some ids give as mm/25.4 in rounded tenths or hundredths:
	 * 200 mm in tenths gives 79. "#" marks positions the caller turns into wildcards.
	 */
	private String getStockPulleyDsgn(String diam){
		String retval = "";
		try {
			db.openDataBase();
		} catch (SQLException e1) { e1.printStackTrace(); } catch (IOException e1) { e1.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		if (arrP.contains(Double.parseDouble(diam))){
			Cursor cursor= database.query("PulleysDiameters", new String [] {"dsgn"},"DatumDiam='"+diam+"' and belt_id="+getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0))), null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount()>0) {
				retval = cursor.getString(0);
				switch (getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))) {	
					case 2:
						retval = retval.replace("A", "B");
						break;
					case 13:
					case 15:
					case 16:
					case 21:
					case 22:
					case 40:
					case 41:
					case 42:
						retval = retval.replace("X", "");
						break;
					case 14:
						retval = retval.replace("AX", "B");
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
						// A "^" stored in dsgn becomes "#", so the caller later turns it into a
						// wildcard.
						retval = retval.replace("^", "#");
						break;
					default:
					break;
				}
				cursor.close(); database.close();
				return retval;
			}
		}
		Cursor cursor= database.query("Belts", new String [] {"name"},"id="+Integer.parseInt(selectedBelts.get(0)), null, null, null, null);
		cursor.moveToFirst();
		String name = cursor.getString(0);
		cursor.close(); database.close();
		switch (getDifferentPulleysId(Integer.parseInt(selectedBelts.get(0)))) {
			case 1:
			case 3:
			case 4:
			case 5:
				retval = "PHP #-"+name+Math.round(Double.parseDouble(diam)/25.4*10)+"#";
				break;
			case 2:
				retval = "PHP #-"+name.replace("A", "B")+Math.round(Double.parseDouble(diam)/25.4*10)+"#";
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				retval = "PHP #"+name+diam+"#";
				break;
			case 10:
			case 11:
			case 12:
			case 21:
			case 22:
			case 40:
			case 41:
			case 42:
				retval = "PHP #-"+name.replace("X", "")+Math.round(Double.parseDouble(diam)/25.4*100)+"#";
				break;
			case 13:
			case 15:
			case 16:
				// Only the last character of the belt name goes into the pattern here.
				retval = "PHP #-"+name.substring(name.length() - 1, name.length()).replace("X", "")+Math.round(Double.parseDouble(diam)/25.4*10)+"#";
				break;
			case 14:
				retval = "PHP #-"+name.substring(name.length() - 1, name.length()).replace("AX", "B")+Math.round(Double.parseDouble(diam)/25.4*10)+"#";
				break;
			case 17:
			case 18:
			case 19:
			case 20:
				retval = "PHP #"+name.replace("X", "S")+diam+"#";
				break;
			case 23:
			case 24:
			case 25:
			case 39:
				retval = "PHP #"+name+diam+"#";
				break;
			case 26:
			case 27:
			case 28:
			case 29:
				retval = "PHP #"+name+diam+"#";
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				retval = "PHP "+diam+name+"#";
				break;
			case 35:
			case 36:
			case 37:
			case 38:
				retval = "PHP "+diam+"-"+name+"-#";
				break;
			case 102:
			case 103:
			case 104:
			case 105:
			case 114:
			case 115:
			case 116:
				retval = "PHP #-"+name+Math.round(Double.parseDouble(diam)/25.4*10)+"-#";
				break;
			case 110:
			case 111:
			case 112:
			case 121:
			case 122:
			case 140:
			case 141:
			case 142:
				retval = "PHP #-"+name+Math.round(Double.parseDouble(diam)/25.4*100)+"-#";
				break;
			default:
				retval = "PHP #"+name+diam+"#";
				break;
		}
		return retval;
	}
	/**
	 * Stock belts matching the length designation with nonzero Qty, in the same "#"-joined form as
	 * getStockPulleyDiameter.
	 */
	private String getStockBeltLength(){
		String retval = "";
		String dsgn = getStockBeltDsgn();
		try {
			db.openDataBase();
		} catch (SQLException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		// Only "#" becomes a wildcard here; "@" stays as written.
		Cursor cursor= database.query("StockItems",  new String [] {"Product"}, "Product like '" + dsgn.replace("#", "%") + "' and Qty <> '0'", null, null, null, null);
		cursor.moveToFirst();	
		if(cursor.getCount()>0){
			retval = getResources().getString(R.string.msg_111)+"#";
			while (cursor.isAfterLast() == false) {
				retval = retval + cursor.getString(0)+"#";
				cursor.moveToNext();
			}
		}else{
			retval = getResources().getString(R.string.msg_112);
		}
		cursor.close();
		database.close();
		return retval;
	}
	/**
	 * Designation for the mm length. A listed length takes dsgn from BeltsLengths; otherwise it is
	 * "PHG " plus the belt name and the length in a per-id form: inches less an offset, rounded
	 * mm, floored tenths of an inch, or mm × 10/25.4 for ids 30–34. Id 10 at 1270 mm appends
	 * "500.0", because Math.floor returns a double.
	 */
	private String getStockBeltDsgn() {
		String retval = "";
		try {
			db.openDataBase();
		} catch (SQLException e1) { e1.printStackTrace(); } catch (IOException e1) { e1.printStackTrace();
		}
		SQLiteDatabase database = db.database();
		if (arrL.contains(Double.parseDouble(cmbLength.getEditText().getText().toString()))){
			Cursor cursor= database.query("BeltsLengths", new String [] {"dsgn"},"BeltLength="+cmbLength.getEditText().getText().toString()+ " and belt_id="+Integer.parseInt(selectedBelts.get(0)), null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount()>0) retval = cursor.getString(0);
			cursor.close(); database.close();
		}else{
			Cursor cursor= database.query("Belts", new String [] {"name"},"id="+Integer.parseInt(selectedBelts.get(0)), null, null, null, null);
			cursor.moveToFirst();
			String name = cursor.getString(0);
			Double corrbl=0.0;
			cursor.close(); database.close();
			switch (Integer.parseInt(selectedBelts.get(0))) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				switch (Integer.parseInt(selectedBelts.get(0))) {
					case 1:
						corrbl = 0.677316778;
						break;
					case 2:
						corrbl = 1.327200876;
						break;
					case 3:
						corrbl = 1.640896814;
						break;
					case 4:
						corrbl = 2.206042037;
						break;
					case 5:
						corrbl = 3.040787402;
						break;
				}
				retval = "PHG "+name+formatter2.format(Double.parseDouble(cmbLength.getEditText().getText().toString())/25.4 - corrbl);
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 17:
			case 18:
			case 19:
			case 20:
				retval = "PHG "+name+Math.round(Double.parseDouble(cmbLength.getEditText().getText().toString()));
				break;
			case 10:
			case 11:
			case 12:
			case 21:
			case 22:
				retval = "PHG "+name+Math.floor(Double.parseDouble(cmbLength.getEditText().getText().toString())/25.4*10);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
				switch (Integer.parseInt(selectedBelts.get(0))) {
					case 13:
						corrbl = 0.678995231;
						break;
					case 14:
						corrbl = 1.349366655;
						break;
					case 15:
						corrbl = 1.633161089;
						break;
					case 16:
						corrbl = 2.194444444;
						break;
					default:
						break;
				}
				retval = "PHG "+name.substring(name.length() - 1, name.length())+formatter2.format(Double.parseDouble(cmbLength.getEditText().getText().toString())/25.4 - corrbl);
				break;
			case 23:
			case 24:
			case 25:
			case 39:
				retval = "PHG "+name+Math.round(Double.parseDouble(cmbLength.getEditText().getText().toString()))+"XP";
				break;
			case 26:
			case 27:
			case 28:
			case 29:
				retval = "PHG #"+name+Math.round(Double.parseDouble(cmbLength.getEditText().getText().toString()));
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				retval = "PHG "+formatter2.format(Double.parseDouble(cmbLength.getEditText().getText().toString())*10.0/25.4)+"-"+name+"-#";
				break;
			case 35:
			case 36:
			case 37:
			case 38:
				retval = "PHG "+cmbLength.getEditText().getText().toString()+"-"+name+"-#";
				break;
			case 40:
			case 41:
			case 42:
				retval = "PHG "+name+Math.floor(Double.parseDouble(cmbLength.getEditText().getText().toString())/25.4*10)+"XP";
				break;
			default:
				retval = "PHG "+name+cmbLength.getEditText().getText().toString();
				break;
			}
		}
		return retval;
	}
	/**
	 * Copies the form into inputValues under fixed keys. The service factor goes in under tbSF,
	 * tbSFV and tbSFS, diameters lose their " #" suffix, and isSynchBelt is stored as a Boolean.
	 */
	private void GetInputValues() {
		// Clearing first drops any value left from an earlier submission.
		inputValues.clear();
		EditText et = (EditText) findViewById(R.id.tbRP);
			inputValues.put("tbRP", et.getText().toString()); 
		EditText et1 = (EditText) findViewById(R.id.tbT);
			inputValues.put("tbT", et1.getText().toString()); 
		EditText et2 = (EditText) findViewById(R.id.tbSF);
			inputValues.put("tbSF", et2.getText().toString());  
			inputValues.put("tbSFV", et2.getText().toString());  
			inputValues.put("tbSFS", et2.getText().toString());  
		EditText et3 = (EditText) findViewById(R.id.tbSDriver);
			inputValues.put("tbSDriveR", et3.getText().toString()); 
		Editable_spinner cmb = (Editable_spinner) findViewById(R.id.cmbDriver);
			inputValues.put("cmbDriver", cmb.getText().toString().replace(" #", "")); 
		EditText et4 = (EditText) findViewById(R.id.tbSDriven);
			inputValues.put("tbSDriveN", et4.getText().toString()); 
		Editable_spinner cmb1 = (Editable_spinner) findViewById(R.id.cmbDriven);
			inputValues.put("cmbDriven", cmb1.getText().toString().replace(" #", ""));
		EditText et5 = (EditText) findViewById(R.id.tbCD);
			inputValues.put("tbCD", et5.getText().toString());
		Editable_spinner cmb2 = (Editable_spinner) findViewById(R.id.cmbLength);
			inputValues.put("cmbLength", cmb2.getText().toString());
		Editable_spinner cmb3 = (Editable_spinner) findViewById(R.id.cmbLengthIn);
			inputValues.put("cmbLengthIn", cmb3.getText().toString());
		Editable_spinner cmb4 = (Editable_spinner) findViewById(R.id.cmbNG);
			inputValues.put("cmbNG", cmb4.getText().toString());
			inputValues.put("isSynchBelt", isSynchBelt);
		// The shaft fields are not checked by checkInput and may be empty.
		EditText et6 = (EditText) findViewById(R.id.tbShaftDriveR);
			inputValues.put("tbShaftDriveR", et6.getText().toString());
		EditText et7 = (EditText) findViewById(R.id.tbShaftDriveN);
			inputValues.put("tbShaftDriveN", et7.getText().toString());
	}

}
