/*
 * Groups stateless static helpers for the screens: tap feedback, a blank-text test, form clearing
 * and a remainder; none of them depends on another.
 */
package ini.ptCalc;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Small helpers shared by the screens.
 */
public class Utilities {

	/*short haptic tick on every tap; nothing happens on a device without a vibrator*/
	public static void vibrate(Context ctx) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(30);
	}

	/*null, "" and blank text count as empty*/
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Empties every EditText under the layout, walking nested groups the way FormPopulator does,
	 * including the text field of each Editable_spinner.
	 */
	public static void clearAllTextInput(Activity act, int layout) {
		ViewGroup lv = (ViewGroup) act.findViewById(layout);
		if (lv == null) return;

		for (int i = 0; i < lv.getChildCount(); i++) {
			View ch = lv.getChildAt(i);
			// EditText and Editable_spinner are tested before ViewGroup, so a view that matches
			// either of them is cleared through setText and not walked into.
			if (ch instanceof EditText) {
				((EditText) ch).setText("");
			} else if (ch instanceof Editable_spinner) {
				((Editable_spinner) ch).setText("");
			} else if (ch instanceof ViewGroup) {
				// A nested group is found again by its id from the Activity; when that lookup
				// gives null, the check at the top returns without clearing that group.
				clearAllTextInput(act, ch.getId());
			}
		}
	}

	/*floating remainder, e.g. mod(125.125, 1) = 0.125*/
	public static double mod(double x, double y) {
		// Java's % keeps the sign of x: mod(-1.5, 1) = -0.5.
		return x % y;
	}
}
