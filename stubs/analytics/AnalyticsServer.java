/*
 * Stand-in for the analytics server that the splash screen posts its daily usage to. It takes the
 * form fields email and usage of a POST, prints them, appends them to a file when one is given,
 * and answers "success" when both are present and non-empty, or 400 otherwise.
 *
 * Start: java stubs/analytics/AnalyticsServer.java [port, default 8089] [file]
 */
package analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port, args.length > 1 ? args[1] : null);
		System.out.println("Analytics stand-in listening on http://localhost:" + port + "/");
	}

	public static HttpServer start(int port, final String file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				if (!"POST".equals(exchange.getRequestMethod())) {
					answer(exchange, 405, "error: POST only");
					return;
				}
				Map<String, String> form = parseForm(read(exchange.getRequestBody()));
				String email = form.get("email");
				String usage = form.get("usage");
				if (email == null || email.isEmpty() || usage == null || usage.isEmpty()) {
					answer(exchange, 400, "error: email and usage are required");
					return;
				}
				String received = "email=" + email + "\nusage=\n" + usage + "\n";
				System.out.print(received);
				if (file != null) {
					Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
					out.write(received);
					out.close();
				}
				answer(exchange, 200, "success");
			}
		});
		server.start();
		return server;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
