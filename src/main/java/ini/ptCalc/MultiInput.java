/*
 * Collects the drive inputs for a multi-belt calculation, checks the required ones and hands them
 * to MultiResults. onCreate restores the form through FormPopulator and may clear it. It then
 * applies the static values set by other screens, then the AdditionalSettings preferences, in that
 * order, so later sources win. Two text watchers keep the torque field tbT in step with rated
 * power and driver speed. Both result buttons run checkInput, then GetInputValues, and pass the
 * collected ContentValues and selectedBelts to MultiResults through its static setters before
 * starting it; the other controls store the form and move to another screen.
 */
package ini.ptCalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

@SuppressWarnings({"ConstantConditions", "RedundantIfStatement"})
public class MultiInput extends Activity
{
    // Approximation of pi used by the torque formula T = P * 30000 / (PI * n), both in onCreate
    // and in the two watchers.
    private static final Double PI = 3.14159;
	private Button btnNext, btnHome, btnNextStep, btnMenu, btnBack, btnReset;
	private TextView tvMoreOptions;
	private static final String PREFS_NAME = "AdditionalSettings";
	private EditText tbSDriveR, tbSDriveN, tbT, tbRp, tbSFV, tbSFS;
	// The pattern "#.00" always shows two decimals and drops a leading zero, so 95.493 becomes
	// "95.49" and 0.5 becomes ".50".
	private static final NumberFormat formatter2 = new DecimalFormat("#.00"); //2 decimal places
	// Filled by GetInputValues and handed to MultiResults; each key is a view id name and each
	// value is that field's raw text.
	ContentValues inputValues = new ContentValues();
	// Static, so the selection outlives any one instance of this screen; it is set through
	// setSelectedBelts and shown in tbSelBeltType as a comma list.
	public static ArrayList<String> selectedBelts = new ArrayList<String>();
	// Set through the setters at the end of the class; when non-null they overwrite tbSFV and
	// tbSFS on every onCreate, because nothing here resets them.
	public static String sfvFromMoreOptions, sfsFromMoreOptions;
	// Reset to false at the start of each result-button press and set to true when checkInput
	// fails; the results screen opens only while it stays false.
	private Boolean err;
	// Null or false keeps the restored values; true makes the next onCreate clear the form once
	// and then resets the flag to false.
	public static Boolean clearAll;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiinput);

        //Populate any fields from previous screen
        FormPopulator.populateLayout(MultiInput.this, R.id.multiBeltInput);

        // This runs after populateLayout so that a pending clear wipes the restored values;
        // resetting the flag keeps later recreations from clearing again.
        if (clearAll != null && clearAll == true)
        {
        	Utilities.clearAllTextInput(MultiInput.this, R.id.multiBeltInput);
        	clearAll = false;
        }
        
        // Joins the belts with commas and no trailing comma: [A, B, C] gives "A,B,C", one belt
        // gives "A", and an empty list leaves the field empty.
        String strSelectedBelts = "";
        for (int i = 0; i < selectedBelts.size(); i++)
        {
        	if (i < selectedBelts.size() - 1) strSelectedBelts = strSelectedBelts + selectedBelts.get(i) + ",";
        	else strSelectedBelts = strSelectedBelts + selectedBelts.get(i);
        }
        
        EditText tbSelBeltType = (EditText)findViewById(R.id.tbSelBeltType);
        tbSelBeltType.setText(strSelectedBelts);
        
        tbSDriveR = (EditText)findViewById(R.id.tbSDriveR);
        tbSDriveN = (EditText)findViewById(R.id.tbSDriveN);
        
        tbRp = (EditText)findViewById(R.id.tbRP);
        tbT = (EditText)findViewById(R.id.tbT);
        
        tbSFV = (EditText)findViewById(R.id.tbSFV);
        tbSFS = (EditText)findViewById(R.id.tbSFS);
        
        tvMoreOptions = (TextView)findViewById(R.id.tvMoreOptions);
        
        // Applied after the restore and the clear, so these static values win over restored text;
        // the preference prefill below can overwrite them in turn.
        if (sfvFromMoreOptions != null) tbSFV.setText(sfvFromMoreOptions);
        if (sfsFromMoreOptions != null) tbSFS.setText(sfsFromMoreOptions);
        
        //If we've come from the belt selection charts page, prefill the text fields with the values entered there.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Boolean visitedChartsPage = settings.getBoolean("VisitedBeltSelectionCharts", false);
        
        if (visitedChartsPage)
        {
        	tbRp.setText(settings.getString("RatedPower", ""));
            tbSFV.setText(settings.getString("SFV", ""));
            tbSFS.setText(settings.getString("SFS", ""));
            // Any FasterShaft value other than "Driver", including a missing key read as "", sends
            // the speed to the driven field instead; torque is then computed below only if
            // tbSDriveR already holds text.
            if (settings.getString("FasterShaft", "").equals("Driver")) tbSDriveR.setText(settings.getString("Speed", "")); 
            else tbSDriveN.setText(settings.getString("Speed", ""));
            // Resetting and committing the flag makes the prefill happen once for each time the
            // charts page sets it.
            editor.putBoolean("VisitedBeltSelectionCharts", false);
            editor.commit();
            // The watchers are only attached at the end of onCreate, so the setText calls above do
            // not trigger them and torque is computed here instead. Example: RatedPower 10 and
            // Speed 1000 give 10 * 30000 / (3.14159 * 1000) = 95.49.
            if (!Utilities.isEmpty(tbRp.getText().toString()) && !Utilities.isEmpty(tbSDriveR.getText().toString()))
            {
                Double val = ((Double.parseDouble(tbRp.getText().toString())*30000)/(PI * Double.parseDouble(tbSDriveR.getText().toString())));
        	    tbT.setText(formatter2.format(val));
            }
        }
        
        btnNext = (Button)findViewById(R.id.btnNext);
        // Stores the form, checks the required fields, and then either shows msg_7 in a dialog or
        // passes the values to MultiResults and opens it.
        btnNext.setOnClickListener(new View.OnClickListener() 
        { 
            public void onClick(View v)
            { 
            	//vibrate
            	Utilities.vibrate(MultiInput.this);
            	
            	//Store entries in text fields
                FormPopulator.storeLayout(MultiInput.this, R.id.multiBeltInput);
                
                err = false;
				
                //Check contents of required fields
				if (!checkInput())
				{
					err = true;
					new AlertDialog.Builder(MultiInput.this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.msg_7)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The empty handler only closes the dialog, and the user stays on this
                        // screen with the entries already stored.
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    })
                    .show();
				}
				
				//Determine Results
                if (!err)
                {
                // GetInputValues must run before setInputValues so the map holds the text from
                // this press; both setters run before startActivity so the static inputs are in
                // place when the results screen is started.
                GetInputValues();
                MultiResults.setInputValues(inputValues);
                MultiResults.setSelectedBelts(selectedBelts);
                Intent Results = new Intent(MultiInput.this, MultiResults.class); 
    			startActivity(Results); 
                }
            } 
        });
        
        btnHome = (Button)findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) 
            { 
            	Intent Main = new Intent(MultiInput.this, Main.class); 
            	// CLEAR_TOP with SINGLE_TOP goes back to an existing Main in the task, finishing
            	// the activities above it and reusing that instance. Unlike the other handlers,
            	// this one neither vibrates nor stores the form.
            	Main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
   			    startActivity(Main); 
            } 
        });

        btnNextStep = (Button)findViewById(R.id.btnNextStep);
        // Same steps as btnNext: store the form, check it, then collect the values and open
        // MultiResults.
        btnNextStep.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) 
            {
            	//vibrate
            	Utilities.vibrate(MultiInput.this);

            	//Store entries in text fields
                FormPopulator.storeLayout(MultiInput.this, R.id.multiBeltInput);
                
                err = false;
				
                //Check contents of required fields
				if (!checkInput())
				{
					err = true;
					new AlertDialog.Builder(MultiInput.this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.msg_7)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    })
                    .show();
				}
				
				//Determine Results
                if (!err)
                {
                GetInputValues();
                MultiResults.setInputValues(inputValues);
                MultiResults.setSelectedBelts(selectedBelts);
                Intent Results = new Intent(MultiInput.this, MultiResults.class); 
    			startActivity(Results); 
                }
            } 
        });
        
        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() 
        { 
            public void onClick(View v) 
            {
            	//vibrate
            	Utilities.vibrate(MultiInput.this);

            	//Store entries in text fields
                FormPopulator.storeLayout(MultiInput.this, R.id.multiBeltInput);

            	// Stores the form first, then starts MultiBeltSelection as a new activity rather
            	// than finishing this one.
            	Intent Selection = new Intent(MultiInput.this, MultiBeltSelection.class); 
            	startActivity(Selection); 
            } 
        });
        
        btnMenu = (Button)findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() 
        { 
            public void onClick(View v)
            { 
                //vibrate
            	Utilities.vibrate(MultiInput.this);
            	
            	ShowMenu.showPopup(MultiInput.this, false, "MultiInput");
            } 
        });
        
        tvMoreOptions.setOnClickListener(new View.OnClickListener() 
        { 
            public void onClick(View v) 
            { 
            	//vibrate
            	Utilities.vibrate(MultiInput.this);
            	
            	//Store entries in text fields
                FormPopulator.storeLayout(MultiInput.this, R.id.multiBeltInput);
                
            	// The caller tag goes into ServiceFactors' static state before startActivity,
            	// because the Intent carries no extras.
            	ServiceFactors.setCalledFrom("Multi");
            	Intent LoadCase = new Intent(MultiInput.this, ServiceFactors.class); 
            	startActivity(LoadCase);
            } 
        });
        
        btnReset = (Button)findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() 
        { 
	        	// Clears only the on-screen fields; static values such as sfvFromMoreOptions and
	        	// selectedBelts stay set and are applied again on the next onCreate.
	        	public void onClick(View v) 
	        	{ 
	        		//vibrate
        		    Utilities.vibrate(MultiInput.this);
        		    
	        		//Clear all information entered on the page
	        		Utilities.clearAllTextInput(MultiInput.this, R.id.multiBeltInput);
	        	} 
        });
        
        // A local formatter with the same pattern as the field; the watchers below capture it.
        final NumberFormat formatter2 = new DecimalFormat("#.00"); //2 decimal places
        
        tbT = (EditText)findViewById(R.id.tbT);
        
        // Only tbSDriveR and tbRp get watchers, so editing the driven speed never changes tbT.
        tbSDriveR.addTextChangedListener(new TextWatcher()
        {
    		public void afterTextChanged(Editable s) {}
    		public void beforeTextChanged(CharSequence s,int start,int count,int after){}
    		// Torque is cleared whenever either input is empty or no number, and recomputed otherwise. A driver
    		// speed of 0 gives Infinity rather than an exception.
    		public void onTextChanged(CharSequence s,int start,int before,int count)
    		{
    	        if (Utilities.isEmpty(tbSDriveR.getText().toString()))
    	        {
    	        	tbT.setText("");
    	        }
    	        else if (Utilities.isEmpty(tbRp.getText().toString()))
    	        {
    	        	tbT.setText("");
    	        }
    	        else
    	        {
    	        	try {
    	        	Double val = ((Double.parseDouble(tbRp.getText().toString())*30000)/(PI * Double.parseDouble(tbSDriveR.getText().toString())));
    	        	tbT.setText(formatter2.format(val));
    	        	} catch (NumberFormatException e) {
    	        		tbT.setText("");
    	        	}
    	        }
    		}
        });
        
        tbRp.addTextChangedListener(new TextWatcher()
        {
    		// Runs after each edit to rated power, with the same empty checks, formula and parse
    		// fallback as the driver-speed watcher. Example: Rp 7.5 and driver speed 1450 give
    		// 225000 / 4555.3055 = 49.39.
    		public void afterTextChanged(Editable s)
    		{
    			if (Utilities.isEmpty(tbSDriveR.getText().toString()))
    	        {
    	        	tbT.setText("");
    	        }
    	        else if (Utilities.isEmpty(tbRp.getText().toString()))
    	        {
    	        	tbT.setText("");
    	        }
    	        else
    	        {
    	        	try {
    	        	Double val = ((Double.parseDouble(tbRp.getText().toString())*30000)/(PI * Double.parseDouble(tbSDriveR.getText().toString())));
    	        	tbT.setText(formatter2.format(val));
    	        	} catch (NumberFormatException e) {
    	        		tbT.setText("");
    	        	}
    	        }
    		}
    		public void beforeTextChanged(CharSequence s,int start,int count,int after){}
    		public void onTextChanged(CharSequence s,int start,int before,int count){}
        });
    }
    
    // Copies the raw text of fourteen fields under keys equal to their view id names, such as
    // "tbRP" with a capital P. Nothing is parsed or checked here, so optional fields may go
    // through as empty strings.
    private void GetInputValues()
    {
    	// Clearing first drops entries from an earlier press, because the same map object is
    	// reused each time.
    	inputValues.clear();
    	EditText tbRP = (EditText)findViewById(R.id.tbRP);
    	inputValues.put("tbRP", tbRP.getText().toString());
    	EditText tbT = (EditText)findViewById(R.id.tbT);
    	inputValues.put("tbT", tbT.getText().toString());
    	EditText tbSFV = (EditText)findViewById(R.id.tbSFV);
    	inputValues.put("tbSFV", tbSFV.getText().toString());
    	EditText tbSFS = (EditText)findViewById(R.id.tbSFS);
    	inputValues.put("tbSFS", tbSFS.getText().toString());
    	EditText tbSDriveR = (EditText)findViewById(R.id.tbSDriveR);
    	inputValues.put("tbSDriveR", tbSDriveR.getText().toString());
    	EditText tbSDriveN = (EditText)findViewById(R.id.tbSDriveN);
    	inputValues.put("tbSDriveN", tbSDriveN.getText().toString());
    	EditText tbSDriveNTol = (EditText)findViewById(R.id.tbSDriveNTol);
    	inputValues.put("tbSDriveNTol", tbSDriveNTol.getText().toString());
    	EditText tbCD = (EditText)findViewById(R.id.tbCD);
    	inputValues.put("tbCD", tbCD.getText().toString());
    	EditText tbCDTolPlus = (EditText)findViewById(R.id.tbCDTolPlus);
    	inputValues.put("tbCDTolPlus", tbCDTolPlus.getText().toString());
    	EditText tbCDTolMinus = (EditText)findViewById(R.id.tbCDTolMinus);
    	inputValues.put("tbCDTolMinus", tbCDTolMinus.getText().toString());
    	EditText tbMaxDriveR = (EditText)findViewById(R.id.tbMaxDriveR);
    	inputValues.put("tbMaxDriveR", tbMaxDriveR.getText().toString());
    	EditText tbMaxDriveN = (EditText)findViewById(R.id.tbMaxDriveN);
    	inputValues.put("tbMaxDriveN", tbMaxDriveN.getText().toString());
    	EditText tbShaftDriveR = (EditText)findViewById(R.id.tbShaftDriveR);
    	inputValues.put("tbShaftDriveR", tbShaftDriveR.getText().toString());
    	EditText tbShaftDriveN = (EditText)findViewById(R.id.tbShaftDriveN);
    	inputValues.put("tbShaftDriveN", tbShaftDriveN.getText().toString());
    }
    
    // Returns false if any of eight required fields is exactly "" and true otherwise, checking
    // every field rather than stopping at the first empty one. Text made only of spaces counts as
    // filled, and nothing is checked to be a number. The centre-distance tolerances and the max
    // and shaft fields are not required.
    private Boolean checkInput()
    {
    	Boolean retval = true;
    	
    	//Check that all obligatory fields have inputs
    	EditText tbRP = (EditText)findViewById(R.id.tbRP);
    	if (tbRP.getText().toString().equals("")) retval = false;
    	EditText tbT = (EditText)findViewById(R.id.tbT);
    	if (tbT.getText().toString().equals("")) retval = false;
    	EditText tbSFV = (EditText)findViewById(R.id.tbSFV);
    	if (tbSFV.getText().toString().equals("")) retval = false;
    	EditText tbSFS = (EditText)findViewById(R.id.tbSFS);
    	if (tbSFS.getText().toString().equals("")) retval = false;
    	EditText tbSDriveR = (EditText)findViewById(R.id.tbSDriveR);
    	if (tbSDriveR.getText().toString().equals("")) retval = false;
    	EditText tbSDriveN = (EditText)findViewById(R.id.tbSDriveN);
    	if (tbSDriveN.getText().toString().equals("")) retval = false;
    	EditText tbSDriveNTol = (EditText)findViewById(R.id.tbSDriveNTol);
    	if (tbSDriveNTol.getText().toString().equals("")) retval = false;
    	EditText tbCD = (EditText)findViewById(R.id.tbCD);
    	if (tbCD.getText().toString().equals("")) retval = false;
    	
    	return retval;
    }
    
    // Keeps the caller's list reference itself, so later changes to that list also show up here.
    public static void setSelectedBelts(ArrayList<String> selBelts)
    {
    	selectedBelts = selBelts;
    }
    
    // Takes effect only at the next onCreate, where a non-null value is written into tbSFV.
    public static void setSfvFromMoreOptions(String sfv)
    {
    	sfvFromMoreOptions = sfv;
    }
    
    public static void setSfsFromMoreOptions(String sfs)
    {
    	sfsFromMoreOptions = sfs;
    }
}
