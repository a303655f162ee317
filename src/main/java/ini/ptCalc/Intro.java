/*
 * Shows a splash image, then after about two seconds opens Main with the language flag set to
 * false and closes itself. A background thread does the waiting, so onCreate can return and the
 * image can be drawn.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;

public class Intro extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		ImageView iv = (ImageView) findViewById(R.id.intro); 
		getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		Thread welcomeThread = new Thread() 
		{
		    int wait = 0;
		    @Override
		    public void run() 
		    {
		        try {
		            super.run();
		            
		            // Show the splash screen for two seconds
		            while(wait < 2000){
             // Twenty sleeps of 100 ms add up to the 2000 ms limit.
             sleep(100);
             wait += 100;
             
         }
   
		        }
		        
		        catch(Exception e)
		        {
		            System.out.println("EXc=" + e);
		        }
		        finally
		        {
		            // This runs in finally, so Main still opens if the sleep is interrupted.
		            Intent intent = new Intent(Intro.this, Main.class);
		            intent.putExtra("languageChecked", false);
		            startActivity(intent);
		            Intro.this.finish();
		        }
		    }
		};
		welcomeThread.start(); 
		getSharedPreferences("AdditionalSettings", MODE_PRIVATE);
				// The drawable is looked up by name at runtime; getIdentifier gives 0 if no such
				// resource exists.
				int imageResId = getResources().getIdentifier("splash1", "drawable", getPackageName());  
				iv.setImageResource(imageResId);
	}

	
	// Back is ignored while the splash screen is shown
	@Override
	public void onBackPressed(){}
}
