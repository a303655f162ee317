/*
 * Tests message syncing with a local MessageServer that serves a temp copy of the message folders;
 * the app's serviceURL preference points at it. Each test runs CalcService's update, then reads
 * the app database through DatabaseHelper and the files folder to see which message records and
 * unpacked folders exist. Between syncs the tests change the server content by editing the copied
 * folders and rewriting the version file. The first test also checks that Splash shows a stored
 * message and that Skip leads to Intro.
 */
package ini.ptCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import messageserver.MessageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: CalcService syncs messages from the message-service stand-in; Splash shows a stored one. */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncTest {
	private Application app;
	/**
	 * This temp copy is what the server serves, and tests edit it to change what the next sync
	 * sees.
	 */
	private File messages;
	private MessageServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		messages = Files.createTempDirectory("messages").toFile();
		Path from = new File("stubs/messageserver/messages").toPath();
		try (Stream<Path> all = Files.walk(from)) {
			// Files.walk lists a folder before its contents, so each folder exists before its
			// files are copied into it.
			for (Path p : (Iterable<Path>) all::iterator) {
				Path to = messages.toPath().resolve(from.relativize(p).toString());
				// The root maps onto the temp folder, which already exists, so it is skipped.
				// Files.copy on any other folder creates only an empty folder, and its files
				// follow as their own entries.
				if (!Files.isDirectory(to)) Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Port 0 is handed to the server, and the port it reports goes into the URL, so no fixed
		// port is needed.
		server = new MessageServer(messages, 0);
		server.start();
		app.getSharedPreferences("AdditionalSettings", 0).edit()
				.putString("serviceURL", "http://127.0.0.1:" + server.port()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void syncThenSplashShowsStoredMessageAndSkipGoesToIntro() throws Exception {
		// The sync started by create() is not awaited directly. Instead the loop polls the
		// database for up to 20 seconds until App_Version for LngId 1 reads 1.
		Robolectric.buildService(CalcService.class).create();
		long end = System.currentTimeMillis() + 20000;
		while (!"1".equals(rows("select Version from App_Version where LngId=1")) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals("101,102", rows("select RecordId from Language_Message order by RecordId"));
		assertTrue(new File(app.getFilesDir(), "101/home.html").isFile());
		// service down: the next update gives up quietly and keeps what it has
		server.stop();
		// Here update() runs straight on the test thread, so the following assertion sees its
		// result at once.
		sync();
		assertEquals("101,102", rows("select RecordId from Language_Message order by RecordId"));

		// The MyPrefsFile flag is set to false before Splash is built, so Splash starts as on a
		// later launch.
		app.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("my_first_time", false).commit();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		String url = shadowOf((WebView) splash.findViewById(R.id.ads)).getLastLoadedUrl();
		// Either stored message may be shown, so the URL is matched against both folders.
		assertTrue(url, url.matches("file://" + app.getFilesDir() + "/10[12]/home.html"));
		View skip = splash.findViewById(R.id.btnSkip);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertEquals(Intro.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The welcome thread is interrupted and joined so it cannot act after the test ends, and
		// the final idle drains what it posted to the main looper.
		splash.welcomeThread.interrupt();
		splash.welcomeThread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messagesRemovedOnServerAreDeletedButUserFilesStay() throws Exception {
		// This user file sits in the same files folder and shows that deleting message folders
		// spares other entries.
		File saved = new File(app.getFilesDir(), "drive.ptc");
		Files.write(saved.toPath(), "{}".getBytes());
		sync();
		assertEquals("101,102", rows("select RecordId from Language_Message order by RecordId"));

		// Each removal also rewrites the version file, so the next sync sees a change on the
		// server.
		removeOnServer("102", "2");
		sync();
		assertEquals("101", rows("select RecordId from Language_Message"));
		assertFalse(new File(app.getFilesDir(), "102").exists());
		assertTrue(new File(app.getFilesDir(), "101/home.html").isFile());
		assertTrue(saved.isFile());

		// no messages left for the language: all message rows and folders go, the saved input stays
		removeOnServer("101", "3");
		sync();
		assertEquals("", rows("select RecordId from Language_Message"));
		assertFalse(new File(app.getFilesDir(), "101").exists());
		assertTrue(saved.isFile());
	}

	@Test
	public void archiveWithSubfolderUnpacksWholeAndFailedIdListKeepsTheMessages() throws Exception {
		File img = new File(messages, "101/img");
		img.mkdir();
		Files.write(new File(img, "logo.txt").toPath(), "logo".getBytes());
		sync();
		assertEquals("101,102", rows("select RecordId from Language_Message order by RecordId"));
		assertTrue(new File(app.getFilesDir(), "101/img/logo.txt").isFile());
		// The downloaded archive is expected to be gone once it is unpacked.
		assertFalse(new File(app.getFilesDir(), "101.zip").exists());

		// a new version, but the ID list request fails (a server folder without its message.properties yet): all stays
		new File(messages, "103").mkdir();
		Files.write(new File(messages, "version").toPath(), "2".getBytes());
		sync();
		assertEquals("101,102", rows("select RecordId from Language_Message order by RecordId"));
		assertTrue(new File(app.getFilesDir(), "101/home.html").isFile());
	}

	private void sync() {
		// The service is built but not created, and update() runs one sync synchronously.
		Robolectric.buildService(CalcService.class).get().update();
	}

	private void removeOnServer(String id, String newVersion) throws Exception {
		File dir = new File(messages, id);
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
		Files.write(new File(messages, "version").toPath(), newVersion.getBytes());
	}

	private String rows(String sql) throws Exception {
		DatabaseHelper dh = new DatabaseHelper(app);
		dh.openDataBase();
		SQLiteDatabase db = dh.database();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(s.length() == 0 ? "" : ",").append(c.getString(0));
		c.close();
		db.close();
		return s.toString();
	}
}
