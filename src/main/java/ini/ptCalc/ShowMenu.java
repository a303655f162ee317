/*
 * Builds a file menu dialog for the belt calculator screens, offering open, save, delete and, on
 * every screen but Details, a save in the Windows-app format. showPopup stores the caller's
 * Context in a static field. The option the user picks then builds a second dialog, whose click
 * handlers call FormPopulator or FileUtils. After an open, those handlers refill the layout named
 * by activityToFill. getAllFileNames reads the same static context, so it must run only after
 * showPopup has set it, and callers that use editable spinners set the static cmbs array before
 * calling showPopup.
 */
package ini.ptCalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowMenu {
	/**
	 * Kept static so the item listener can dismiss the menu; it is assigned only after every
	 * listener has been built, which is enough because no tap can arrive before show().
	 */
	static AlertDialog popup;
	/**
	 * Shared by getAllFileNames and all nested listeners, and overwritten on each showPopup call,
	 * so it always refers to the screen that opened the menu most recently.
	 */
	static Context context;
	
	/**
	 * Spinner view ids supplied by the calling screen; they are read only when activityToFill is
	 * "SingleInput", to restore or store the editable spinners.
	 */
	public static int[] cmbs;
	
	/**
	 * isSingle chooses the .ptc (single belt) or .ptm (multi belt) file family; activityToFill
	 * names the calling screen, which decides the layout refilled after an open and whether the
	 * fourth option appears.
	 */
	public static void showPopup(Context c, Boolean isSingle, String activityToFill) {
		// Initialize app context
		context = c;
		
		// Dialog Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// The Close button needs no action of its own, since the builder's dialog dismisses itself
		// on any button press.
		builder.setPositiveButton(c.getResources().getString(R.string.diagrams_btnClose), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {}
		});
		
		// Options to display 
		CharSequence[] charSequences = new CharSequence[4];
		// Details gets only three options, so index 3 is never written for it; every other screen
		// gets all four.
		if (activityToFill.equals("Details"))
			charSequences = new CharSequence[3];
		charSequences[0] = context.getResources().getString(R.string.multi_btnOpen); 
		charSequences[1] = context.getResources().getString(R.string.multi_btnSave); 
		charSequences[2] = "Delete";
		if (!activityToFill.equals("Details"))
			charSequences[3] = "Save for Win App";


		// A checked item of -1 means no option starts selected, so the first tap fires onClick
		// with that option's index.
		builder.setSingleChoiceItems(charSequences, -1, new DialogInterface.OnClickListener() {
			// Holds the second-level file list dialog (open or delete) that is currently showing,
			// so that the list's own item handler can dismiss it after acting.
			AlertDialog popupAlertDialog;

		    public void onClick(DialogInterface dialog, int item) {
		        popup.dismiss();
		        
		        // Files are listed once per menu tap, before the switch, so the open and delete
		        // lists reflect the folder at that moment.
		        List<String> fileNames = getAllFileNames(isSingle);
		        
		        switch (item)
		        {
		        case 0: // Open selected file
	        		// Display file list
		        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        		builder.setTitle("File list");
		        		
		        		builder.setPositiveButton(c.getResources().getString(R.string.diagrams_btnClose), new DialogInterface.OnClickListener() {
		     			   public void onClick(DialogInterface dialog, int whichButton) {}
		        		});
		        		
		        		
		        		// The list is built in fileNames order, so the tapped position indexes
		        		// straight back into fileNames.
		        		builder.setSingleChoiceItems(fileNames.toArray(new CharSequence[fileNames.size()]), -1, new DialogInterface.OnClickListener() {
		        		    public void onClick(DialogInterface dialog, int item) {
		        		    	String fileName = fileNames.get(item);
		        		    	
		        		    	try
		        		    	{
		        		    		// The file is loaded first, and each branch below rebuilds its
		        		    		// screen from the restored data; an exception anywhere in this
		        		    		// block is reported as a failed open.
		        		    		FormPopulator.restoreFromFile(context, fileName);
		        		    		
		        					if (activityToFill.equals("MultiBeltSelection")) {
		        						// FormPopulator.isSingle is set before populateLayout so
		        						// the layout is filled in the mode that matches the
		        						// screen.
		        						FormPopulator.isSingle = false;
		        						FormPopulator.populateLayout((Activity)c, R.id.multiBeltLayout);
		        						
		        						// The static selection is cleared before
		        						// populateSelection, so belts from the file replace the
		        						// previous choice rather than adding to it.
		        						MultiBeltSelection.selectedBelts.clear();
		        						FormPopulator.populateSelection((Activity)c, R.id.multiBeltLayout);
		        					}
		        					else if (activityToFill.equals("MultiInput")) {
		        						FormPopulator.isSingle = false;
		        						FormPopulator.populateLayout((Activity)c, R.id.multiBeltInput);
		        					}
		        					else if (activityToFill.equals("SingleBeltSelection")) {
		        						FormPopulator.isSingle = true;
		        						FormPopulator.populateLayout((Activity)c, R.id.singleBeltLayout);
		        						
		        						SingleBeltSelection.selectedBelts.clear();
		        						FormPopulator.populateSelection((Activity)c, R.id.singleBeltLayout);
		        					}
		        					else if (activityToFill.equals("SingleInput")) {
		        						FormPopulator.isSingle = true;
		        						FormPopulator.populateLayout((Activity)c, R.id.singleBeltInput);
		        						FormPopulator.populateEditableSpinners((Activity)c, cmbs);
		        					}
		        					else if (activityToFill.equals("Details")) {
		        						// Details has no layout to refill, so the matching
		        						// selection screen is started instead.
		        						Intent intent = new Intent(context, MultiBeltSelection.class);
		        						if (isSingle)
		        							intent = new Intent(context, SingleBeltSelection.class);
		        				        context.startActivity(intent);
		        					}

		        					Toast.makeText(context, fileName, Toast.LENGTH_SHORT).show();
		        		    	}
		        		    	catch (Exception e)
		        		    	{
		        		    		Toast.makeText(context, "File named " + fileName + " can not be opened", Toast.LENGTH_SHORT).show();
		        		    	}
		        				
		        				// Runs after both a successful and a failed open, so the file list
		        				// always closes.
		        				popupAlertDialog.dismiss();
		        		    }
		        		});
		        		
		        		popupAlertDialog = builder.create();
		        		popupAlertDialog.show();

		        	break;
		        case 1: // Save current file
		        	// Save uses a custom dialog with a name field; the extension is appended
		        	// automatically, so the user types only the base name.
		        	final Dialog dialogSave = new Dialog(context);
	        		dialogSave.setContentView(R.layout.savefile);
	        		dialogSave.setTitle(R.string.multi_btnSave);
	        		
	        		final Button btnSaveFile = (Button)dialogSave.findViewById(R.id.btnSaveFile);
	        		final EditText tbSaveFile = (EditText)dialogSave.findViewById(R.id.tbSaveFile);
	        		
	        		btnSaveFile.setOnClickListener(new View.OnClickListener()
	        		{
						@Override
						public void onClick(View v) {							
							// Check for non empty file name
							if (!Utilities.isEmpty(tbSaveFile.getText().toString())) {       
								
			        			try {
			        				String ext;
			        				if (isSingle)
			        					ext = ".ptc";
		        					else
		        						ext = ".ptm";
			        				
			        				// Store current layout to preferences first so that it can be saved into a file
			        				if (isSingle)
			        					FormPopulator.storeLayout((Activity)c, R.id.singleBeltInput);
		        					else
		        						FormPopulator.storeLayout((Activity)c, R.id.multiBeltInput);
			        				
			        				
			        				// Spinners are stored only for the single input screen, and
			        				// only when a caller has supplied their ids.
			        				if (cmbs != null && activityToFill.equals("SingleInput")) {
			        					FormPopulator.storeEditableSpinners((Activity)c, cmbs);
			        				}
			        				
			        				// Save to file
			        				FormPopulator.saveToFile(context, tbSaveFile.getText().toString() + ext);
			        				
			        				// The dialog closes only on success; on an I/O error it stays
			        				// open and shows the message, so the user can try another
			        				// name.
			        				dialogSave.dismiss();
			        			} catch (FileNotFoundException e) {
			        				e.printStackTrace();
			        				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			        			} catch (IOException e) {
			        				e.printStackTrace();
			        				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			        			}
		        			}
						}
	        		});
	        		
	        		dialogSave.show();

		        	break;
		        case 2: // Delete selected file
		        	// With no saved files, the delete list is skipped and nothing is shown.
		        	if (fileNames.size() != 0)
		        	{
	        			AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
	        			
	        			builder2.setTitle("File list");
	        			
	        			builder2.setPositiveButton(c.getResources().getString(R.string.diagrams_btnClose), new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int whichButton) {}
	        			});
	        			
	        			
	        			builder2.setSingleChoiceItems(fileNames.toArray(new CharSequence[fileNames.size()]), -1, new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int item) {
	        					String fileName = fileNames.get(item);
	        					// The file is deleted at once on tap, with no confirmation, and
	        					// the toast echoes the deleted name.
	        					FileUtils.deleteFile(context, fileName);
	        					Toast.makeText(context, fileName, Toast.LENGTH_SHORT).show();
	        					
	        					popupAlertDialog.dismiss();
	        				}
	        			});
	        			popupAlertDialog = builder2.create();
	        			popupAlertDialog.show();
		        	}
		        	break;
		        case 3: // Save for Windows
		        	final Dialog dialogSaveWin = new Dialog(context);
	        		dialogSaveWin.setContentView(R.layout.savefile);
	        		dialogSaveWin.setTitle(R.string.multi_btnSave);
	        		
	        		final Button btnSaveFileWin = (Button)dialogSaveWin.findViewById(R.id.btnSaveFile);
	        		final EditText tbSaveFileWin = (EditText)dialogSaveWin.findViewById(R.id.tbSaveFile);
	        		
	        		btnSaveFileWin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							// Check for non empty file name
							if (!Utilities.isEmpty(tbSaveFileWin.getText().toString())) {       
								
								// The shared FileUtils.txt text is reset to TXT_START before each
								// export, so every export begins from the same starting text.
								FileUtils.txt = FileUtils.TXT_START;
		        				String ext;
		        				if (isSingle) {
		        					ext = ".ptc";
			        				// Save to file
			        				FileUtils.saveForWinAppSingle((Activity)c, R.id.singleBeltInput, tbSaveFileWin.getText().toString() + ext);
	        					}
	        					else {
	        						ext = ".ptm";
	        						// Save to file
	        						FileUtils.saveForWinAppMulti((Activity)c, R.id.multiBeltInput, tbSaveFileWin.getText().toString() + ext);
	        					}
			        			
			        			// Unlike the regular save, this dialog always closes once a
			        			// non-empty name is entered.
			        			dialogSaveWin.dismiss();
		        			}
						}
	        		});
	        		
	        		dialogSaveWin.show();
		        	
		        	break;
		        }
		   }
		});
		
		// Show built dialog
		popup = builder.create();
		popup.show();
	}
	
	/**
	 * Lists the names of all saved files of the current mode
	 * @return filenames
	 */
	public static List<String> getAllFileNames(Boolean isSingle) {
		// Relies on the static context set by showPopup; only the top level of the app's private
		// files directory is scanned.
		List<String> fileNames = new ArrayList<String>();
		
		File rootFolder = context.getFilesDir();
		
		if (rootFolder.isDirectory()) {
			File[] files = rootFolder.listFiles();
			
			for(int i=0; i<files.length; ++i) {
				File currentFile = files[i];
				
				// PTC files for single belt, PTM files for multi belt
				if (isSingle) {
					// The suffix test is case-sensitive, so "belt.PTC" is not listed; only the
					// bare name is added, and that is what the open and delete handlers pass on.
					if (files[i].toString().endsWith(".ptc"))
						fileNames.add(currentFile.getName());
				}
				else {
					if (files[i].toString().endsWith(".ptm"))
						fileNames.add(currentFile.getName());
				}
			}
		}
		
		// An empty list comes back when no file matches.
		return fileNames;
	}
}
