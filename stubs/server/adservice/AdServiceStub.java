/*
 * Stand-in for the ads SDK's ad service (a game's ad server, not rebuilt here), for the tests
 * and the start run. A JDK HTTP server on 127.0.0.1 that answers get_ads/get_ad_weight/... with
 * the weight JSON and get_ads/banner/... with the banner JSON its caller gives, get_ads/click_ad/...
 * with {"code":0}, and a GET of any other path with the file of that name from the caller's
 * pictures folder (404 when there is none). Point BaseRequestModel.ADS_URL_SANDBOX at url().
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AdServiceStub {
	private final HttpServer server;
	private final String weightJson;
	private final String bannerJson;
	private final File picturesFolder;
	/** Path of each request -> the form fields of the last request to it, in arrival order. */
	private final Map<String, Map<String, String>> requests =
			Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

	public AdServiceStub(String weightJson, String bannerJson, File picturesFolder) throws IOException {
		this.weightJson = weightJson;
		this.bannerJson = bannerJson;
		this.picturesFolder = picturesFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The requests' paths, each with the form fields of the last request to it. */
	public Map<String, Map<String, String>> requests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		requests.put(path, formFields(exchange.getRequestHeaders().getFirst("Content-Type"), body));
		byte[] answer = null;
		if (path.startsWith("/get_ads/get_ad_weight/")) {
			answer = weightJson.getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/get_ads/banner/")) {
			answer = bannerJson.getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/get_ads/click_ad/")) {
			answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
		} else if (picturesFolder != null) {
			File picture = new File(picturesFolder, path.substring(path.lastIndexOf('/') + 1));
			if (picture.isFile()) {
				answer = Files.readAllBytes(picture.toPath());
			}
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
		exchange.close();
	}

	/** The text fields of a multipart/form-data body; none for any other body. */
	private static Map<String, String> formFields(String contentType, byte[] body) {
		Map<String, String> fields = new HashMap<String, String>();
		int at = (contentType == null) ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return fields;
		}
		String boundary = "--" + contentType.substring(at + "boundary=".length());
		for (String part : new String(body, StandardCharsets.UTF_8).split(Pattern.quote(boundary))) {
			int nameAt = part.indexOf("name=\"");
			int valueAt = part.indexOf("\r\n\r\n");
			if (nameAt < 0 || valueAt < 0) {
				continue;
			}
			nameAt += "name=\"".length();
			String value = part.substring(valueAt + 4);
			fields.put(part.substring(nameAt, part.indexOf('"', nameAt)),
					value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
		}
		return fields;
	}
}
