/*
 * Screen of five toggle buttons whose on/off state is loaded from a private SharedPreferences file
 * in onCreate and written back in onStop. While the screen is open, each button's tag ("1" for on,
 * "0" for off) is the only record of its state, and every handler and the save step read that tag.
 * MetricTB, ClassicQD and ClassicTB act as a radio group, where a click turns one on and the other
 * two off, while NarrowQD and Slip each toggle on their own. The next-step button opens StartAct
 * and the home button returns to Main.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AdditionalSettings extends Activity {
	
	/**
	 * Name of the preferences file that onCreate reads from and onStop writes to.
	 */
	public static final String PREFS_NAME = "AdditionalSettings";
	/**
	 * Shared by onCreate, the click listeners, setAdditionalSettings and onStop; onStop
	 * dereferences these, so they must be assigned before the activity stops.
	 */
	private Button btnMetricTB, btnClassicQD, btnClassicTB, btnNarrowQD, btnNextStep, btnHome, btnSlip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.additionalsettings);
        
        Button btnBack = (Button) findViewById(R.id.btnBack);
        // The shared header's back and next buttons are hidden on this screen, and the menu button
        // shows the brand drawable instead.
        btnBack.setVisibility(View.GONE);
        
        Button btnMenu = (Button) findViewById(R.id.btnMenu);
        btnMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.skf_product_brand_white));
        
        Button btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setVisibility(View.GONE);
        
        // On first run the defaults select only MetricTB. The key for
        // btnSlip is "SlipCoefficient", and onStop must write exactly these keys.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean MetricTB = settings.getBoolean("MetricTB", true);
        boolean ClassicQD = settings.getBoolean("ClassicQD", false);
        boolean ClassicTB = settings.getBoolean("ClassicTB", false);
        boolean NarrowQD  = settings.getBoolean("NarrowQD" , false);
        boolean Slip  = settings.getBoolean("SlipCoefficient" , false);
        
        // This must run after setContentView because it looks the buttons up in the inflated
        // layout. It shows whatever was stored and does not check that only one of the three
        // radio-group keys is true.
        setAdditionalSettings(MetricTB,ClassicQD,ClassicTB,NarrowQD,Slip);      
       
       	btnMetricTB = (Button) findViewById(R.id.btnMetricTB);
       	btnClassicQD = (Button) findViewById(R.id.btnClassicQD);
       	btnClassicTB = (Button) findViewById(R.id.btnClassicTB);
       	btnNarrowQD = (Button) findViewById(R.id.btnNarrowQD);
       	btnNextStep = (Button) findViewById(R.id.btnNextStep);
       	btnSlip = (Button) findViewById(R.id.btnSlip);
       	
       	
       	
       	// Radio-group member: turns MetricTB on and ClassicQD and ClassicTB off, leaving NarrowQD
       	// and Slip untouched.
       	btnMetricTB.setOnClickListener(new View.OnClickListener() {
    		
    		
    		@Override
    		public void onClick(View v) {
    			Utilities.vibrate(AdditionalSettings.this);
    			
    			btnClassicQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    			btnClassicQD.setTag("0");
    			btnMetricTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
    			btnMetricTB.setTag("1");
    			btnClassicTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    			btnClassicTB.setTag("0");
    			
                
    		}       	
    	});
       	
       	// Radio-group member: turns ClassicQD on and the other two off.
       	btnClassicQD.setOnClickListener(new View.OnClickListener() {
    		
    		
    		@Override
    		public void onClick(View v) {
    			Utilities.vibrate(AdditionalSettings.this);
    			
    			btnClassicQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
    			btnClassicQD.setTag("1");
    			btnMetricTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    			btnMetricTB.setTag("0");
    			btnClassicTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    			btnClassicTB.setTag("0");
    			
                
    		}       	
    	});
       	
       	// Radio-group member: turns ClassicTB on and the other two off.
       	btnClassicTB.setOnClickListener(new View.OnClickListener() {
    		
    		
    		@Override
    		public void onClick(View v) {
    			Utilities.vibrate(AdditionalSettings.this);
    			
    			btnClassicQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    			btnClassicQD.setTag("0");
    			btnMetricTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    			btnMetricTB.setTag("0");
    			btnClassicTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
    			btnClassicTB.setTag("1");
    			
                
    		}       	
    	});
       	
       	btnNarrowQD.setOnClickListener(new View.OnClickListener() {
    		
    		
    		@Override
    		public void onClick(View v) {
    			Utilities.vibrate(AdditionalSettings.this);
    			
    			// Flips between "0" and "1". setAdditionalSettings always sets one of these two
    			// tags, so one branch matches; any other tag would leave the button unchanged.
    			if("0".equals(btnNarrowQD.getTag())){
    				btnNarrowQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
    				btnNarrowQD.setTag("1");
    			}
    			else if("1".equals(btnNarrowQD.getTag())){	
    				btnNarrowQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    				btnNarrowQD.setTag("0");
    			}
    			
                
    		}       	
    	});
       	
       	btnSlip.setOnClickListener(new View.OnClickListener() {
    		
    		
    		@Override
    		public void onClick(View v) {
    			Utilities.vibrate(AdditionalSettings.this);
    			
    			// Same independent toggle as NarrowQD, saved under the "SlipCoefficient" key.
    			if("0".equals(btnSlip.getTag())){
    				btnSlip.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
    				btnSlip.setTag("1");
    			}
    			else if("1".equals(btnSlip.getTag())){	
    				btnSlip.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
    				btnSlip.setTag("0");
    			}
    			
                
    		}       	
    	});
       	
       	
       	btnNextStep = (Button) findViewById(R.id.btnNextStep);
       	
       	// StartAct is pushed on top of this screen, which stays in the back stack; this activity's
       	// onStop runs once it is covered, and that is when the current selections are saved.
       	btnNextStep.setOnClickListener(new View.OnClickListener() {
    		
    		
    		@Override
    		public void onClick(View v) {
    			Utilities.vibrate(AdditionalSettings.this);
    			
    			Intent intent = new Intent(AdditionalSettings.this,StartAct.class);
    			startActivity(intent);
                
    		}       	
    	});
       	
       	
       	btnHome = (Button) findViewById(R.id.btnHome);
       	
       	btnHome.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {				
    			// With CLEAR_TOP and SINGLE_TOP, if Main is already in the task, the activities
    			// above it, including this one, are finished and the existing Main receives the
    			// intent instead of a new instance being created.
    			Intent intent = new Intent(AdditionalSettings.this,Main.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(intent);  
    		}       	
    	});
       	

	}
	
/**
 * Finds the five buttons and maps each boolean to a drawable and a tag: true gives btnactive and
 * "1", false gives btninactive and "0". For example, the first-run values (true, false, false,
 * false, false) leave only MetricTB active.
 */
private void setAdditionalSettings(boolean MetricTB, boolean ClassicQD, boolean ClassicTB, boolean NarrowQD, boolean Slip){

	btnMetricTB = (Button) findViewById(R.id.btnMetricTB);
   	btnClassicQD = (Button) findViewById(R.id.btnClassicQD);
   	btnClassicTB = (Button) findViewById(R.id.btnClassicTB);
   	btnNarrowQD = (Button) findViewById(R.id.btnNarrowQD);
   	btnSlip = (Button) findViewById(R.id.btnSlip);
	
   	if(MetricTB){
		btnMetricTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
		btnMetricTB.setTag("1");
	}
	else { 
		btnMetricTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
		btnMetricTB.setTag("0");
	}
	if(ClassicQD){
		btnClassicQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
		btnClassicQD.setTag("1");
	}
	else { 
		btnClassicQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
		btnClassicQD.setTag("0");
	}
	if(ClassicTB){
		btnClassicTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
		btnClassicTB.setTag("1");
	}
	else { 
		btnClassicTB.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
		btnClassicTB.setTag("0");
	}
	if(NarrowQD){
		btnNarrowQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
		btnNarrowQD.setTag("1");
	}
	else { 
		btnNarrowQD.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
		btnNarrowQD.setTag("0");
	}
	if(Slip){
		btnSlip.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnactive));
		btnSlip.setTag("1");
	}
	else { 
		btnSlip.setBackgroundDrawable(getResources().getDrawable(R.drawable.btninactive));
		btnSlip.setTag("0");
	}
	
}
        
@Override
protected void onStop() {
	// Each tag is written back under the same key that onCreate reads. A tag that is neither "0"
	// nor "1" writes nothing, so the stored value stays as it was.
	super.onStop();
	
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
        
    if("0".equals(btnMetricTB.getTag()))
    	editor.putBoolean("MetricTB", false);
    else if("1".equals(btnMetricTB.getTag()))
    	editor.putBoolean("MetricTB", true);
    
    if("0".equals(btnClassicQD.getTag()))
    	editor.putBoolean("ClassicQD", false);
    else if("1".equals(btnClassicQD.getTag()))
    	editor.putBoolean("ClassicQD", true);
    
    if("0".equals(btnClassicTB.getTag()))
    	editor.putBoolean("ClassicTB", false);
    else if("1".equals(btnClassicTB.getTag()))
    	editor.putBoolean("ClassicTB", true);
    
    if("0".equals(btnNarrowQD.getTag()))
    	editor.putBoolean("NarrowQD", false);
    else if("1".equals(btnNarrowQD.getTag()))
    	editor.putBoolean("NarrowQD", true);
    
    if("0".equals(btnSlip.getTag()))
    	editor.putBoolean("SlipCoefficient", false);
    else if("1".equals(btnSlip.getTag()))
    	editor.putBoolean("SlipCoefficient", true);
    
    // commit writes synchronously and returns whether it succeeded; the result is not checked
    // here.
    editor.commit();

}
}
