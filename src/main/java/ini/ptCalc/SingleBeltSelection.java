/*
 * An Activity where exactly one belt profile is picked from a grid of toggle buttons before moving
 * on to SingleInput. A button whose tag is "1" is selected, and the static selectedBelts list
 * mirrors those tags by holding each selected button's content description. onCreate first
 * restores the grid through FormPopulator; if the VisitedBeltSelectionCharts preference is set,
 * the stored SingleSolutionSelection then overrides it. Next saves the layout and hands the choice
 * to SingleInput, and Back also saves the layout before returning to StartAct.
 */
package ini.ptCalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class SingleBeltSelection extends Activity {

	private Button btnBack;
	private Button btnHome;
	private Button btnNext;
	private Button btnMenu;
	/**
	 * Reset on every Next press; when true, navigation is blocked.
	 */
	private Boolean err;
	/**
	 * The same preferences file supplies the chart-selection override at the end of onCreate.
	 */
	private static final String PREFS_NAME = "AdditionalSettings";
	
	/**
	 * Static so that ShowMenu can clear it before restoring a file's selection; it holds content
	 * descriptions, not view ids.
	 */
	public static ArrayList<String> selectedBelts = new ArrayList<String>();

	
	/**
	 * Every id must exist in the singlebeltselection layout, because each lookup result is used
	 * directly.
	 */
	private int[] beltid = {
		R.id.s_cbZ, 
		R.id.s_cbB, 
		R.id.s_cbA, 
		R.id.s_cbC, 
		R.id.s_cbD, 
		R.id.s_cbSPZ, 
		R.id.s_cbSPA, 
		R.id.s_cbSPB, 
		R.id.s_cbSPC, 
		R.id.s_cb3V, 
		R.id.s_cb5V, 
		R.id.s_cb8V, 
		R.id.s_cbX10, 
		R.id.s_cbX13, 
		R.id.s_cbX17, 
		R.id.s_cbX22, 
		R.id.s_cbXPZ, 
		R.id.s_cbXPA, 
		R.id.s_cbXPB, 
		R.id.s_cbXPC, 
		R.id.s_cb3VX, 
		R.id.s_cb5VX, 
		R.id.s_cbSPZxtra, 
		R.id.s_cbSPAxtra, 
		R.id.s_cbSPBxtra, 
		R.id.s_cbSPCxtra,
		R.id.s_cbPJ,
		R.id.s_cbPK,
		R.id.s_cbPL,
		R.id.s_cbPM,
		R.id.s_cbXL,
		R.id.s_cbL,
		R.id.s_cbH,
		R.id.s_cbXH,
		R.id.s_cbXXH,
		R.id.s_cb5M,
		R.id.s_cb8M,
		R.id.s_cb14M,
		R.id.s_cb20M,
		R.id.s_cb3Vxtra,
		R.id.s_cb5Vxtra,
		R.id.s_cb8Vxtra
	};
	
	//
	// Spinner ids handed to the menu
	//
	int[] cmbs = new int[] {R.id.cmbDriver, R.id.cmbDriven, R.id.cmbLength, R.id.cmbLengthIn, R.id.cmbNG }; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlebeltselection);
		
		// Restores the button tags saved by storeLayout; the loop below then derives the
		// highlighting and selectedBelts from those tags.
		FormPopulator.populateLayout(this, R.id.singleBeltLayout);
		
		// Reset on entry and set true only when a tap or the chart preference changes the belt.
		SingleInput.selectedBeltChanged = false;
		
		int i;
		// Cleared first because the static list survives from earlier visits to this screen.
		selectedBelts.clear();
		for (i = 0; i < beltid.length; i++) {
			Button cb = (Button) findViewById(beltid[i]);
			if ("1".equals(cb.getTag())) {
				cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
				selectedBelts.add((String)cb.getContentDescription());
			}
		}
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(SingleBeltSelection.this);
				
				// Save selected layout to Shared Preferences
				FormPopulator.storeLayout(SingleBeltSelection.this, R.id.singleBeltLayout);
				
				Intent intent = new Intent(SingleBeltSelection.this, StartAct.class);
				SingleBeltSelection.this.startActivity(intent);
			}
		});
		
		btnHome = (Button)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v){        		
				Intent intent = new Intent(SingleBeltSelection.this, Main.class);
				// CLEAR_TOP together with SINGLE_TOP returns to an existing Main instance instead
				// of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				SingleBeltSelection.this.startActivity(intent);
			}
		});
		
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(SingleBeltSelection.this);

				err = false;

				// At least one belt has to be selected
				if (selectedBelts.size() == 0) {
					err = true;
					new AlertDialog.Builder(SingleBeltSelection.this)
			    			.setTitle(SingleBeltSelection.this.getResources().getString(R.string.msg_6))
			    			.setMessage(R.string.msg_5)
			    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog, int whichButton) {
			    				}
			    			})
			    			.show();
				}
				
				// storeLayout runs before setSelectedBelts, so the saved tags and the list handed
				// to SingleInput agree.
				if (!err) {
					
					// Save selected layout to Shared Preferences
					FormPopulator.storeLayout(SingleBeltSelection.this, R.id.singleBeltLayout);
					
					SingleInput.setSelectedBelts(selectedBelts);

					Intent intent = new Intent(SingleBeltSelection.this, SingleInput.class);
			        SingleBeltSelection.this.startActivity(intent);
				}
			}
		});
		
		/* Menu button, hidden on this screen */
		btnMenu = (Button)findViewById(R.id.btnMenu);
		// Hidden, so its listener never fires unless the visibility is changed.
		btnMenu.setVisibility(View.GONE);
		btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	Utilities.vibrate(SingleBeltSelection.this);
            	
            	ShowMenu.cmbs = cmbs;
            	ShowMenu.showPopup(SingleBeltSelection.this, true, "SingleBeltSelection");
            }
        });
		
		for (i = 0; i < beltid.length; i++)	{
        	Button cb = (Button) findViewById(beltid[i]);
        	cb.setOnClickListener(new ButtonClickListener(cb));
        }
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// When the flag is set, the belt chosen on the charts screen wins over the restored
		// layout: all buttons are reset, then the button whose content description equals the
		// stored int as text is activated, e.g. 7 matches "7".
		if (settings.getBoolean("VisitedBeltSelectionCharts",false)) {
			// With the default 0, no button is selected unless one has the content description
			// "0".
			Integer beltssel = settings.getInt("SingleSolutionSelection", 0);
			selectedBelts.clear();
			SingleInput.selectedBeltChanged = true;
			
			for (i = 0; i < beltid.length; i++) {
				Button cb = (Button) findViewById(beltid[i]);
				cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
				cb.setTag("0");
			}
			
			for (i = 0; i < beltid.length; i++) {
				Button cb = (Button) findViewById(beltid[i]);
				if (cb.getContentDescription().equals(beltssel.toString())) {
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
					cb.setTag("1");
					selectedBelts.add((String)cb.getContentDescription());       	
				}
			}
		}
		
	}
	
	/**
	 * Radio-style behaviour: each tap deactivates every belt and then activates only the tapped
	 * one, so at most one belt is selected, and tapping the active belt keeps it selected.
	 */
	class ButtonClickListener implements View.OnClickListener {

		private Button cb;

		public ButtonClickListener(Button button) {
			cb = button;
		}

		@Override
		public void onClick(View v) {
			
			Utilities.vibrate(SingleBeltSelection.this);
			
			selectedBelts.clear();
			
			for (int i = 0; i < beltid.length; i++) {
				// This local shadows the field, so after the loop the field still refers to the
				// tapped button.
				Button cb = (Button) findViewById(beltid[i]);
				cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
				cb.setTag("0");
			}
			
			cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
			cb.setTag("1");
			selectedBelts.add((String)cb.getContentDescription());
			
			// Tells SingleInput that the belt differs from the one it last received.
			SingleInput.selectedBeltChanged = true;
		}
		
	}
	
}
