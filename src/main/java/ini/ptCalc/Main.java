/*
 * Start screen that picks the app language, keeps that choice and, on the first run, prepares the
 * database. onCreate reads a stored language code from the AdditionalSettings preferences and
 * turns it into a spinner position, and onStop writes the reverse mapping back. The next-step
 * button converts the spinner position into a locale before it opens AdditionalSettings.
 * CalcService is started whenever a known code is read, and again on the first run.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.io.IOException;
import java.util.Locale;

public class Main extends Activity 
{
	private Spinner languagesSpinner;
	/**
	 * Preference file holding the language code under "lng"; onCreate reads it and onStop writes
	 * it.
	 */
	public static final String PREFS_NAME = "AdditionalSettings";
	private Button btnHome;
	private Button btnNextStep;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);
		Button btnMenu = (Button)findViewById(R.id.btnMenu);
		btnMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.skf_product_brand_white));
		Button btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setVisibility(View.GONE);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener (){
			
			@Override
			public void onClick(View v) {
				
				// Sends the user to the device home screen instead of closing this activity.
				Intent i = new Intent(Intent.ACTION_MAIN);
		    	i.addCategory(Intent.CATEGORY_HOME);
		    	Main.this.startActivity(i);
			}
			
		});
				
		
		SharedPreferences additionalSettings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults to 1, which maps to spinner position 0.
		int lng = additionalSettings.getInt("lng", 1);
		
		languagesSpinner = (Spinner)findViewById(R.id.spLng);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.languages, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languagesSpinner.setAdapter(adapter);
		
		// Stored codes are not consecutive: 1, 2, 3, 5, 6, 7, 10, 12, 21, 22 and 24 map to
		// positions 0 through 10, so code 10 selects position 6. Any other code leaves the spinner
		// at its default and does not start the service here.
		switch(lng)
		{
		case 1:
			languagesSpinner.setSelection(0);
			startService(new Intent(this, CalcService.class));
			break;
		case 2:
			languagesSpinner.setSelection(1);
			startService(new Intent(this, CalcService.class));
			break;
		case 3:
			languagesSpinner.setSelection(2);
			startService(new Intent(this, CalcService.class));
			break;
		case 5:
			languagesSpinner.setSelection(3);
			startService(new Intent(this, CalcService.class));
			break;
		case 6:
			languagesSpinner.setSelection(4);
			startService(new Intent(this, CalcService.class));
			break;
		case 7:
			languagesSpinner.setSelection(5);
			startService(new Intent(this, CalcService.class));
			break;
		case 10:
			languagesSpinner.setSelection(6);
			startService(new Intent(this, CalcService.class));
			break;
		case 12:
			languagesSpinner.setSelection(7);
			startService(new Intent(this, CalcService.class));
			break;
		case 21:
			languagesSpinner.setSelection(8);
			startService(new Intent(this, CalcService.class));
			break;
		case 22:
			languagesSpinner.setSelection(9);
			startService(new Intent(this, CalcService.class));
			break;
		case 24:
			languagesSpinner.setSelection(10);
			startService(new Intent(this, CalcService.class));
			break;
	
		}
		
		btnNextStep = (Button)findViewById(R.id.btnNextStep);
		btnNextStep.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Utilities.vibrate(Main.this);
			
		//Change App language
                Configuration config = getBaseContext().getResources().getConfiguration();
				
				String lng = "";
				// With an ArrayAdapter the item id equals the position, so position 6 gives "fr"
				// and position 0 gives an empty language code.
				switch(Integer.parseInt(String.valueOf(languagesSpinner.getSelectedItemId())))
				{
				case 0:
					lng = "";
					break;
				case 1:
					lng = "de";
					break;
				case 2:
					lng = "cs";
					break;
				case 3:
					lng = "hu";
					break;
				case 4:
					lng = "pl";
					break;
				case 5:
					lng = "ru";
					break;
				case 6:
					lng = "fr";
					break;
				case 7:
					lng = "pt";
					break;
				case 8:
					lng = "es";
					break;
				case 9:
					lng = "zh";
					break;
				case 10:
					lng = "el";
					break;
				}
				Locale locale = new Locale(lng);
				config.locale = locale;
				// Updates the base context resources so that the next activity is inflated with
				// the chosen locale.
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
				Intent intent = new Intent (Main.this, AdditionalSettings.class);
				Main.this.startActivity(intent);
			}
		});
		
		//Database storing
		final SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// The flag defaults to true, so database creation runs on the first launch. The flag is
		// cleared after either outcome, so creation is not tried again on later launches.
		boolean firstTime = settings.getBoolean("my_first_time", true);  
		if (firstTime) {
        	DatabaseHelper db = new DatabaseHelper(Main.this);
        	try {
	              db.createDataBase();
	            } catch (SQLException e) {
	              e.printStackTrace();
	            } catch (IOException e) {
	              e.printStackTrace();
	            }
        	settings.edit().putBoolean("my_first_time", false).commit();
			startService(new Intent(this, CalcService.class));

        }
		
}
		
	
	protected void onStop(){  
		   super.onStop();  

		// We need an Editor object to make preference changes.
		  SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		  SharedPreferences.Editor editor = settings.edit();
		  // Inverse of the mapping in onCreate: position 6 stores code 10, and the next launch
		  // selects position 6 again.
		  switch(languagesSpinner.getSelectedItemPosition())
		  {
		  	case 0:
		  		editor.putInt("lng", 1);
		  		break;
		  	case 1:
		  		editor.putInt("lng", 2);
		  		break;
		  	case 2:
		  		editor.putInt("lng", 3);
		  		break;
		  	case 3:
		  		editor.putInt("lng", 5);
		  		break;
		  	case 4:
		  		editor.putInt("lng", 6);
		  		break;
		  	case 5:
		  		editor.putInt("lng", 7);
		  		break;
		  	case 6:
		  		editor.putInt("lng", 10);
		  		break;
		  	case 7:
		  		editor.putInt("lng", 12);
		  		break;
		  	case 8:
		  		editor.putInt("lng", 21);
		  		break;
		  	case 9:
		  		editor.putInt("lng", 22);
		  		break;	
		  		  		
		  	case 10:
		  		editor.putInt("lng", 24);
		  		break;

		  }
		  
		  // Commit the edits!
		  editor.commit(); 
		}

}
