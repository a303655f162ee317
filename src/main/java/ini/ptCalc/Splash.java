/*
 * Shows a splash screen for about five seconds, optionally showing a randomly chosen local HTML
 * page in a WebView, then hands over to Intro. A background thread counts down the delay and then
 * finishes the activity. Meanwhile onCreate either jumps straight to Intro on first run or reads
 * Language_Message rows for the saved language and keeps those whose date window covers today. The
 * volatile introStarted flag is shared between the UI code, the skip button and the thread, so
 * Intro is started only once.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class Splash extends Activity
{
	/**
	 * Sleeps in 100 ms steps until wait reaches 5000, 50 steps in all, then its finally block
	 * launches Intro unless something else already did, and finishes Splash.
	 */
	Thread welcomeThread;
	/**
	 * Set to true on the UI thread whenever Intro is started directly. It is volatile so the
	 * countdown thread sees the change before it decides to start Intro itself.
	 */
	volatile Boolean introStarted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		final WebView webView = (WebView) findViewById(R.id.ads);
		final Button btnSkip = (Button) findViewById(R.id.btnSkip);
		final SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		welcomeThread = new Thread()
		
		{
			int wait = 0;
			
			@Override
			public void run()
			{
				try 
				{
					super.run();
					// show the splash for about five seconds
					while(wait < 5000)
					{
							sleep(100);
							wait += 100;
					}
				}
				catch (Exception e)
				{
					System.out.println("EXc="+e);
				}
				finally
				{
					// The finally block also runs if sleep is interrupted, so an interrupted
					// countdown still leads on to Intro and closes the splash.
					if(introStarted==false)
					{
						Intent i = new Intent(Splash.this, Intro.class);
						startActivity(i);
					}
					Splash.this.finish();
				}
			}
			
		};
		welcomeThread.start();
		SharedPreferences settingsLng = getSharedPreferences("AdditionalSettings", MODE_PRIVATE);
		
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		
		// The flag defaults to true, so a missing preference counts as a first run and Intro opens
		// at once, without any database access.
		if(settings.getBoolean("my_first_time", true))
		{
			introStarted = true;
			Intent intentFirstRun = new Intent(this, Intro.class);
			startActivity(intentFirstRun);
			
			
		}
		else
		{
			SQLiteDatabase database = openDatabase();
			
			ArrayList<String> listOfRecords = new ArrayList<String>();
			int languageId = 0;
			Date sDate;
			Date eDate;
			Date todayDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// Only rows whose LngId equals the saved "lng" preference are read; the default is 1
			// when none is stored.
			Cursor cursor = 
				database.query("Language_Message",
				new String[] { "RecordId", "LngId", "StartDate", "EndDate" }, "LngId" + "=" + settingsLng.getInt("lng", 1), 
				null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				Integer record = cursor.getInt(0);
				try 
				{
					// Date rules: with both dates set, today must lie strictly between them; with
					// one set, only that bound is tested; with neither, the row always qualifies.
					// A row with an unparseable date is skipped by the ParseException handler.
					if(cursor.getString(2) != null && (cursor.getString(3) != null))
					{
						sDate = sdf.parse(cursor.getString(2));
						eDate = sdf.parse(cursor.getString(3));
						// Parsed dates fall at midnight and todayDate is the current instant, so
						// an end date equal to today's date already lies before now and excludes
						// that row.
						if((todayDate.after(sDate)) && (todayDate.before(eDate)))
						{
							listOfRecords.add(record.toString());
						}
					}
					else
					{
						if(cursor.getString(2) != null)
						{
							sDate = sdf.parse(cursor.getString(2));
							if(todayDate.after(sDate))
								listOfRecords.add(record.toString());
						}
						if(cursor.getString(3)!=null)
						{
							eDate = sdf.parse(cursor.getString(3));
							if(todayDate.before(eDate))
								listOfRecords.add(record.toString());
						}
						if(cursor.getString(2) == null && cursor.getString(3) == null)
						{
							listOfRecords.add(record.toString());
						}
					}
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
				// Every row returned matches the queried LngId, so after the loop this equals the
				// saved language whenever at least one row was read.
				languageId = cursor.getInt(1);
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
			if(listOfRecords.size() != 0)
			{
				Random random = new Random();
				int i = 0;
				File dir = getFilesDir();
				if(languageId == settingsLng.getInt("lng", 1))
				{
					final String[] CHOICES = new String[listOfRecords.size()];
					for(String strName : listOfRecords)
					{
						CHOICES[i] = strName;
						i++;
					}
					// Each qualifying RecordId is equally likely. Its id names a folder under the
					// app's files directory that holds home.html.
					String choice = CHOICES[(random.nextInt(CHOICES.length))];
					
					String url = "file://"+dir+"/"+choice+"/home.html";
					
					if((display.getWidth() > 640))
					{
						webView.getSettings().setUseWideViewPort(true);
					}
					// The page is scaled to the screen width relative to 640 pixels.
					webView.setInitialScale(getScale(640, display));
					webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
					webView.loadUrl(url);
					
					btnSkip.setVisibility(View.VISIBLE);
					// Skipping sets the flag before leaving, so the countdown thread will not open
					// Intro a second time.
					btnSkip.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							introStarted = true;
							Intent intentSkip = new Intent(Splash.this, Intro.class);
							startActivity(intentSkip);
						}
					});
				}
				else
				{
					introStarted = true;
					Intent intentOther = new Intent(this, Intro.class);
					startActivity(intentOther);
				}
			
			}
			else
			{
				introStarted = true;
				Intent intentNodata = new Intent(this, Intro.class);
				startActivity(intentNodata);
			}
		}
	}

	/**
	 * Returns the screen width as a percentage of picWidth, truncated. For example, width 480 with
	 * picWidth 640 gives 0.75 × 100 = 75, and width 1080 gives 168.
	 */
	private int getScale(int picWidth, Display display) 
	{
		int width = display.getWidth();
		Double val = new Double(width)/new Double(picWidth);
		val = val * 100d;
		return val.intValue();
	}
	
	/**
	 * This method opens an existing database
	 */
	public SQLiteDatabase openDatabase()
	{
		DatabaseHelper dh = new DatabaseHelper(this);
		try
		{
			// Open failures are only printed, and the database is returned regardless.
			dh.openDataBase();
		} catch (SQLException sqle)
		{
			sqle.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return dh.database();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Finishing on stop keeps the splash off the back stack once Intro covers it.
		finish();
	}
	/**
	 * Left empty so Back cannot cut the splash short.
	 */
	@Override
	public void onBackPressed() 
	{
		
	}
	
}
