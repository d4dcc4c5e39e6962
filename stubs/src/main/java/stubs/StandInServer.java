/*
 * Stand-in for three HTTP servers that can't be had here: the world ranking server of the older
 * ranking library (/Ranking/Ranking/view/ and regist/), the library's ranking server
 * (/jss/applications/get_ranking/ and register_ranking/) and the ad-pattern server
 * (/jss/applications/get_ad_pattern/). It listens on 127.0.0.1:80 (stubs/hosts points the
 * project's host names there), keeps what is registered in memory and ranks it for real.
 * JSON is written and read by hand so that it does not depend on the Android sandbox.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StandInServer {

	/** One registered entry; the older server uses value1..value3 and reserve as remark. */
	private static final class Entry {
		String app, key, device1, device2, name, locale, model, remark, version, osType;
		final Map<String, Long> values = new LinkedHashMap<String, Long>();
	}

	private final HttpServer _server;
	private final int[] _adIds;
	private final List<Entry> _scoreboard = new ArrayList<Entry>();
	private final List<Entry> _ranking = new ArrayList<Entry>();

	private StandInServer(int[] adIds) throws IOException {
		_adIds = adIds.clone();
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		_server.createContext("/", this::handle);
	}

	/** Binds 127.0.0.1:80 and starts serving; adIds is the ad pattern it answers. */
	public static StandInServer start(int... adIds) throws IOException {
		StandInServer s = new StandInServer(adIds);
		s._server.start();
		return s;
	}

	/** Stops at once, so that the next test can bind the port again. */
	public void stop() {
		_server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = readForm(ex);
			String path = ex.getRequestURI().getPath();
			if (!path.endsWith("/")) path += "/";
			if (path.equals("/Ranking/Ranking/view/")) body = scoreboardView(form);
			else if (path.equals("/Ranking/Ranking/regist/")) body = scoreboardRegist(form);
			else if (path.equals("/jss/applications/get_ranking/")) body = getRanking(form);
			else if (path.equals("/jss/applications/register_ranking/")) body = registerRanking(form);
			else if (path.equals("/jss/applications/get_ad_pattern/")) body = adPattern();
			else {
				status = 404;
				body = "{\"result\":1,\"message\":\"not found\"}";
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "{\"result\":1,\"message\":" + str(String.valueOf(e)) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Decodes the form body, in the charset the request names (UTF-8 when it names none). */
	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		Charset cs = StandardCharsets.UTF_8;
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		try {
			if (type.contains("charset=")) cs = Charset.forName(type.split("charset=")[1].split(";")[0].trim());
		} catch (RuntimeException e) {
			// an unknown charset: keep UTF-8
		}
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return form;
	}

	// ---------- the older world ranking server ----------

	private static final String[] VALUES = { "value1", "value2", "value3" };
	private static final Comparator<Entry> SCOREBOARD_ORDER = Comparator
			.<Entry>comparingLong(e -> e.values.get("value1"))
			.thenComparingLong(e -> e.values.get("value2"))
			.thenComparingLong(e -> e.values.get("value3"));

	private synchronized String scoreboardView(Map<String, String> form) {
		List<Entry> ranked = ranked(_scoreboard, get(form, "app_id"), get(form, "key"), SCOREBOARD_ORDER);
		String own = "d" + get(form, "device");
		int ownNo = 1 + indexOf(ranked, e -> e.device1.equals(own));
		Entry none = new Entry();
		none.name = none.locale = none.device1 = none.model = none.remark = "";
		for (String v : VALUES) none.values.put(v, 0L);
		StringBuilder sb = new StringBuilder("[");
		scoreboardJson(sb, ownNo, ownNo > 0 ? ranked.get(ownNo - 1) : none);
		for (int i = 0; i < ranked.size(); i++) scoreboardJson(sb.append(','), i + 1, ranked.get(i));
		return sb.append(']').toString();
	}

	private synchronized String scoreboardRegist(Map<String, String> form) {
		Entry e = new Entry();
		e.app = get(form, "app_id");
		e.key = get(form, "key");
		e.name = get(form, "name");
		e.locale = get(form, "locale");
		e.device1 = get(form, "device");
		e.model = get(form, "model");
		e.remark = get(form, "reserve");
		e.version = get(form, "version");
		for (String v : VALUES) e.values.put(v, number(get(form, v)));
		_scoreboard.add(e);
		int no = 1 + ranked(_scoreboard, e.app, e.key, SCOREBOARD_ORDER).indexOf(e);
		StringBuilder sb = new StringBuilder("[");
		scoreboardJson(sb, no, e);
		return sb.append(']').toString();
	}

	private static void scoreboardJson(StringBuilder sb, int no, Entry e) {
		values(sb.append("{\"no\":").append(no).append(",\"name\":").append(str(e.name)), e);
		sb.append(",\"locale\":").append(str(e.locale)).append(",\"device\":").append(str(e.device1))
				.append(",\"model\":").append(str(e.model)).append(",\"reserve\":").append(str(e.remark))
				.append('}');
	}

	// ---------- the library's ranking server ----------

	@SuppressWarnings("unchecked")
	private synchronized String getRanking(Map<String, String> form) {
		Map<String, Object> options = (Map<String, Object>) new Json(get(form, "options")).value();
		long limit = options.get("limit") == null ? Long.MAX_VALUE : number(options.get("limit"));
		List<Map<String, Object>> targets = new ArrayList<Map<String, Object>>();
		if (options.get("target_values") != null) {
			for (Object t : (List<Object>) options.get("target_values")) targets.add((Map<String, Object>) t);
		}
		targets.sort(Comparator.comparingLong(t -> number(t.get("priority"))));
		Comparator<Entry> order = (a, b) -> 0;
		for (Map<String, Object> t : targets) {
			String field = text(t.get("name"));
			Comparator<Entry> c = Comparator.comparingLong(e -> e.values.getOrDefault(field, 0L));
			order = order.thenComparing(number(t.get("order_flg")) == 1 ? c.reversed() : c);
		}
		List<Entry> ranked = ranked(_ranking, get(form, "app_id"), get(form, "ranking_key_name"), order);
		String d1 = get(form, "device1"), d2 = get(form, "device2");
		int own = indexOf(ranked, e -> e.device1.equals(d1) && e.device2.equals(d2));
		StringBuilder sb = new StringBuilder("{\"result\":0,\"data\":[");
		if (own >= 0) rankingJson(sb, own + 1, ranked.get(own));
		else sb.append("null");
		for (int i = 0; i < ranked.size() && i < limit; i++) rankingJson(sb.append(','), i + 1, ranked.get(i));
		return sb.append("]}").toString();
	}

	@SuppressWarnings("unchecked")
	private synchronized String registerRanking(Map<String, String> form) {
		Map<String, Object> data = (Map<String, Object>) new Json(get(form, "ranking_data")).value();
		Entry e = new Entry();
		e.app = get(form, "app_id");
		e.key = get(form, "ranking_key_name");
		e.device1 = get(form, "device1");
		e.device2 = get(form, "device2");
		e.name = text(data.get("name"));
		e.model = text(data.get("model"));
		e.locale = text(data.get("locale"));
		e.osType = text(data.get("os_type"));
		e.version = text(data.get("version"));
		e.remark = "";
		Object values = data.get("values");
		if (values != null) {
			for (Map.Entry<String, Object> v : ((Map<String, Object>) values).entrySet()) {
				e.values.put(v.getKey(), number(v.getValue()));
			}
		}
		_ranking.add(e);
		return "{\"result\":0}";
	}

	private static void rankingJson(StringBuilder sb, int no, Entry e) {
		sb.append("{\"no\":").append(no).append(",\"name\":").append(str(e.name))
				.append(",\"model\":").append(str(e.model)).append(",\"locale\":").append(str(e.locale))
				.append(",\"os_type\":").append(str(e.osType)).append(",\"remark\":").append(str(e.remark))
				.append(",\"version\":").append(str(e.version));
		values(sb, e).append('}');
	}

	/** Appends one JSON number member per stored value. */
	private static StringBuilder values(StringBuilder sb, Entry e) {
		for (Map.Entry<String, Long> v : e.values.entrySet()) {
			sb.append(',').append(str(v.getKey())).append(':').append(v.getValue());
		}
		return sb;
	}

	// ---------- the ad-pattern server ----------

	private String adPattern() {
		String ids = Arrays.toString(_adIds).replace(" ", "");
		return "{\"result\":\"0\",\"message\":\"\",\"data\":" + ids + "}";
	}

	// ---------- small helpers ----------

	/** The entries of one app and key, best first; among equal values the earlier one ranks first. */
	private static List<Entry> ranked(List<Entry> all, String app, String key, Comparator<Entry> order) {
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : all) {
			if (e.app.equals(app) && e.key.equals(key)) list.add(e);
		}
		list.sort(order);
		return list;
	}

	/** The index of the first (so the best) ranked entry that matches, or -1. */
	private static int indexOf(List<Entry> ranked, Predicate<Entry> match) {
		for (int i = 0; i < ranked.size(); i++) {
			if (match.test(ranked.get(i))) return i;
		}
		return -1;
	}

	private static String get(Map<String, String> form, String name) {
		String v = form.get(name);
		return v == null ? "" : v;
	}

	private static String text(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/** A whole number sent as JSON number or string (or form value). */
	private static long number(Object o) {
		return Long.parseLong(text(o).trim());
	}

	/** A JSON string literal. */
	private static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	/**
	 * A minimal JSON reader for what org.json's toString() writes: objects become LinkedHashMaps,
	 * arrays Lists, strings Strings, null null, and numbers, true and false the text of their word.
	 */
	private static final class Json {
		private final String _s;
		private int _i;

		Json(String s) {
			_s = s;
		}

		Object value() {
			char c = next("{[\"-0123456789tfn");
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				if (at('}')) return map;
				do {
					next("\"");
					String k = string();
					next(":");
					map.put(k, value());
				} while (next(",}") == ',');
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				if (at(']')) return list;
				do {
					list.add(value());
				} while (next(",]") == ',');
				return list;
			}
			if (c == '"') return string();
			int start = --_i;
			while (_i < _s.length() && ",}] \t\r\n".indexOf(_s.charAt(_i)) < 0) _i++;
			String word = _s.substring(start, _i);
			return word.equals("null") ? null : word;
		}

		/** The rest of a string whose opening quote has been read. */
		private String string() {
			StringBuilder sb = new StringBuilder();
			for (; _s.charAt(_i) != '"'; _i++) {
				char c = _s.charAt(_i);
				if (c == '\\') {
					c = _s.charAt(++_i);
					if (c == 'u') {
						c = (char) Integer.parseInt(_s.substring(_i + 1, _i + 5), 16);
						_i += 4;
					} else {
						c = switch (c) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> c; };
					}
				}
				sb.append(c);
			}
			_i++;
			return sb.toString();
		}

		/** Reads c, after any white space, when it comes next. */
		private boolean at(char c) {
			skip();
			boolean is = _i < _s.length() && _s.charAt(_i) == c;
			if (is) _i++;
			return is;
		}

		/** Reads the next character, after any white space, which must be one of allowed. */
		private char next(String allowed) {
			skip();
			if (_i >= _s.length() || allowed.indexOf(_s.charAt(_i)) < 0) {
				throw new IllegalArgumentException("bad JSON at " + _i + ": " + _s);
			}
			return _s.charAt(_i++);
		}

		private void skip() {
			while (_i < _s.length() && Character.isWhitespace(_s.charAt(_i))) _i++;
		}
	}
}
