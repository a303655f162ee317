/*
 * Saves and restores form input across screens through one static JSON map that every caller
 * shares. storeLayout and storeEditableSpinners copy view state into the map. saveToFile and
 * restoreFromFile move the whole map to and from a file. populateLayout, populateEditableSpinners
 * and populateSelection write stored values back into views. Keys are the parent container id, a
 * dash and the view id, so a value is only found again when the same container holds the same
 * view. Callers store before saving and restore before populating, because all these methods read
 * or replace the same map.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FormPopulator {

	/**
	 * Static, so values outlive any single activity; restoreFromFile replaces the object outright,
	 * which drops anything stored but not yet saved.
	 */
	private static JSONObject formValues = new JSONObject();
	/**
	 * Chooses which selection class collects the content descriptions of selected buttons in
	 * populateSelection.
	 */
	public static Boolean isSingle = false;
	public FormPopulator() {	}

	public static void saveToFile(Context ctx, String filename) throws FileNotFoundException, IOException
	{
		FileUtils.writeFile(ctx, filename, formValues.toString());
	}
	
	public static void restoreFromFile(Context ctx, String filename) throws IOException, JSONException
	{
		String text = FileUtils.readFile(ctx, filename);
		formValues = new JSONObject(text);
	}
	
	/**
	 * Walks the container's children and keys each by container id and child id, so container 100
	 * with child 7 gives "100-7". Edit fields store their text; other buttons and text views store
	 * their tag, and only when the tag is non-null.
	 */
	public static void storeLayout(Activity act, int layout)
	{
		ViewGroup lv = (ViewGroup)act.findViewById(layout);
		if (lv == null) return;
		
		for (int i = 0; i < lv.getChildCount(); i++)
		{
			try
			{
				View ch = lv.getChildAt(i);
				if (ch instanceof EditText)
				{
					TextView textView = (TextView)ch;
					String value = textView.getText().toString();
					Integer id = textView.getId();
					formValues.put(layout + "-" + id, value);
				}
				else if (ch instanceof Button)
				{
					Button button = (Button)ch;
					Object value = button.getTag();
					Integer id = button.getId();
					if (value != null) formValues.put(layout + "-" + id, value.toString());
				}
				else if (ch instanceof TextView)
				{
					TextView textView = (TextView)ch;
					Object value = textView.getTag();
					Integer id = textView.getId();
					if (value != null) formValues.put(layout + "-" + id, value.toString());
				}
							
				// Nested containers recurse by looking their own id up in the activity again, so
				// their children are keyed under the nested container's id. A child with no id
				// finds nothing and returns at the null check.
				if (ch instanceof ViewGroup)
				{
					storeLayout(act, ch.getId());
				} 
			} catch (JSONException ex)
			{
				System.out.println("Unable to store layout " + layout + ", message: " + ex.getMessage());
			}
		}
	}
	
	public static void populateLayout(Activity act, int layout)
	{
		ViewGroup lv = (ViewGroup)act.findViewById(layout);
		if (lv == null) return;
		
		for (int i = 0; i < lv.getChildCount(); i++)
		{
			try
			{
				View ch = lv.getChildAt(i);
				if (ch instanceof EditText)
				{
					TextView textView = (TextView)ch;
					Integer id = textView.getId();
					// JSONObject.get throws on a missing key, so an absent value goes to the catch
					// and leaves the view unchanged.
					Object value = formValues.get(layout + "-" + id);
					if (value != null) textView.setText(value.toString());
				}
				
				else if (ch instanceof Button)
				{
					Button button = (Button)ch;
					Integer id = button.getId();
					Object value =formValues.get(layout + "-" + id);
					// Buttons and plain text views get the stored string back as their tag, not as
					// displayed text.
					if (value !=null ) button.setTag(value);
				}
				
				else if (ch instanceof TextView)
				{
					TextView textView = (TextView)ch;
					Integer id = textView.getId();
					Object value = formValues.get(layout + "-" + id);
					if (value != null) textView.setTag(value);
				}
				
				if (ch instanceof ViewGroup)
				{
					populateLayout(act, ch.getId());
				}
			} catch (JSONException ex)
			{
				//do nothing
			}
		}		
	}
	
	public static void storeEditableSpinners(Activity act, int[] layout)
	{
		for(int i=0; i<layout.length;i++)
		{				
			Editable_spinner spinner = (Editable_spinner)act.findViewById(layout[i]);
			EditText editText = spinner.getEditText();
			String value = editText.getText().toString();
			
			try
			{
				// Spinner values use a fixed numeric prefix instead of a container id, and
				// populateEditableSpinners must use the same prefix to find them again.
				formValues.put("2130903057-" + layout[i], value);
				
			} catch (JSONException ex)
		{
			System.out.println("Unable to store layout " + layout + ", message: " + ex.getMessage());
		}
		}
	}
	
	
	public static void populateEditableSpinners(Activity act, int[] layout)
	{
		for(int i=0; i<layout.length;i++)
		{
			try
			{
				Editable_spinner spinner = (Editable_spinner) act.findViewById(layout[i]);
				Object value = formValues.get("2130903057-" + layout[i]);
				
				EditText editText = spinner.getEditText(); 
				if (value != null) editText.setText(value.toString());
				
				
			} catch (JSONException ex)
			{
				//do nothing
			}
		}
		
	
	}
	
	public static void populateSelection(Activity act, int layout)
	{
		ViewGroup lv = (ViewGroup)act.findViewById(layout);
		if (lv == null) return;
		
		for (int i = 0; i < lv.getChildCount(); i++)
		{
			try
			{
				View ch = lv.getChildAt(i);
				
				if (ch instanceof Button)
				{
					Button button = (Button)ch;
					Integer id = button.getId();
					// A missing key throws here, before any background is set, so such a button
					// keeps its current look.
					Object value =formValues.get(layout + "-" + id);
					
							// "1" marks a selected belt button
							if("1".equals(value))
							{
								button.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.btnactive));
								// The content description is cast to String and added to the
								// selection collection that isSingle picks.
								if (isSingle==true) {SingleBeltSelection.selectedBelts.add((String) button.getContentDescription()) ;}
								else {MultiBeltSelection.selectedBelts.add((String) button.getContentDescription()) ;}
							}
							else button.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.btninactive));
					if (value != null)
						button.setTag(value);
				}
				else if (ch instanceof ViewGroup)
				{
					populateSelection(act, ch.getId());
				}
		}
			
			catch (JSONException ex)	{}

		} 
		}
}
