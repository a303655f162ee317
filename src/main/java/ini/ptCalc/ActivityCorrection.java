/*
 * Rewrites the text of each TextView that is a direct child of the given layout, then recurses
 * into every child ViewGroup. With space true, '#' becomes a space and '@' becomes a line break;
 * with space false, only '#' becomes a line break and '@' is left alone.
 */
package ini.ptCalc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ActivityCorrection {

	public static void correctLabels(Activity activity, int layoutId, Boolean space) {
	       ViewGroup layout = (ViewGroup) activity.findViewById(layoutId);
	       if (layout != null) {
	               for (int i =0 ;i < layout.getChildCount(); i++) {
	                   View view = layout.getChildAt(i);
	                   if (view instanceof TextView) {
	                	   TextView textView = (TextView) view;
	                       
	                       // The flag is a boxed Boolean, so passing null throws on unboxing here
	                       // once the first TextView is reached.
	                       if(space) {
	                    	   textView.setText(textView.getText().toString().replace("#", " "));
	                    	   textView.setText(textView.getText().toString().replace("@", "\n"));
	                       } else {
	                    	   textView.setText(textView.getText().toString().replace("#", "\n"));
	                       }
	                   }
	                   if (view instanceof ViewGroup) {
	                	   // The nested group is looked up again from the activity by its id, so
	                	   // the search starts from the first view in the window with that id
	                	   // rather than from this child.
	                	   correctLabels(activity,view.getId(),space);
	                   }
	               }
	       }
	   }
}
