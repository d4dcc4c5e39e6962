/*
 * Stand-in for three HTTP servers that can't be had here: the world ranking server of the older
 * ranking library (/Ranking/Ranking/view/ and regist/), the library's ranking server
 * (/jss/applications/get_ranking/ and register_ranking/) and the ad-pattern server
 * (/jss/applications/get_ad_pattern/). It listens on 127.0.0.1:80 (stubs/hosts points the
 * project's host names there), keeps what is registered in memory and ranks it for real.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	private final HttpServer _server;
	private final int[] _adIds;
	/** What each server has registered, as the JSON entries it answers with (without "no"). */
	private final List<JSONObject> _scoreboard = new ArrayList<JSONObject>();
	private final List<JSONObject> _ranking = new ArrayList<JSONObject>();

	private StandInServer(int[] adIds) throws IOException {
		_adIds = adIds.clone();
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		_server.createContext("/", this::handle);
	}

	/** Binds 127.0.0.1:80 and starts serving; adIds is the ad pattern it answers. */
	public static StandInServer start(int... adIds) throws IOException {
		StandInServer server = new StandInServer(adIds);
		server._server.start();
		return server;
	}

	/** Stops at once, so that the next test can bind the port again. */
	public void stop() {
		_server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = readForm(exchange);
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/Ranking/Ranking/view/")) {
				body = scoreboardView(form);
			} else if (path.equals("/Ranking/Ranking/regist/")) {
				body = scoreboardRegist(form);
			} else if (path.equals("/jss/applications/get_ranking/")) {
				body = getRanking(form);
			} else if (path.equals("/jss/applications/register_ranking/")) {
				body = registerRanking(form);
			} else if (path.equals("/jss/applications/get_ad_pattern/")) {
				body = new JSONObject().put("result", "0").put("message", "").put("data", new JSONArray(_adIds)).toString();
			} else {
				status = 404;
				body = "{}";
			}
		} catch (JSONException | RuntimeException e) {
			status = 400;
			body = "{\"result\":1}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The form body: registrations send it in UTF-8, the other requests hold only ASCII. */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String get(Map<String, String> form, String name) {
		String value = form.get(name);
		return value == null ? "" : value;
	}

	/** The entries of one app and key, best first; of equal ones the earlier ranks first. */
	private static List<JSONObject> ranked(List<JSONObject> all, String app, String key, Comparator<JSONObject> order) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject entry : all) {
			if (entry.optString("app").equals(app) && entry.optString("key").equals(key)) {
				list.add(entry);
			}
		}
		list.sort(order);
		return list;
	}

	/** The entry as answered, numbered, without what only the server keeps. */
	private static JSONObject numbered(JSONObject entry, int no) throws JSONException {
		JSONObject answer = new JSONObject(entry.toString()).put("no", no);
		answer.remove("app");
		answer.remove("key");
		answer.remove("device1");
		answer.remove("device2");
		return answer;
	}

	// ---------- the older world ranking server: lower values first ----------

	private static final String[] VALUES = { "value1", "value2", "value3" };
	private static final Comparator<JSONObject> SCOREBOARD_ORDER = Comparator
			.<JSONObject>comparingLong(e -> e.optLong("value1"))
			.thenComparingLong(e -> e.optLong("value2"))
			.thenComparingLong(e -> e.optLong("value3"));

	private synchronized String scoreboardView(Map<String, String> form) throws JSONException {
		List<JSONObject> ranked = ranked(_scoreboard, get(form, "app_id"), get(form, "key"), SCOREBOARD_ORDER);
		// Registration sends the device as "d" + its id; the view asks with the id alone.
		String own = "d" + get(form, "device");
		JSONArray answer = new JSONArray();
		JSONObject none = new JSONObject().put("no", 0).put("name", "").put("value1", 0).put("value2", 0)
				.put("value3", 0).put("locale", "").put("device", "").put("model", "").put("reserve", "");
		answer.put(none);
		for (int i = 0; i < ranked.size(); i++) {
			JSONObject entry = numbered(ranked.get(i), i + 1);
			if (answer.get(0) == none && entry.optString("device").equals(own)) {
				answer.put(0, entry);
			}
			answer.put(entry);
		}
		return answer.toString();
	}

	private synchronized String scoreboardRegist(Map<String, String> form) throws JSONException {
		JSONObject entry = new JSONObject().put("app", get(form, "app_id")).put("key", get(form, "key"));
		for (String name : new String[] { "name", "locale", "device", "model", "reserve" }) {
			entry.put(name, get(form, name));
		}
		for (String name : VALUES) {
			entry.put(name, Long.parseLong(get(form, name)));
		}
		_scoreboard.add(entry);
		int no = 1 + ranked(_scoreboard, get(form, "app_id"), get(form, "key"), SCOREBOARD_ORDER).indexOf(entry);
		return new JSONArray().put(numbered(entry, no)).toString();
	}

	// ---------- the library's ranking server: ordered by the fields the request names ----------

	private synchronized String getRanking(Map<String, String> form) throws JSONException {
		JSONObject options = new JSONObject(get(form, "options"));
		JSONArray targets = options.getJSONArray("target_values");
		List<JSONObject> fields = new ArrayList<JSONObject>();
		for (int i = 0; i < targets.length(); i++) {
			fields.add(targets.getJSONObject(i));
		}
		fields.sort(Comparator.comparingInt(field -> field.optInt("priority")));
		Comparator<JSONObject> order = (a, b) -> 0;
		for (JSONObject field : fields) {
			String name = field.getString("name");
			Comparator<JSONObject> byField = Comparator.comparingLong(e -> e.optLong(name));
			order = order.thenComparing(field.optInt("order_flg") == 1 ? byField.reversed() : byField);
		}
		List<JSONObject> ranked = ranked(_ranking, get(form, "app_id"), get(form, "ranking_key_name"), order);

		JSONArray answer = new JSONArray().put(JSONObject.NULL);
		for (int i = 0; i < ranked.size(); i++) {
			JSONObject entry = ranked.get(i);
			if (answer.isNull(0) && entry.optString("device1").equals(get(form, "device1"))
					&& entry.optString("device2").equals(get(form, "device2"))) {
				answer.put(0, numbered(entry, i + 1));
			}
			if (i < options.optInt("limit", Integer.MAX_VALUE)) {
				answer.put(numbered(entry, i + 1));
			}
		}
		return new JSONObject().put("result", 0).put("data", answer).toString();
	}

	private synchronized String registerRanking(Map<String, String> form) throws JSONException {
		JSONObject data = new JSONObject(get(form, "ranking_data"));
		JSONObject entry = new JSONObject().put("app", get(form, "app_id")).put("key", get(form, "ranking_key_name"))
				.put("device1", get(form, "device1")).put("device2", get(form, "device2")).put("remark", "");
		for (String name : new String[] { "name", "model", "locale", "os_type", "version" }) {
			entry.put(name, data.optString(name));
		}
		JSONObject values = data.getJSONObject("values");
		for (Iterator<String> names = values.keys(); names.hasNext();) {
			String name = names.next();
			entry.put(name, Long.parseLong(values.getString(name)));
		}
		_ranking.add(entry);
		return new JSONObject().put("result", 0).toString();
	}
}
