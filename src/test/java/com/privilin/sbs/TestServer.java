package com.privilin.sbs;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import apiserver.ApiServer;

/**
 * The host's side of tests: the in-process API stand-in (stubs/apiserver) reached through the JVM
 * proxy settings (the pom makes its certificate trusted for https), a poll that drives the main
 * looper while OkHttp answers on its own threads, and media info for the player's URLs.
 */
public final class TestServer {

	private static int port;
	private static int tlsPort;

	private TestServer() {
	}

	/**
	 * Starts the server once per JVM, points the proxy at it and forgets what earlier tests saved.
	 * Call it from @BeforeClass so that the Application's own first requests reach it too.
	 */
	public static synchronized void start() {
		// A port of 0 means the servers have not started yet. Once started, they run for the rest
		// of the JVM, and each call only resets what they saved.
		if (port == 0) {
			port = ApiServer.start(0);
			tlsPort = ApiServer.startTls();
		}
		ApiServer.clearSaved();
		// All four properties are set on every call, because override() moves http.proxyPort to
		// its own server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tlsPort));
	}

	/** Until the next start(), these paths get these bodies; every other path still reaches the stand-in. */
	public static void override(Map<String, String> bodies) throws IOException {
		// Read before the proxy is repointed: unmatched paths are forwarded to this port.
		String standIn = System.getProperty("http.proxyPort");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = ex.getRequestBody().readAllBytes();
			String body = bodies.get(ex.getRequestURI().getPath());
			// Unmatched paths are forwarded with their raw path and their body. Enabling output
			// makes HttpURLConnection send them as POST.
			if (body == null) {
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + standIn
						+ ex.getRequestURI().getRawPath()).openConnection(Proxy.NO_PROXY);
				c.setDoOutput(true);
				c.getOutputStream().write(b);
				b = c.getInputStream().readAllBytes();
			} else {
				b = body.getBytes(StandardCharsets.UTF_8);
			}
			// Each connection is closed, so OkHttp holds none open to this server after start()
			// points the proxy back.
			ex.getResponseHeaders().set("Connection", "close");
			// For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
			// length.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Pooled connections still lead to the old proxy port. Evicting them makes the next
		// request connect here.
		ConnectionPool.getDefault().evictAll();
	}

	/** Idles the main looper and sleeps until cond holds; fails after about 10 s. */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The main looper is idled first, so callbacks posted from OkHttp's threads run before
			// cond is checked.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			// The deadline is checked after cond, so a condition that holds at the last poll still
			// passes.
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Every data source the player opens (the play URLs) plays for 60 s; Robolectric resets this per test. */
	public static void addMediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}
}
