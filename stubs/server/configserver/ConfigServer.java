// Stand-in for the config server that HelperManager.downloadConfig reads, which can't be had here:
// serves stubs/server/config.json over HTTP on 127.0.0.1 with the JDK's own HTTP server.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/config.json", exchange -> {
			byte[] body = Files.readAllBytes(Paths.get("stubs/server/config.json"));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
