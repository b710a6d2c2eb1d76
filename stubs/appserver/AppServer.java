package appserver;

import com.google.android.gcm.PushService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server (manage_appusers), run on loopback; the app's host names point at
 * this machine through the JVM's hosts file. add_user answers 200 and pushes, through the push
 * service stand-in, a message whose "message" is the URL of a feed on this server: the day's
 * horoscope of all twelve signs for a one-time user, or seven days of them from start_date for a
 * subscriber, whose device id the app appends to that URL. Content and scores are computed from
 * the date and the sign. An unknown registration or device gets 404.
 */
public class AppServer implements HttpHandler {

	static final String[] SIGNS = { "Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini",
			"Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius" };

	private final HttpServer server;
	private final Map<String, Calendar> subscribers = Collections.synchronizedMap(new HashMap<String, Calendar>());

	public AppServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/manage_appusers/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/manage_appusers/";
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		try {
			if (path.equals("/manage_appusers/add_user")) {
				Map<String, String> form = parseForm(body);
				String regId = form.get("gcm_regid");
				if (regId == null || !PushService.isRegistered(regId)) {
					answer(exchange, 404, "{\"success\":0,\"error\":\"unknown registration\"}");
					return;
				}
				Calendar start = parseDate(form.get("start_date"));
				String feed;
				if ("2".equals(form.get("subscription_type"))) {
					subscribers.put(form.get("device_id"), start);
					feed = base + "week/";
				} else {
					feed = base + "day/" + format(start);
				}
				answer(exchange, 200, "{\"success\":1}");
				PushService.send(regId, Collections.singletonMap("message", feed));
			} else if (path.startsWith("/manage_appusers/day/")) {
				Calendar day = parseDate(path.substring("/manage_appusers/day/".length()));
				answer(exchange, 200, signsOf(day, base, false).toString());
			} else if (path.startsWith("/manage_appusers/week/")) {
				Calendar start = subscribers.get(path.substring("/manage_appusers/week/".length()));
				if (start == null) {
					answer(exchange, 404, "{\"success\":0,\"error\":\"unknown device\"}");
					return;
				}
				Calendar day = (Calendar) start.clone();
				JSONObject week = new JSONObject();
				for (int i = 0; i < 7; i++) {
					week.put(format(day), signsOf(day, base, true));
					day.add(Calendar.DATE, 1);
				}
				answer(exchange, 200, week.toString());
			} else {
				answer(exchange, 404, "{\"success\":0}");
			}
		} catch (ParseException e) {
			answer(exchange, 400, "{\"success\":0,\"error\":\"bad date\"}");
		} catch (JSONException e) {
			answer(exchange, 500, "{\"success\":0}");
		}
	}

	private static JSONObject signsOf(Calendar day, String base, boolean scores) throws JSONException {
		JSONObject signs = new JSONObject();
		String date = format(day);
		for (String sign : SIGNS) {
			int seed = (date + sign).hashCode();
			int happiness = Math.floorMod(seed, 101);
			int wealth = Math.floorMod(seed / 101, 101);
			int love = Math.floorMod(seed / 10201, 101);
			int mean = (happiness + wealth + love) / 3;
			JSONObject entry = new JSONObject();
			entry.put("content", sign + ", " + date + ": " + (mean > 66 ? "a bright" : mean > 33 ? "a steady" : "a quiet")
					+ " day. Happiness " + happiness + ", luck " + wealth + ", love " + love + ".");
			if (scores) {
				entry.put("Happiness", String.valueOf(happiness));
				entry.put("Wealth", String.valueOf(wealth));
				entry.put("Love", String.valueOf(love));
			}
			entry.put("url", base + "sign/" + sign + "/" + date);
			signs.put(sign, entry);
		}
		return signs;
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static Calendar parseDate(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		Calendar day = Calendar.getInstance();
		day.setTime(format.parse(date == null ? "" : date));
		return day;
	}

	private static String format(Calendar day) {
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
