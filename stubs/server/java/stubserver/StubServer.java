/*
 * Stand-in for the app's server, which cannot be had: a small HTTP server on the loopback address
 * that answers every request of the app from state kept in memory, seeded from seed.json beside it.
 * Not the real service; for the tests and the local run only.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server: HTTP in and out, lifecycle. What each path does is in {@link Api}; the path alone
 * names the endpoint (the hosts the app uses are placeholders).
 */
public final class StubServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final Api api = new Api();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stub-server");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 and a free port. */
	public static StubServer start() {
		return start(0);
	}

	/** Starts a server on 127.0.0.1 and the given port (0 = a free one), seeded from seed.json. */
	public static StubServer start(int port) {
		try {
			final StubServer stub = new StubServer(port);
			stub.reset();
			// the dispatcher thread takes the daemon state of the thread that starts it: a daemon,
			// so a forgotten server does not keep a test JVM alive
			Thread starter = new Thread(stub.server::start, "stub-server-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException("stub server: cannot listen on port " + port, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** Drops every change and reseeds the whole state from seed.json. */
	public synchronized void reset() {
		api.reset();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Standalone: optional port argument (default 8080); prints the URL and serves until killed. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer stub = start(port);
		System.out.println("stand-in server at " + stub.url() + " (SMS codes are printed here)");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Req req = read(exchange);
			String path = req.path;
			if (path.startsWith("img/")) {
				send(exchange, 200, "image/png", Png.solid(path), null);
				return;
			}
			if (path.startsWith("files/")) {
				Api.Upload file;
				synchronized (this) {
					file = api.file(path.substring("files/".length()));
				}
				if (file == null) {
					send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8), null);
				} else {
					send(exchange, 200, file.type, file.bytes, null);
				}
				return;
			}
			String json;
			synchronized (this) {
				json = api.dispatch(req);
			}
			send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8),
					req.setCookie);
		} catch (RuntimeException e) {
			e.printStackTrace();
			String json = "{\"stat\":500,\"msg\":\"服务器错误\"}";
			send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body, String cookie)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", cookie);
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.flush();
	}

	/** Reads path, query and body parameters, the Host header, the session cookie and any upload. */
	private static Req read(HttpExchange exchange) throws IOException {
		Req req = new Req();
		req.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
		String rawPath = exchange.getRequestURI().getRawPath();
		req.path = normalize(Req.decode(rawPath == null ? "" : rawPath, false));
		String host = exchange.getRequestHeaders().getFirst("Host");
		req.host = host == null || host.isEmpty() ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host;
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String pair : cookies.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equals(Req.COOKIE)) {
					req.session = pair.substring(eq + 1).trim();
				}
			}
		}
		req.addQuery(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length > 0) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
			if (lower.startsWith("application/x-www-form-urlencoded") || (lower.isEmpty() && isText(body))) {
				req.addQuery(new String(body, StandardCharsets.ISO_8859_1));
			} else if (lower.startsWith("multipart/form-data")) {
				req.addMultipart(body, type);
			} else {
				req.fileBytes = body;
				req.fileType = type;
			}
		}
		return req;
	}

	/** "/index/menu/" → "index/menu"; "" for the root. */
	static String normalize(String path) {
		String p = path.replaceAll("/+", "/");
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static boolean isText(byte[] body) {
		for (byte b : body) {
			if (b < 0x20 && b != '\r' && b != '\n' && b != '\t') {
				return false;
			}
		}
		return true;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
