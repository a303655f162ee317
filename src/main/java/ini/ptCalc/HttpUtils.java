/*
 * Sends a GET request built from a base URL and a map of parameters, and returns the response body
 * as text; any status other than 200 throws IOException.
 */
package ini.ptCalc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests.
 */
public class HttpUtils {

	/*GET with the parameters as query string; returns the body with its line breaks*/
	public static String getRequest(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// The first parameter opens the query with '?' and later ones join with '&', so the
			// base URL must not carry a query of its own; parameter order follows the map's
			// iteration order.
			query.append(query.length() == 0 ? "?" : "&");
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets a '\n', so CRLF line ends become LF and the result always ends
				// with one.
				body.append(line).append("\n");
			}
			reader.close();
			return body.toString();
		} finally {
			// The connection is released whether the body was read or an exception left the block.
			conn.disconnect();
		}
	}
}
