package ini.ptCalc;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: run with mvn test -Dtest=StartRunner; writes a PNG of each screen to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		for (android.app.Activity act : Launcher.follow(10, 8000, new File("target/screens"))) {
			System.out.println("Reached " + act.getClass().getSimpleName());
		}
	}
}
