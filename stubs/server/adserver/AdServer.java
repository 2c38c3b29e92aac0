// Stand-in for the ad server, which can't be had here. It answers the first-activation POST with
// ads.xml from its folder, serves the images that file names, and answers every other POST with
// 200, printing the path and parameters.
// Run: java stubs/server/adserver/AdServer.java [port] [folder]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer {
	/** Each request but image fetches, as "path?parameters". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File dir;
	private final HttpServer server;

	public AdServer(File dir, int port) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The first request whose path ends with pathEnd, waiting up to 5 s for it; null if none came. */
	public String await(String pathEnd) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			synchronized (requests) {
				for (String r : requests) {
					if (r.substring(0, r.indexOf('?')).endsWith(pathEnd)) {
						return r;
					}
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.startsWith("/images/")) {
			File file = new File(dir, path.substring(1));
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
		} else {
			String params = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestMethod() + " " + path + " " + params);
			requests.add(path + "?" + params);
			body = (path.endsWith("/firstActivation")
					? new String(Files.readAllBytes(new File(dir, "ads.xml").toPath()), StandardCharsets.UTF_8)
							.replace("${server}", getUrl())
					: "OK").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(new File(args.length > 1 ? args[1] : "stubs/server/adserver"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ad server at " + server.getUrl());
	}
}
