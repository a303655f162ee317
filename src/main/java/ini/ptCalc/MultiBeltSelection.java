/*
 * An Android screen where the user picks belt profiles from a grid of toggle buttons before going
 * on to multi-belt input. Each button's tag ("1" or "0") and its background drawable mark whether
 * it is chosen. The static selectedBelts list holds the content descriptions of the chosen
 * buttons, and every handler updates the tag, the drawable and the list together. onCreate builds
 * the list from the tags and may then replace it with a saved comma-separated selection. Next
 * passes the list to MultiInput, and the group buttons reset MultiResults' list whenever they
 * change the selection.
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

public class MultiBeltSelection extends Activity	{
	private Button btnHome;
	private Button btnBack;
	private Button btnMenu;
	private Button btnNext;
	private Button btnSelV;
	private Button btnSelT;
	private Button btnSelectAll;
	private Button btnDeselectAll;
	/**
	 * Reset on every Next click and only read within that same click.
	 */
	private Boolean err;
	/**
	 * Static, so the list lives for the whole process rather than one activity instance. It is
	 * handed to MultiInput on Next.
	 */
	public static ArrayList<String> selectedBelts = new ArrayList<String>();
	private static final String PREFS_NAME = "AdditionalSettings";
	/**
	 * Every toggle button on the screen, 42 ids. beltidV (33) and beltidT (9) below split these
	 * ids between them with no overlap, and the group-select handlers rely on that.
	 */
	private int beltid[]={R.id.cbZ,R.id.cbB,R.id.cbA,R.id.cbC,R.id.cbD,R.id.cbSPZ,R.id.cbSPA,R.id.cbSPB,R.id.cbSPC,R.id.cb3V,R.id.cb5V,R.id.cb8V,R.id.cbX10,
			R.id.cbX13,R.id.cbX17,R.id.cbX22,R.id.cbXPZ,R.id.cbXPA,R.id.cbXPB,R.id.cbXPC,R.id.cb3VX,R.id.cb5VX,
			R.id.cbSPZxtra,R.id.cbSPAxtra,R.id.cbSPBxtra,R.id.cbSPCxtra,R.id.cbPJ,R.id.cbPK,R.id.cbPL,R.id.cbPM,R.id.cbXL,R.id.cbL,R.id.cbH,R.id.cbXH,R.id.cbXXH,
			R.id.cb5M,R.id.cb8M,R.id.cb14M,R.id.cb20M,R.id.cb3Vxtra,R.id.cb5Vxtra,R.id.cb8Vxtra};
	
	private int beltidV[]={R.id.cbZ,R.id.cbB,R.id.cbA,R.id.cbC,R.id.cbD,R.id.cbSPZ,R.id.cbSPA,R.id.cbSPB,R.id.cbSPC,R.id.cb3V,R.id.cb5V,R.id.cb8V,R.id.cbX10,
			R.id.cbX13,R.id.cbX17,R.id.cbX22,R.id.cbXPZ,R.id.cbXPA,R.id.cbXPB,R.id.cbXPC,R.id.cb3VX,R.id.cb5VX,
			R.id.cbSPZxtra,R.id.cbSPAxtra,R.id.cbSPBxtra,R.id.cbSPCxtra,R.id.cbPJ,R.id.cbPK,R.id.cbPL,R.id.cbPM,R.id.cb3Vxtra,R.id.cb5Vxtra,R.id.cb8Vxtra};
	
	private int beltidT[]={R.id.cbXL,R.id.cbL,R.id.cbH,R.id.cbXH,R.id.cbXXH,R.id.cb5M,R.id.cb8M,R.id.cb14M,R.id.cb20M,};
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.multibeltselection);	
		FormPopulator.populateLayout(this, R.id.multiBeltLayout);
		
		// The highlight and selectedBelts are both restored from the tags, so the list matches the
		// screen even when a new process starts with it empty.
		selectedBelts.clear();
		for (int i=0;i<beltid.length;i++)	{
			Button cb=(Button)findViewById(beltid[i]);
			if ("1".equals(cb.getTag()))	{
				cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
				selectedBelts.add((String) cb.getContentDescription());
			}
		}
		
		btnNext=(Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		        Utilities.vibrate(MultiBeltSelection.this);
				err=false;
				// An empty selection shows the alert and blocks navigation. Dismissing the alert
				// only closes it.
				if (selectedBelts.size()==0)	{
					err=true;
                	   final AlertDialog.Builder alert = new AlertDialog.Builder(MultiBeltSelection.this).setTitle(MultiBeltSelection.this.getResources().getString(R.string.msg_6)).
       	    				 setMessage(R.string.msg_5); 
					    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int whichButton) {
				              	  return;
				    		    }
       	    	});
					    alert.show();
				}
				
				if (!err)	{
					// Saves the layout before the list is handed over and MultiInput is started.
					// Back does the same before returning to StartAct.
					FormPopulator.storeLayout(MultiBeltSelection.this, R.id.multiBeltLayout);
					MultiInput.setSelectedBelts(selectedBelts);
		    		Intent intent = new Intent(MultiBeltSelection.this,MultiInput.class);
			        startActivity(intent);
		        }
			}
		});
		
		
		btnHome=(Button)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		Intent intent = new Intent(MultiBeltSelection.this,Main.class);
	    		// These flags bring back an existing Main instance and finish the activities above
	    		// it, this one included. No layout state is stored on this path.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		startActivity(intent);
			}
		});
	
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(MultiBeltSelection.this);
				 FormPopulator.storeLayout(MultiBeltSelection.this, R.id.multiBeltLayout);
	    		Intent intent = new Intent(MultiBeltSelection.this,StartAct.class);
	    		startActivity(intent);
				}
		});
		
		btnMenu=(Button)findViewById(R.id.btnMenu);
		// Hidden from the start, so this listener only runs if something makes the button visible
		// again.
		btnMenu.setVisibility(View.GONE);
		btnMenu.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(MultiBeltSelection.this);
				ShowMenu.showPopup(MultiBeltSelection.this,false,"MultiBeltSelection");
			}
		});
		
		btnSelectAll=(Button)findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(MultiBeltSelection.this);
				// The list is cleared before refilling, so each of the 42 descriptions ends up in
				// it exactly once.
				selectedBelts.clear();
				for (int i=0;i<beltid.length;i++)	{
					final Button cb=(Button)findViewById(beltid[i]);
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
					cb.setTag("1");
					selectedBelts.add((String) cb.getContentDescription());
				}
				// Every whole-selection change passes null here, so results from an earlier
				// selection are not reused.
				MultiResults.setListOfResults(null);
			}
		});
		btnDeselectAll=(Button)findViewById(R.id.btnDeselectAll);
		btnDeselectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(MultiBeltSelection.this);
				// Every button is switched off and the list is emptied.
				for (int i=0;i<beltid.length;i++)	{
					final Button cb=(Button)findViewById(beltid[i]);
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
					cb.setTag("0");
					selectedBelts.clear();
				}
				MultiResults.setListOfResults(null);
			}
		});
		
		
		btnSelV=(Button)findViewById(R.id.btnSelV);
		btnSelV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(MultiBeltSelection.this);
				// Select-V switches off the 9 T ids and then switches on all 33 V ids. Because the
				// two arrays together cover beltid, the result is exactly the V group selected,
				// with 33 list entries.
				for (int i=0;i<beltidT.length;i++)	{
					Button cb=(Button)findViewById(beltidT[i]);
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
					cb.setTag("0");
				}
				selectedBelts.clear();
				for (int i=0;i<beltidV.length;i++)	{
					Button cb=(Button)findViewById(beltidV[i]);
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
					cb.setTag("1");
					selectedBelts.add((String) cb.getContentDescription());
				}
				MultiResults.setListOfResults(null);
			}
		});
		
		btnSelT=(Button)findViewById(R.id.btnSelT);
		btnSelT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utilities.vibrate(MultiBeltSelection.this);
				for (int i=0;i<beltidV.length;i++)	{
					Button cb=(Button)findViewById(beltidV[i]);
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
					cb.setTag("0");
				}
				selectedBelts.clear();
				// The mirror of Select-V: the 33 V ids are switched off, and the list ends up
				// holding only the 9 T descriptions.
				for (int i=0;i<beltidT.length;i++)	{
					Button cb=(Button)findViewById(beltidT[i]);
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
					cb.setTag("1");
					selectedBelts.add((String) cb.getContentDescription());
				}
				MultiResults.setListOfResults(null);
			}
		});
		
		for (int i=0;i<beltid.length;i++)	{
			Button cb=(Button)findViewById(beltid[i]);
			// Each toggle gets its own listener that keeps a reference to its button, so onClick
			// works on that button rather than on the view passed in.
			cb.setOnClickListener(new ButtonClickListener(cb));
		}
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		 // Once this preference flag is set, the saved selection overrides whatever the tags
		 // restored. All buttons are first reset to "0", then each button whose description equals
		 // an item of the comma-split string is switched on. For example, a saved "SPZ,SPA" would
		 // leave two buttons active, if those are their descriptions. A name that appears twice in
		 // the string is added to the list twice.
		 if (settings.getBoolean("VisitedBeltSelectionCharts", false)) {
			 String beltssel=settings.getString("MultipleSolutionSelection", "");
			 String beltssels[]=beltssel.split(",");
			 selectedBelts.clear();
			 for (int i=0;i<beltid.length;i++)	{
				 Button cb=(Button)findViewById(beltid[i]);
					cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
					cb.setTag("0");
			 }
			 
			 for (int i=0;i<beltid.length;i++)	{
				 Button cb=(Button)findViewById(beltid[i]);
				 for (int j=0;j<beltssels.length;j++)	{
				 if (cb.getContentDescription().equals(beltssels[j]))	{
					 cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
					 cb.setTag("1");
					 selectedBelts.add((String) cb.getContentDescription());
				 }
				}
			 }
		}
	}
	
	/**
	 * Toggles one button using its tag. A null tag counts as unselected, so a button the populator
	 * never tagged turns on with its first tap.
	 */
	class ButtonClickListener implements View.OnClickListener	{
		private Button cb;
		public ButtonClickListener(Button button)	{
			cb=button;
		}
		
		@Override
		public void onClick(View v) {
			
			Utilities.vibrate(MultiBeltSelection.this);
			if ("0".equals(cb.getTag()) || cb.getTag()==null)	{
				cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
				cb.setTag("1");
				// The contains checks keep the list free of duplicates and leave it unchanged if
				// it was already out of step with the tag.
				if (!selectedBelts.contains(cb.getContentDescription()))	{
					selectedBelts.add((String) cb.getContentDescription());
				} 
			}
			else if ("1".equals(cb.getTag()))	{
				cb.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
				cb.setTag("0");
				if (selectedBelts.contains(cb.getContentDescription()))	{
					selectedBelts.remove(cb.getContentDescription());
				}
			}
		}
	}
}
