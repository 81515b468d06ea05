/*
 * A small working replacement for the card's API server, which can't be had here. It answers the
 * routes that WebServiceManager calls, from data.json beside it and from its own state (the uses
 * each student has left of each voucher), and serves the upload folders that JSONParser's image
 * URLs name, and the static map image, from the files beside it. It listens on 127.0.0.1, over
 * HTTP and over HTTPS with the self-signed certificate of www.cardapp.example in server.p12 beside
 * it; the app's host names reach it through stubs/hosts. Run alone, it listens on ports 80 and 443.
 */
package cardserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CardApiServer implements HttpHandler {

	private static final String STUDENT_API = "/aplicatie-student/api/";
	private static final String AGENT_API = "/aplicatie-agent/api/";

	private final File mDir;
	private final JsonObject mData;
	private final HttpServer mServer;
	private final HttpsServer mHttpsServer;
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	public CardApiServer(File dir, int port, int httpsPort) throws IOException, GeneralSecurityException {
		mDir = dir;
		String json = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
		mData = JsonParser.parseString(json).getAsJsonObject();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mHttpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		mHttpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dir, "server.p12"))));
		mHttpsServer.createContext("/", this);
	}

	/**
	 * The JDK's own TLS, with the key and certificate of the keystore, whose password is "cardserver".
	 */
	private static SSLContext sslContext(File keystore) throws IOException, GeneralSecurityException {
		char[] password = "cardserver".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		new CardApiServer(new File(args.length > 0 ? args[0] : "stubs/cardserver"), 80, 443).start();
		System.out.println("Card API server stand-in listening on 127.0.0.1, ports 80 and 443");
	}

	public void start() {
		mServer.start();
		mHttpsServer.start();
	}

	public void stop() {
		mServer.stop(0);
		mHttpsServer.stop(0);
	}

	/**
	 * Each request so far, as its method and URI, and " over https" when it came over HTTPS.
	 */
	public List<String> getRequests() {
		return mRequests;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (exchange instanceof HttpsExchange ? " over https" : ""));
		Matcher m;
		if (path.startsWith("/shared/uploads/")) {
			sendFile(exchange, new File(mDir, "uploads/" + path.substring("/shared/uploads/".length())));
		} else if (path.equals("/maps/api/staticmap")) {
			sendFile(exchange, new File(mDir, "staticmap.png"));
		} else if (path.equals(STUDENT_API + "student_webservice/login")) {
			login(exchange);
		} else if ((m = route(STUDENT_API + "news_webservice/allnews/city/([^/]+)", path)) != null) {
			sendJson(exchange, inCity("news", m.group(1)));
		} else if (path.equals(STUDENT_API + "voucher_webservice/categorii")) {
			sendJson(exchange, mData.get("categories"));
		} else if ((m = route(STUDENT_API + "voucher_webservice/reduceri/city/([^/]+)", path)) != null) {
			sendJson(exchange, inCity("discounts", m.group(1)));
		} else if ((m = route(STUDENT_API + "student_webservice/agents/city/([^/]+)", path)) != null) {
			sendJson(exchange, inCity("agents", m.group(1), "access_code"));
		} else if ((m = route(STUDENT_API + "voucher_webservice/getVouchers/city/([^/]+)/student/([^/]+)", path)) != null) {
			sendJson(exchange, vouchers(m.group(1), m.group(2)));
		} else if ((m = route(AGENT_API + "student_webservice/useVoucher/id_student/([^/]+)/id_voucher/([^/]+)/id_agent/([^/]+)/access_code/([^/]*)", path)) != null) {
			sendText(exchange, 200, useVoucher(m.group(1), m.group(2), m.group(3), m.group(4)));
		} else {
			sendText(exchange, 404, "Not found");
		}
	}

	private static Matcher route(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	/**
	 * The student whose e-mail and card code match the form's, or 401 with the reason.
	 */
	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		for (JsonElement e : mData.getAsJsonArray("students")) {
			JsonObject student = e.getAsJsonObject();
			if (student.get("email").getAsString().equalsIgnoreCase(form.get("email"))
					&& student.get("tallevex_code").getAsString().equals(form.get("tallevex_code"))) {
				JsonObject answer = student.deepCopy();
				answer.remove("tallevex_code");
				sendJson(exchange, answer);
				return;
			}
		}
		sendText(exchange, 401, "E-mailul sau codul cardului este gresit");
	}

	/**
	 * The items of a section that belong to the city, without the given private fields.
	 */
	private JsonArray inCity(String section, String city, String... privateFields) {
		JsonArray result = new JsonArray();
		for (JsonElement e : mData.getAsJsonArray(section)) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("city").getAsString().equals(city)) {
				JsonObject copy = item.deepCopy();
				for (String field : privateFields) {
					copy.remove(field);
				}
				result.add(copy);
			}
		}
		return result;
	}

	/**
	 * The city's vouchers, each with the uses the student has left, as student_coupons [{count}].
	 */
	private JsonArray vouchers(String city, String studentId) {
		JsonArray result = inCity("coupons", city, "student_counts");
		for (JsonElement e : result) {
			JsonObject coupon = e.getAsJsonObject();
			JsonObject counts = find("coupons", coupon.get("id").getAsString()).getAsJsonObject("student_counts");
			JsonArray studentCoupons = new JsonArray();
			if (counts.has(studentId)) {
				JsonObject count = new JsonObject();
				count.add("count", counts.get(studentId));
				studentCoupons.add(count);
			}
			coupon.add("student_coupons", studentCoupons);
		}
		return result;
	}

	/**
	 * "1" when the code is the voucher's agent's and the student has a use left, which is then
	 * taken; otherwise why not.
	 */
	private String useVoucher(String studentId, String voucherId, String agentId, String accessCode) {
		JsonObject coupon = find("coupons", voucherId);
		if (coupon == null || !coupon.get("id_agent").getAsString().equals(agentId)) {
			return "Voucherul nu exista la acest partener";
		}
		if (!find("agents", agentId).get("access_code").getAsString().equals(accessCode)) {
			return "Codul locatiei este gresit";
		}
		JsonObject counts = coupon.getAsJsonObject("student_counts");
		int left = counts.has(studentId) ? counts.get(studentId).getAsInt() : 0;
		if (left <= 0) {
			return "Nu mai ai folosiri pentru acest voucher";
		}
		counts.addProperty(studentId, left - 1);
		return "1";
	}

	private JsonObject find(String section, String id) {
		for (JsonElement e : mData.getAsJsonArray(section)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			sendText(exchange, 404, "Not found");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		write(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		write(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void sendText(HttpExchange exchange, int status, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		write(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void write(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
