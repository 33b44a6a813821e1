// Stand-in for the ad and app-list servers: answers the app's fixed URLs with one example ad
// from the data files in stubs/adserver/ (used as the HTTP proxy of the JVM in tests).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

/** Small local HTTP server that serves example ad data by request path. */
public final class AdServer {

	private static final Map<String, String> FILES = Map.of(
			"/interfaces/popad/popdata.aspx", "popdata.xml",
			"/interfaces/quitad/quitdata.aspx", "quitdata.xml",
			"/interfaces/notiyad/index.aspx", "notify.json",
			"/AndroidAppList/List.aspx", "list.html");

	/** Starts the server on 127.0.0.1:port and returns it. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AdServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.matches("/images/[^/]+\\.png") ? path.substring(8) : FILES.get(path);
		File f = name == null ? null : new File("stubs/adserver", name);
		if (!"GET".equals(ex.getRequestMethod()) || f == null || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		String ext = name.substring(name.lastIndexOf('.') + 1);
		ex.getResponseHeaders().set("Content-Type", Map.of("xml", "text/xml", "json", "application/json",
				"html", "text/html", "png", "image/png").getOrDefault(ext, "application/octet-stream"));
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("http.proxyPort"));
	}
}
