/*
 * One end-to-end test drives the real app against two local HTTP servers on free ports. Their
 * addresses go into the AdditionalSettings preferences before any screen is built, and
 * Launcher.follow then walks and captures the screens. The CalcService intent queued during that
 * walk is run by hand before the second walk, and a finally block stops both servers whatever
 * fails.
 */
package ini.ptCalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import java.io.File;

import messageserver.MessageServer;
import stockserver.StockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: run with mvn test -Dtest=StartRunner. It starts the stock and message stand-ins on this machine,
 * points the app at them, follows the screens from the launcher and writes a PNG of each to target/screens; then it
 * runs the message sync that Main starts and starts the app a second time, when Splash shows the synced message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port; url() and port() report the one chosen.
		StockServer stock = StockServer.start(0, new File(StockServer.DEFAULT_FILE));
		MessageServer messages = new MessageServer(new File("stubs/messageserver/messages"), 0);
		messages.start();
		app.getSharedPreferences("AdditionalSettings", 0).edit().putString("stockURL", stock.url())
				.putString("serviceURL", "http://127.0.0.1:" + messages.port()).commit();
		try {
			for (Activity act : Launcher.follow(10, 8000, new File("target/screens/first-start"))) {
				System.out.println("Reached " + act.getClass().getSimpleName());
			}
			// getNextStartedService pops the next service intent queued during the first walk;
			// startCommand(0, 1) passes no flags and start id 1.
			Robolectric.buildService(CalcService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			// A fixed 3 s pause; nothing here checks that the sync has finished before the second
			// start.
			Thread.sleep(3000);
			for (Activity act : Launcher.follow(10, 8000, new File("target/screens/second-start"))) {
				System.out.println("Reached " + act.getClass().getSimpleName());
			}
		} finally {
			stock.stop();
			messages.stop();
		}
	}
}
