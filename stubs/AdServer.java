/*
 * A plain stand-in for the ad network's offer server, which can't be had here. It is not the real
 * server: it answers the SDK's calls from what it is sent and from the data in this folder.
 *   PUT /offerwall/rest/device   is_open, the sent current_point as totalpointvalue, a deviceid and
 *                                the sp_ad / prgurl / prgversion of the file "device"
 *   PUT /offerwall/rest/adlist   {"result": [...]}: the lines of the file "offers" from the sent
 *                                index, at most the sent length of them
 *   GET /offerwall/rest/report?… "1" the first time that URL comes, "0" after
 *   GET /offerwall/files/NAME    the file NAME of this folder
 * Run alone, from the project folder: java stubs/AdServer.java [port [folder]]
 * (port 8080 and this folder unless told otherwise)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {
	/** Every request URI that came, in order; a report URL answers 1 only while it stands here once. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The device answer's sp_ad, prgurl and prgversion members, as JSON text. */
	public volatile String device;
	private final Path dir;
	private final HttpServer server;

	public AdServer(int port, String dir) throws IOException {
		this.dir = Paths.get(dir);
		this.device = new String(Files.readAllBytes(this.dir.resolve("device")), StandardCharsets.UTF_8).trim();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().toString();
		requests.add(uri);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		byte[] answer;
		if (path.equals("/offerwall/rest/device")) {
			String inner = device.substring(device.indexOf('{') + 1, device.lastIndexOf('}'));
			answer = text("{\"is_open\":true,\"totalpointvalue\":\"" + number(body, "current_point", 0)
					+ "\",\"deviceid\":\"" + UUID.randomUUID() + "\"," + inner + "}");
		} else if (path.equals("/offerwall/rest/adlist")) {
			answer = text("{\"result\":[" + String.join(",", offers(number(body, "index", 0), number(body, "length", 8))) + "]}");
		} else if (path.equals("/offerwall/rest/report")) {
			synchronized (requests) {
				answer = text(Collections.frequency(requests, uri) == 1 ? "1" : "0");
			}
		} else if (path.startsWith("/offerwall/files/") && Files.isRegularFile(dir.resolve(path.substring(17)))) {
			answer = Files.readAllBytes(dir.resolve(path.substring(17)));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private List<String> offers(int index, int length) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(dir.resolve("offers"), StandardCharsets.UTF_8)) {
			if (!line.isBlank())
				lines.add(line.trim());
		}
		return lines.subList(Math.min(index, lines.size()), Math.min(index + length, lines.size()));
	}

	private static int number(String json, String name, int fallback) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
		return m.find() ? Integer.parseInt(m.group(1)) : fallback;
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new AdServer(port, args.length > 1 ? args[1] : "stubs").start();
		System.out.println("offer server stand-in on http://127.0.0.1:" + port + "/offerwall/");
	}
}
