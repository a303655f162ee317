/*
 * Walks the app with no user input. It resolves the launcher activity of the app's own package and
 * builds it, then repeatedly lets the main looper run and takes the next activity the app starts.
 * The walk ends when nothing new appears within waitMs or maxScreens screens are reached. Each
 * screen can be saved as a PNG named by its position and simple class name.
 */
package ini.ptCalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the manifest's launcher activity and follows the activities the app itself starts. */
public class Launcher {

	/** Returns the screens reached, in order; a screen is left when it starts no other within waitMs. */
	@SuppressWarnings("unchecked")
	public static List<Activity> follow(int maxScreens, long waitMs, File pngDir) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		// Only the first matching launcher is used, and an app without one makes get(0) throw. The
		// launch intent is reused, so the first screen still gets ACTION_MAIN and the launcher
		// category.
		Intent next = launch.setClassName(app, launchers.get(0).activityInfo.name);
		List<Activity> screens = new ArrayList<Activity>();
		while (next != null && screens.size() < maxScreens) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity act = Robolectric.buildActivity(cls, next).setup().get();
			screens.add(act);
			if (pngDir != null) savePng(act, new File(pngDir, screens.size() + "-" + cls.getSimpleName() + ".png"));
			next = null;
			// The sleep sits in the update clause, so the looper is idled and checked once before
			// any wait. With waitMs 0 the condition is false at once, and only the first screen is
			// returned.
			for (long end = System.currentTimeMillis() + waitMs; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(app).getNextStartedActivity();
				// An intent with no component cannot be built into an activity, so it is dropped
				// and polling goes on.
				if (next != null && next.getComponent() == null) next = null;
			}
		}
		return screens;
	}

	public static void savePng(Activity act, File file) throws Exception {
		View root = act.getWindow().getDecorView();
		// The decor view must already have a size from layout, because Bitmap.createBitmap rejects
		// a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
