/*
 * Takes rated power, speed, two service factors and a faster-shaft choice, then finds which belts
 * from the "belts" table suit them. For each belt, fillList multiplies rated power by a service
 * factor to get a design power, and isAppropriateBelt tests the point (design power, speed)
 * against that belt's chart polygon; matching ids and names go into the parallel keys and names
 * lists and are shown in tvList. Tapping the list writes the selection to SharedPreferences: all
 * matches when isSingleSolution is false, or one belt picked in showPopup when it is true. Public
 * static strings, filled through setters or directly, prefill the text boxes each time onCreate
 * runs.
 */
package ini.ptCalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BeltSelectionCharts extends Activity {

	
	private RadioButton radio0;
	private RadioButton radio1;
	private Button btnApply;
	private Button btnBack;
	private Button btnShowCharts;
	private EditText tbRP;
	private EditText tbS;
	private EditText tbSFV;
	private EditText tbSFS;
	private TextView tvList;
	private TextView tvMoreOptions;
	/**
	 * Design power for the belt row being tested: a service factor times rated power, set per row
	 * by fillList and read by isAppropriateBelt as the point's x coordinate.
	 */
	private Double dp;
	/**
	 * Speed from tbS, set by fillList and used as the point's y coordinate.
	 */
	private Double sp;
    private int selectedIndex;
    private int selectedKey;
    private AlertDialog popup;
	
	private Boolean err;
	
	public static final String PREFS_NAME = "AdditionalSettings";
	
	/**
	 * onCreate copies these into the text boxes only when they are non-null; Back sets them to ""
	 * rather than null, so the next creation blanks those boxes.
	 */
	public static String sfvFromMoreOptions;
	public static String sfsFromMoreOptions;
	public static String rpFromMoreOptions;
	public static String speedFromMoreOptions;
	
	/**
	 * True makes a list tap open showPopup for a single choice; false stores every matching key at
	 * once.
	 */
	public static Boolean isSingleSolution;
	
	private static final String SEMICOLON = ";";
	
	private DatabaseHelper db = new DatabaseHelper(this);
    /**
     * keys and names are parallel: index i in both refers to the same belt row, in the order of
     * the query in fillList.
     */
    private List<Integer> keys = new ArrayList<Integer>();
    private List<String> names = new ArrayList<String>();
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.beltselectioncharts);
		
		DrawingView drv = new DrawingView(this);
		
		// Any exception from writing the image is caught and ignored, so the activity still
		// finishes setting up.
		try {
			drv.saveToPng();
		}
		catch (Exception e) {		
		
		}

		ImageView beltChart = (ImageView) findViewById(R.id.beltChart);
		// The chart starts hidden; only the Show Charts button makes it visible.
		beltChart.setVisibility(View.GONE);
		
		this.tbRP = (EditText) this.findViewById(R.id.tbRP);
		this.tbS = (EditText) this.findViewById(R.id.tbS);
		this.tbSFV = (EditText) this.findViewById(R.id.tbSFV);
		this.tbSFS = (EditText) this.findViewById(R.id.tbSFS);
		this.tvList = (TextView) this.findViewById(R.id.tvList);
		this.tvMoreOptions = (TextView) this.findViewById(R.id.tvMoreOptions);
		this.radio0 = (RadioButton) this.findViewById(R.id.radio0);
		this.radio1 = (RadioButton) this.findViewById(R.id.radio1);
		
		this.btnBack = (Button) this.findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(BeltSelectionCharts.this);
				
				//Store layout state
				FormPopulator.storeLayout(BeltSelectionCharts.this, R.id.beltSelectionCharts);
				
				Intent intent = new Intent(BeltSelectionCharts.this, StartAct.class);
				
				sfvFromMoreOptions = "";
				sfsFromMoreOptions = "";
				rpFromMoreOptions = "";
				speedFromMoreOptions = "";
				
				//Go back
				startActivity(intent);
			}
		});
		
		this.btnApply = (Button) this.findViewById(R.id.btnApply);
		this.btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(BeltSelectionCharts.this);
				
				err = false;
				
				// True only when neither radio button is checked, since the faster shaft must be
				// chosen before anything else is validated.
				Boolean radioChoiceEmpty = Boolean.valueOf(!BeltSelectionCharts.this.radio0.isChecked() & !BeltSelectionCharts.this.radio1.isChecked());
				if (radioChoiceEmpty){
					err = true; 
				}
				if (err) {
					new AlertDialog.Builder(BeltSelectionCharts.this)
			        .setTitle(BeltSelectionCharts.this.getResources().getString(R.string.msg_6))
			        .setMessage(R.string.msg_88)
			        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	return;
			            }
			        }).show();
				}
				
				// The text fields are checked only after the radio check passes, so at most one
				// error dialog appears per tap.
				if (!err) {
					if (Utilities.isEmpty(tbRP.getText().toString())){
						err = true; 
					}
					if (Utilities.isEmpty(tbS.getText().toString())){
						err = true; 
					}
					if (Utilities.isEmpty(tbSFV.getText().toString())){
						err = true; 
					}
					if (Utilities.isEmpty(tbSFS.getText().toString())){
						err = true; 
					}
					if (err) {
				        
						new AlertDialog.Builder(BeltSelectionCharts.this)
				        .setTitle(BeltSelectionCharts.this.getResources().getString(R.string.msg_6))
				        .setMessage(R.string.msg_7)
				        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	return;
				            }
				        }).show();
				    }
					if (!err) {
						// fillList runs before the drawing so keys and names match the values that
						// are drawn.
						fillList();
						
						DrawingView drv = new DrawingView(BeltSelectionCharts.this);
						drv.setRP(Double.parseDouble(tbRP.getText().toString()));
						drv.setSP(Double.parseDouble(tbS.getText().toString()));
						drv.setSFV(Double.parseDouble(tbSFV.getText().toString()));
						drv.setSFS(Double.parseDouble(tbSFS.getText().toString()));
						drv.saveToPng();
					
						}
				}
			}
		});
		
		this.btnShowCharts = (Button) this.findViewById(R.id.btnShowCharts);
		this.btnShowCharts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(BeltSelectionCharts.this);
				
				ImageView beltChart = (ImageView) BeltSelectionCharts.this.findViewById(R.id.beltChart);
				
				// Each tap flips visibility, and the button text switches between msg_86 and
				// msg_87 to match.
				if (beltChart.getVisibility() == View.GONE) {
					beltChart.setVisibility(View.VISIBLE);
					btnShowCharts.setText(getResources().getString(R.string.msg_86));
				}
				else {
					beltChart.setVisibility(View.GONE);
					btnShowCharts.setText(getResources().getString(R.string.msg_87));
				}
			}
		});
		

		this.tvList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(BeltSelectionCharts.this);
				
				String multiSel = "";
				// A tap does nothing until Apply has produced at least one match.
				if (!keys.isEmpty()) {
					// isSingleSolution is unboxed here, so it is expected to have been set through
					// setIsSingleSolution first.
					if (!isSingleSolution)
					{
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	                    SharedPreferences.Editor editor = settings.edit();
	                    editor.putBoolean("VisitedBeltSelectionCharts", true);
	                    editor.putInt("SingleSolutionSelection", 0);
	                    // Joins the keys with commas, then drops the trailing comma, e.g. keys 3,
	                    // 7, 12 give "3,7,12"; keys is non-empty here, so the cut is at least one
	                    // character.
	                    for (int i = 0; i < keys.size(); i++) { multiSel = multiSel + keys.get(i).toString() + ","; }
	                    multiSel = multiSel.substring(0, multiSel.length() - 1);
	                    editor.putString("MultipleSolutionSelection", multiSel);
	                    if (radio0.isChecked()) {
	                          editor.putString("FasterShaft", "Driver");
	                        }
	                        else {
	                          editor.putString("FasterShaft", "Driven");
	                        }
	                        editor.putString("RatedPower", tbRP.getText().toString());
	                        editor.putString("Speed", tbS.getText().toString());
	                        editor.putString("SFV", tbSFV.getText().toString());
	                        editor.putString("SFS", tbSFS.getText().toString());
	                        editor.commit();
					}
					else { showPopup(); }
				}
				
            }
		});
		
		this.tvMoreOptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(BeltSelectionCharts.this);
				
				//Store selections
				FormPopulator.storeLayout(BeltSelectionCharts.this, R.id.beltSelectionCharts);
				
				// The other activity learns where it was opened from, and rated power and speed
				// are handed over through its static fields.
				ServiceFactors.setCalledFrom("Charts");
				
				//Go to 'ServiceFactors'
				Intent intent = new Intent(BeltSelectionCharts.this, ServiceFactors.class);
				
				ServiceFactors.rpFromMoreOptions = tbRP.getText().toString();
				ServiceFactors.speedFromMoreOptions = tbS.getText().toString();
				
				startActivity(intent);
			}
		});
		
		// Values set by other code while this activity was away are copied in after the listeners
		// are attached.
		if (sfvFromMoreOptions != null) {
	        tbSFV.setText(sfvFromMoreOptions);
	        }
		
		if (sfsFromMoreOptions != null) {
	        tbSFS.setText(sfsFromMoreOptions);
	        }
		
		if (rpFromMoreOptions != null) {
	        tbRP.setText(rpFromMoreOptions);
	        }
		
		if (speedFromMoreOptions != null) {
	        tbS.setText(speedFromMoreOptions);
	        }
		
	}
	
	public static void setSfvFromMoreOptions (String value) {
		sfvFromMoreOptions = value;
	}
	
	public static void setSfsFromMoreOptions (String value) {
		sfsFromMoreOptions = value;
	}
	
	public static void setIsSingleSolution (Boolean isSingle) {
		isSingleSolution = isSingle;
	}
	
	private void fillList() {
		
		// Cleared first so repeated Apply taps don't pile up old matches.
		keys.clear();
		names.clear();
		
		// Open failures are only printed; the query below still runs on whatever db.database()
		// returns.
		try {
			this.db.openDataBase();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		SQLiteDatabase database = db.database();
		// Columns come back as 0 id, 1 name, 2 polygon string, sorted by diagramorder, which sets
		// the order of the list and of keys.
		Cursor cursor = database.query("belts", new String[]{"id", "diagramname", "diagram"}, null, null, null, null, "diagramorder");
		cursor.moveToFirst();
		tvList.setText("");
		while (!cursor.isAfterLast()) {
			// Ids 30 to 38 use the SFS factor and every other id uses SFV, e.g. rated power 10
			// with SFS 1.5 gives dp 15.
			switch (cursor.getInt(0)) {
			case 30: case 31: case 32: case 33: case 34: case 35: case 36: case 37: case 38:
				dp = Double.parseDouble(tbSFS.getText().toString()) * Double.parseDouble(tbRP.getText().toString());
				break;
			default:
				dp = Double.parseDouble(tbSFV.getText().toString()) * Double.parseDouble(tbRP.getText().toString());
				break;
			}
			
			sp = Double.parseDouble(tbS.getText().toString());
			
			if (isAppropriateBelt(cursor.getString(2))){ //The point is inside polygon
				// Each match is appended as "name; " and the trailing "; " is cut below, e.g. "A;
				// B; " becomes "A; B".
				tvList.setText(tvList.getText().toString() + cursor.getString(1) + "; ");
				keys.add(cursor.getInt(0));
				names.add(cursor.getString(1));
			}
			cursor.moveToNext();
		}
		cursor.close();
		if (!Utilities.isEmpty(tvList.getText().toString())) {
			tvList.setText(tvList.getText().toString().substring(0, tvList.getText().toString().length() - 2));
		}
		else {
			// msg_59 replaces the empty list when no polygon contains the point.
			tvList.setText(getResources().getString(R.string.msg_59));
		}
	}
	
	private Boolean isAppropriateBelt(String diagram) { //Even-odd test: counts edge crossings left of the point
		
		Boolean odd = false;
		Double xpoint, ypoint;
		
		xpoint = dp; ypoint = sp;
		
		// The diagram string must hold at least 24 semicolon-separated numbers, read as 12 x;y
		// pairs.
		int intNumberOfVertexes = 12;
		
		Double x[] = new Double[intNumberOfVertexes];
		Double y[] = new Double[intNumberOfVertexes];
		
		String[] list = diagram.split(SEMICOLON);
		int k = 0;
		
		for (int i = 0; i <= intNumberOfVertexes - 1; i++) {
			// Since k always equals i, these read list[2i] and list[2i+1], e.g. i = 3 reads
			// list[6] and list[7].
			x[i] = Double.parseDouble(list[i + 1 + k - 1]);
			y[i] = Double.parseDouble(list[i + 1 + k + 1 - 1]);
			k = k + 1;
		}
		
		// n counts neighbouring vertex pairs that differ, so shapes with fewer corners pad the 12
		// slots by repeating the last one, e.g. 5 corners followed by 7 copies of the last give n
		// = 4 and edges 0-1 through 4-0.
		int n = 0;
		for (int i = 0; i <= intNumberOfVertexes - 1; i++) {
			if (i < intNumberOfVertexes - 1){
				Boolean repeatedVertex = x[i + 1].equals(x[i]) & y[i + 1].equals(y[i]);
				if (!repeatedVertex) { n = n + 1; }
			}
		}
		
		int ii = -1; int jj = 0;
		for (int i = 0; i <= n; i++) {
			ii = ii + 1;
			jj = jj + 1;
			// The n + 1 counted corners make n + 1 edges; the last one wraps back to vertex 0.
			if (jj == n + 1){jj = 0;}
			// An edge counts only when one end is below the point's y and the other is at or above
			// it; this half-open test stops a vertex lying exactly on the line from being counted
			// twice and skips horizontal edges, so the division below never has a zero
			// denominator.
			if ( (y[ii] < ypoint) & (y[jj] >= ypoint)
			    | (y[jj] < ypoint) & (y[ii] >= ypoint)) {
			      // Finds the x where the edge meets the line y = sp and toggles only when that x
			      // is left of dp, e.g. edge (0,0)-(10,10) with point (8,5) crosses at x = 5,
			      // which is left of 8.
			      if (x[ii] + (ypoint-y[ii])/(y[jj]-y[ii])*(x[jj]-x[ii]) < xpoint) {
			        odd = !odd;
			        }
			    }
		}  
		
		return odd;
	}
	
	public void showPopup() {
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Items are taken from names in keys order, so the clicked index maps straight to the
        // matching key.
        CharSequence[] charSequences = new CharSequence[keys.size()];
        for (int i = 0; i < keys.size(); i++) { charSequences[i] = names.get(i); }
        // -1 leaves no item preselected, so a key is stored only after the user picks one.
        builder.setSingleChoiceItems(charSequences, -1, new DialogInterface.OnClickListener() {

        	public void onClick(DialogInterface dialog, int item) {
        		selectedIndex =  item;
        		selectedKey = keys.get(selectedIndex);
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("VisitedBeltSelectionCharts", true);
                editor.putInt("SingleSolutionSelection", selectedKey);
                editor.putString("MultipleSolutionSelection", "");
                if (radio0.isChecked()) {
                  editor.putString("FasterShaft", "Driver");
                }
                else {
                  editor.putString("FasterShaft", "Driven");
                }
                editor.putString("RatedPower", tbRP.getText().toString());
                editor.putString("Speed", tbS.getText().toString());
                editor.putString("SFV", tbSFV.getText().toString());
                editor.putString("SFS", tbSFS.getText().toString());
                editor.commit();
                // popup already holds the dialog, since it is assigned below before the dialog is
                // shown and can be clicked.
                popup.dismiss();
        	}
        });
        
        popup = builder.create();
        popup.show();
    }
}
