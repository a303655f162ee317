/*
 * Start screen where the user chooses between single-belt and multi-belt calculation, then moves
 * on to selection, charts or settings, or refreshes stock data. Two TextViews act as a radio pair:
 * their tags hold "1" for the chosen one and "0" for the other, and the Next and Charts handlers
 * read those tags. The stock refresh shows a progress dialog, runs UpdatingThread to download a
 * text file, save it and rebuild the StockItems table through parseCsvFile. The thread then posts
 * to the handler, which closes the dialog on the UI thread.
 */
package ini.ptCalc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class StartAct extends Activity 
{
	private ImageView imgvSingle ;
	private ImageView imgvMulti ;
	
	private Button btnNext, btnBack, btnAddSett; 
	private Button btnUpdateStock, btnCharts;
	private Button btnMenu;
	private Button btnHome;
	
	private TextView tvMulti, tvSingle;
	 /** Progress dialog shown while the stock is being updated. */
    private ProgressDialog dialog;
 
    /** Handler that dismisses the progress dialog when the update thread is done. **/
	private final Handler handler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg) 
		{
			// This runs on the thread that created the handler, the UI thread, so the dialog can
			// be dismissed here even though the update ran elsewhere.
			dialog.dismiss();
		}
    };
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startact);
		
		// Restores stored form state for this layout; the Next, settings and Charts buttons call
		// storeLayout with the same id before leaving, so the state survives the trip.
		FormPopulator.populateLayout(this, R.id.startAct);
		
		imgvSingle = (ImageView)findViewById(R.id.imgvSingle);
		imgvMulti = (ImageView) findViewById(R.id.imgvMulti);
		tvSingle = (TextView) findViewById(R.id.tvSingle);
		tvMulti = (TextView) findViewById(R.id.tvMulti);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.skf_product_brand_white));
		
		btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(StartAct.this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);   
				startActivity(intent);
				
			}
		});
		
		imgvSingle.setImageDrawable(getResources().getDrawable(R.drawable.arrowempty));
		imgvMulti.setImageDrawable(getResources().getDrawable(R.drawable.arrowempty));

		// With no tags restored, multi-belt is preselected.
		if(tvMulti.getTag() == null && tvSingle.getTag() == null)
		{
			tvMulti.setTag("1");
			tvSingle.setTag("0");
		}
		// Arrow image and red text mark the chosen option; the other option gets the empty arrow
		// and the blue colour.
		if("1".equals(tvMulti.getTag()))
		{
			imgvMulti.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
			imgvSingle.setImageDrawable(getResources().getDrawable(R.drawable.arrowempty));
			tvSingle.setTextColor(Color.argb(0xff, 0, 0x66, 0xcc));
			tvMulti.setTextColor(Color.RED);
		}
		if("1".equals(tvSingle.getTag()))
		{
			imgvSingle.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
			imgvMulti.setImageDrawable(getResources().getDrawable(R.drawable.arrowempty));
			tvSingle.setTextColor(Color.RED);
			tvMulti.setTextColor(Color.argb(0xff, 0, 0x66, 0xcc));
		}
		/**
		 * Setting the events for the clicable textviews. The purpose is to handle emulation of spinners functionality over them
		 */
		tvSingle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utilities.vibrate(StartAct.this);
				imgvSingle.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
				imgvMulti.setImageDrawable(getResources().getDrawable(R.drawable.arrowempty));
				tvSingle.setTextColor(Color.RED);
				tvMulti.setTextColor(Color.argb(0xff, 0, 0x66, 0xcc));
				tvSingle.setTag("1");
				tvMulti.setTag("0");
				// Changing the mode flags the target input screen to clear its fields.
				SingleInput.clearAll = true;
				
			}
		});
		tvMulti.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Utilities.vibrate(StartAct.this);
				imgvSingle.setImageDrawable(getResources().getDrawable(R.drawable.arrowempty));
				imgvMulti.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
				tvSingle.setTextColor(Color.argb(0xff, 0, 0x66, 0xcc));
				tvMulti.setTextColor(Color.RED);
				tvSingle.setTag("0");
				tvMulti.setTag("1");
				MultiInput.clearAll = true;
			}
		});
		
		// **************************  Starting the main app after the user has decided which single belt or multi belt to be invoked *****************************
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Utilities.vibrate(StartAct.this);
				FormPopulator.storeLayout(StartAct.this, R.id.startAct);
				// Multi-belt is the fallback when neither tag is "1".
				Intent i = new Intent(StartAct.this, MultiBeltSelection.class);
				if ("1".equals(tvMulti.getTag().toString()))
				{
					i = new Intent(StartAct.this, MultiBeltSelection.class);
				}
				if ("1".equals(tvSingle.getTag().toString()))
				{
					i = new Intent(StartAct.this, SingleBeltSelection.class);
				}
				startActivity(i);
			}
		});
		
		btnAddSett = (Button) findViewById(R.id.btnAddSett);
		btnAddSett.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utilities.vibrate(StartAct.this);
				FormPopulator.storeLayout(StartAct.this, R.id.startAct);
				Intent intentSett = new Intent(StartAct.this, AdditionalSettings.class);
				startActivity(intentSett);
			}
		});
		
		
		btnUpdateStock = (Button) findViewById(R.id.btnUpdateStock);
		btnUpdateStock.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Utilities.vibrate(StartAct.this);
												
				// The dialog stays up until the handler receives the thread's message.
				dialog = ProgressDialog.show(StartAct.this, getResources().getString(R.string.msg_6), getResources().getString(R.string.multi_lblWait), true);
				Thread t = new UpdatingThread(handler);
				t.start();
			}
		});
		
		btnCharts = (Button) findViewById(R.id.btnCharts);
		btnCharts.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Utilities.vibrate(StartAct.this);
				FormPopulator.storeLayout(StartAct.this, R.id.startAct);
				if ("1".equals(tvMulti.getTag().toString()))
				{
					BeltSelectionCharts.isSingleSolution = false;
				}
				if ("1".equals(tvSingle.getTag().toString()))
				{
					BeltSelectionCharts.isSingleSolution = true;
				}
				Intent intentCharts = new Intent(StartAct.this, BeltSelectionCharts.class);
				startActivity(intentCharts);
			}
		
		});
	}
	
	/**
	 * Reloads the StockItems table from a file in app-private storage. The delete and all inserts
	 * share one transaction, so if an IOException or SQLException is caught,
	 * setTransactionSuccessful is never reached and endTransaction rolls everything back, keeping
	 * the old rows. For example, the line "A\tB\t3\tX" inserts product A, pcc B, qty 3, ps X and
	 * an empty val. Fields beyond the fourth are ignored.
	 */
	private void parseCsvFile(String fileName)
	{
		DatabaseHelper db = new DatabaseHelper(this);
		try
		{
			// Open failures are only printed; the writable database below is still used.
			db.openDataBase();
		}catch (SQLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		SQLiteDatabase database = db.getWritableDatabase();
		FileInputStream is = null;
		database.beginTransaction();
	    try 
	    {
	        is = openFileInput(fileName);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        String line = null;
	        
	        database.delete("StockItems", null, null);
	        
	        // each line holds tab separated product, pcc, qty and ps
	        while ((line = reader.readLine()) != null) 
	        {
	        	String[] rowData = line.split("\t");
	        	if (rowData.length < 4) continue; // a short line (a blank one) is skipped
	        	String insertSql = "insert into StockItems (product, pcc, val, qty, ps) values (?, ?, '', ?, ?)";
	        	database.execSQL(insertSql, new Object[] { rowData[0], rowData[1], rowData[2], rowData[3] });
	        }
	        database.setTransactionSuccessful();
	    } 
	    catch (IOException e) {
	    	
	    }
	    catch (SQLException e) 
	    {
		}
	    finally {
	        // Closing happens in finally so the transaction ends and handles are released on every
	        // path.
	        database.endTransaction();
	        database.close();
	        db.close();
	        if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	}
	/**
	 * Does the network and file work off the UI thread and signals completion through the given
	 * handler.
	 */
	public class UpdatingThread extends Thread
	{
		private Handler mHandler;

		public UpdatingThread(Handler handler) 
		{
			mHandler = handler;
		}
		
		@Override
		public void run() 
		{
			try 
			{
				// The download address comes from the "stockURL" preference, with a built-in
				// default when it is unset.
				String response = HttpUtils.getRequest(getSharedPreferences("AdditionalSettings", MODE_PRIVATE).getString("stockURL", "http://www.stock-server.example/calcdownload/qedcstock.txt"), new HashMap<String, String>());
                
                // The response is saved first, then parsed from that file, so parseCsvFile reads
                // exactly what was downloaded.
                FileUtils.writeFile(StartAct.this, "StockItems.txt", response);
                parseCsvFile("StockItems.txt");
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			// Sent even after an IOException, so the progress dialog always closes.
			mHandler.sendEmptyMessage(0);
		}
	}// UpdateThread
}
