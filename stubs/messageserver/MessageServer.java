// A plain stand-in for the ad/message service that CalcService syncs with.
// It answers CalcService's four calls on 127.0.0.1 from message folders on disk: <messages>/<ID>/ holds
// home.html (and any files or subfolders it uses) and message.properties (LngID, MessageID, Version, StartDate, ExpirationDate;
// dates dd/MM/yyyy or empty); <messages>/version holds the version number served for every language.
// Run: java -cp target/classes messageserver.MessageServer [port, 0 = free] [messages folder]
package messageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MessageServer {
	private final File messages;
	private final HttpServer server;

	public MessageServer(File messages, int port) throws IOException {
		this.messages = messages;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String lng = query == null ? "" : query.replaceAll(".*lngId=([^&]*).*", "$1");
		byte[] body;
		if (path.equals("/Service/GetAppVersion")) {
			String version = new String(Files.readAllBytes(new File(messages, "version").toPath()), StandardCharsets.UTF_8);
			body = json("{\"VersionNumber\": " + version.trim() + "}");
		} else if (path.equals("/Service/GetAppLngMessageIdList")) {
			StringJoiner ids = new StringJoiner(",", "{\"listALM_Ids\":[", "]}");
			for (File dir : folders()) {
				if (props(dir).getProperty("LngID").equals(lng)) ids.add(dir.getName());
			}
			body = json(ids.toString());
		} else if (path.equals("/Service/GetMessagesList")) {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			StringJoiner list = new StringJoiner(",", "{\"messagesList\":[", "]}");
			for (String pair : form.split("&")) {
				File dir = new File(messages, pair.replaceFirst("^ALM_Ids=", ""));
				if (!pair.startsWith("ALM_Ids=") || !new File(dir, "message.properties").isFile()) continue;
				Properties p = props(dir);
				list.add("{\"Path\":\"/Message/" + dir.getName() + ".zip\",\"MessageID\":" + p.getProperty("MessageID")
						+ ",\"ID\":" + dir.getName() + ",\"LngID\":" + p.getProperty("LngID")
						+ ",\"Version\":" + p.getProperty("Version") + ",\"StartDate\":\"" + p.getProperty("StartDate")
						+ "\",\"ExpirationDate\":\"" + p.getProperty("ExpirationDate") + "\"}");
			}
			body = json(list.toString());
		} else if (path.matches("/Message/\\d+\\.zip") && new File(messages, path.replaceAll("\\D", "")).isDirectory()) {
			body = zip(new File(messages, path.replaceAll("\\D", "")));
			ex.getResponseHeaders().set("Content-Type", "application/zip");
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private File[] folders() {
		File[] dirs = messages.listFiles(File::isDirectory);
		Arrays.sort(dirs);
		return dirs;
	}

	private static Properties props(File dir) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "message.properties"))) {
			p.load(in);
		}
		return p;
	}

	private static byte[] json(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** the folder's files and subfolders (as directory entries, then their files) as a zip, message.properties left out */
	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> all = Files.walk(dir.toPath())) {
			for (Path p : (Iterable<Path>) all::iterator) {
				String name = dir.toPath().relativize(p).toString().replace(File.separatorChar, '/');
				if (name.isEmpty() || name.equals("message.properties")) continue;
				boolean folder = Files.isDirectory(p);
				zip.putNextEntry(new ZipEntry(folder ? name + "/" : name));
				if (!folder) zip.write(Files.readAllBytes(p));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dir = new File(args.length > 1 ? args[1] : "stubs/messageserver/messages");
		MessageServer server = new MessageServer(dir, port);
		server.start();
		System.out.println("Message service stand-in on http://127.0.0.1:" + server.port() + " serving " + dir);
	}
}
