// Stand-in for the stock server: a small HTTP server on 127.0.0.1 that serves the stock list
// (/calcdownload/qedcstock.txt) from a local file, by default qedcstock.txt in this folder,
// read at each request; lines starting with '#' (comments) are left out.
package stockserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StockServer {
	public static final String PATH = "/calcdownload/qedcstock.txt";
	public static final String DEFAULT_FILE = "stubs/stockserver/qedcstock.txt";

	private final HttpServer server;

	/* Binds 127.0.0.1 on port (0 = a free port) and serves the file. */
	public StockServer(int port, final File stockFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				StringBuilder text = new StringBuilder();
				for (String line : Files.readAllLines(stockFile.toPath(), StandardCharsets.UTF_8)) {
					if (!line.startsWith("#")) text.append(line).append("\n");
				}
				byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	public static StockServer start(int port, File stockFile) throws IOException {
		StockServer s = new StockServer(port, stockFile);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/* The address to put in the AdditionalSettings key stockURL. */
	public String url() {
		return "http://127.0.0.1:" + port() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	/* Manual run: java stockserver.StockServer [port [file]] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File file = new File(args.length > 1 ? args[1] : DEFAULT_FILE);
		StockServer s = start(port, file);
		System.out.println("Stock server stand-in: " + s.url() + " serving " + file.getAbsolutePath());
	}
}
