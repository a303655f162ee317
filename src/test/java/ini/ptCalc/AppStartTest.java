/*
 * Runs the app from its launcher and checks that Splash and then Intro come first, and that the
 * last screen reached is Main with eleven entries in its language spinner.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherLeadsThroughSplashAndIntroToLanguageScreen() throws Exception {
		List<Activity> screens = Launcher.follow(4, 4000, null);
		assertEquals(Splash.class, screens.get(0).getClass());
		assertEquals(Intro.class, screens.get(1).getClass());
		// Only the final screen must be Main, whatever screens lie between.
		Activity main = screens.get(screens.size() - 1);
		assertEquals(Main.class, main.getClass());
		Spinner languages = (Spinner) main.findViewById(R.id.spLng);
		assertEquals(11, languages.getCount());
	}
}
