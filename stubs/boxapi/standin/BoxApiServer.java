package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the box API (the game box's server, which is not rebuilt here). It answers what
 * the SDK's connectors ask, computing each answer from the data file it is given and the request:
 * the SDK config by type, pages of resources and gifts for the config's tags, a resource, votes,
 * replies by floor, new replies, scores, and a gift's detail. Anything else is served from a file
 * beside the data file, or as an empty 200. Runs point the SDK's host names at it with the JVM's
 * proxy setting (http.proxyHost/http.proxyPort).
 */
public class BoxApiServer {
	private static final Pattern SDK = Pattern.compile(".*/sdk/(\\d+)$");
	private static final Pattern RESOURCE = Pattern.compile(".*/Resource/(\\d+)$");
	private static final Pattern POST = Pattern.compile(".*/Post/(\\d+)$");
	private static final Pattern TOPIC = Pattern.compile(".*/Topic/(\\d+)$");
	private static final Pattern ACTIVITY = Pattern.compile(".*/Activity/(\\d+)$");

	private final HttpServer server;
	private final File dir;
	private final JsonObject data;
	private final Map<String, List<Integer>> scores = new HashMap<>();

	public BoxApiServer(String dataPath, int port) throws IOException {
		File file = new File(dataPath);
		dir = file.getAbsoluteFile().getParentFile();
		data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = parseForm(uri.getRawQuery());
		String method = ex.getRequestMethod();
		Object answer;
		Matcher m;
		if ((m = SDK.matcher(path)).matches()) {
			answer = section("sdk").get(m.group(1));
		} else if (query.containsKey("page") && query.containsKey("pl")) {
			answer = page(uri, query);
		} else if ((m = RESOURCE.matcher(path)).matches()) {
			JsonObject res = find(array("resources"), "id", m.group(1));
			answer = "PUT".equals(method) && res != null ? vote(res, query.get("vt")) : res;
		} else if ((m = POST.matcher(path)).matches()) {
			JsonArray replies = replies(m.group(1));
			if ("POST".equals(method)) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				answer = addReply(replies, parseForm(body).get("body"));
			} else {
				answer = replyPage(replies, Integer.parseInt(query.get("ef")), Integer.parseInt(query.get("count")));
			}
		} else if ((m = TOPIC.matcher(path)).matches() && "PUT".equals(method)) {
			answer = score(m.group(1), Integer.parseInt(query.get("star")));
		} else if ((m = ACTIVITY.matcher(path)).matches()) {
			answer = find(array("gifts"), "Id", m.group(1));
		} else {
			File beside = new File(dir, path.substring(path.lastIndexOf('/') + 1));
			send(ex, 200, beside.isFile() ? Files.readAllBytes(beside.toPath()) : new byte[0]);
			return;
		}
		if (answer == null) {
			send(ex, 404, new byte[0]);
		} else {
			send(ex, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A tag's list: resources (pages from 1) or gifts (pages from 0), filtered on the tag's other query fields. */
	private JsonObject page(URI uri, Map<String, String> query) {
		JsonObject tag = tagOf(uri);
		if (tag == null) {
			return null;
		}
		boolean res = "res".equals(tag.get("type").getAsString());
		List<JsonElement> items = new ArrayList<>();
		for (JsonElement item : array(res ? "resources" : "gifts")) {
			if (matches(item.getAsJsonObject(), query)) {
				items.add(item);
			}
		}
		int size = Integer.parseInt(query.get("pl"));
		int from = (Integer.parseInt(query.get("page")) - (res ? 1 : 0)) * size;
		JsonArray list = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
			list.add(items.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add("List", list);
		return answer;
	}

	private JsonObject tagOf(URI uri) {
		for (Map.Entry<String, JsonElement> config : section("sdk").entrySet()) {
			for (JsonElement tag : config.getValue().getAsJsonObject().getAsJsonArray("tag")) {
				URI tagUri = URI.create(tag.getAsJsonObject().get("url").getAsString());
				if (tagUri.getPath().equals(uri.getPath())
						&& (uri.getHost() == null || tagUri.getHost().equals(uri.getHost()))) {
					return tag.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static boolean matches(JsonObject item, Map<String, String> query) {
		for (Map.Entry<String, String> field : query.entrySet()) {
			JsonElement value = item.get(field.getKey());
			if (value != null && value.isJsonPrimitive() && !value.getAsString().equals(field.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static JsonObject vote(JsonObject res, String vt) {
		String field = "1".equals(vt) ? "vote_good_count" : "vote_bad_count";
		res.addProperty(field, res.has(field) ? res.get(field).getAsInt() + 1 : 1);
		JsonObject answer = new JsonObject();
		answer.add("vote_good_count", res.get("vote_good_count"));
		answer.add("vote_bad_count", res.get("vote_bad_count"));
		return answer;
	}

	/** Replies with Floor up to ef, highest floor first, count of them. */
	private static JsonObject replyPage(JsonArray replies, int ef, int count) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement reply : replies) {
			if (reply.getAsJsonObject().get("Floor").getAsInt() <= ef) {
				found.add(reply.getAsJsonObject());
			}
		}
		found.sort((a, b) -> b.get("Floor").getAsInt() - a.get("Floor").getAsInt());
		JsonArray list = new JsonArray();
		for (int i = 0; i < Math.min(count, found.size()); i++) {
			list.add(found.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add("List", list);
		return answer;
	}

	private static JsonObject addReply(JsonArray replies, String body) {
		int floor = 0;
		for (JsonElement reply : replies) {
			floor = Math.max(floor, reply.getAsJsonObject().get("Floor").getAsInt());
		}
		JsonObject author = new JsonObject();
		author.addProperty("Nickname", "游客");
		JsonObject reply = new JsonObject();
		reply.addProperty("Floor", floor + 1);
		reply.addProperty("Body", body);
		reply.addProperty("LastUpdateTimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		reply.add("Author", author);
		replies.add(reply);
		return reply;
	}

	private JsonObject score(String topic, int star) {
		List<Integer> list = scores.computeIfAbsent(topic, k -> new ArrayList<>());
		list.add(star);
		JsonObject answer = new JsonObject();
		answer.addProperty("star", list.stream().mapToInt(Integer::intValue).average().getAsDouble());
		return answer;
	}

	private JsonArray replies(String topic) {
		JsonObject all = section("replies");
		if (!all.has(topic)) {
			all.add(topic, new JsonArray());
		}
		return all.getAsJsonArray(topic);
	}

	private JsonObject section(String name) {
		return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
	}

	private JsonArray array(String name) {
		return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
	}

	private static JsonObject find(JsonArray items, String key, String id) {
		for (JsonElement item : items) {
			if (id.equals(item.getAsJsonObject().get(key).getAsString())) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> fields = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
