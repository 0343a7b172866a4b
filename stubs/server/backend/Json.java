/*
 * Part of the backend replacement (see BackendServer): JSON helpers for the app's common answer
 * (code 0 and success for a good answer, a negative code for ticket trouble), paging by
 * pageNum/pageSize or by a time cursor, and small conversions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Json {
	private Json() {
	}

	static JsonObject ok(Object data) {
		JsonObject o = status(0, "成功", true);
		if (data != null) {
			o.add("data", element(data));
		}
		return o;
	}

	static JsonObject fail(int code, String msg) {
		return status(code, msg, false);
	}

	private static JsonObject status(int code, String msg, boolean success) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.addProperty("success", success);
		return o;
	}

	static JsonElement element(Object data) {
		if (data instanceof JsonElement) {
			return (JsonElement) data;
		}
		if (data instanceof List) {
			JsonArray a = new JsonArray();
			for (Object o : (List<?>) data) {
				a.add(element(o));
			}
			return a;
		}
		if (data instanceof Boolean) {
			return new com.google.gson.JsonPrimitive((Boolean) data);
		}
		if (data instanceof Number) {
			return new com.google.gson.JsonPrimitive((Number) data);
		}
		return new com.google.gson.JsonPrimitive(String.valueOf(data));
	}

	/** Entries of page pageNum (from 1) of size pageSize. */
	static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
		int from = Math.min(all.size(), (pageNum - 1) * pageSize);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	/** {total, pageNum, pageSize, list} of one page. */
	static JsonObject paged(List<JsonObject> all, int pageNum, int pageSize) {
		JsonObject o = new JsonObject();
		o.addProperty("total", all.size());
		o.addProperty("pageNum", pageNum);
		o.addProperty("pageSize", pageSize);
		List<JsonObject> list = page(all, pageNum, pageSize);
		o.addProperty("size", list.size());
		o.add("list", element(list));
		return o;
	}

	/** Sorts the entries newest first by the time field. */
	static void newestFirst(List<JsonObject> all, final String timeField) {
		Collections.sort(all, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(num(b, timeField), num(a, timeField));
			}
		});
	}

	/** From a newest-first list: the pageSize entries created before the cursor (none or <= 0: the first). */
	static List<JsonObject> before(List<JsonObject> all, long cursor, int pageSize) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : all) {
			if (out.size() >= pageSize) {
				break;
			}
			if (cursor <= 0 || o.get("creatTime").getAsLong() < cursor) {
				out.add(o);
			}
		}
		return out;
	}

	/** The number after the last "/" of a path, or -1. */
	static long tailId(String path) {
		try {
			return Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static JsonArray array(String json) {
		try {
			JsonElement e = new JsonParser().parse(json);
			if (e.isJsonArray()) {
				return e.getAsJsonArray();
			}
			JsonArray one = new JsonArray();
			if (e.isJsonObject()) {
				one.add(e);
			}
			return one;
		} catch (Exception ex) {
			return new JsonArray();
		}
	}

	static JsonObject object(String json) {
		try {
			JsonElement e = new JsonParser().parse(json);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception ex) {
			return new JsonObject();
		}
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static long num(JsonObject o, String name) {
		try {
			JsonElement e = o.get(name);
			return e == null || e.isJsonNull() ? 0 : Long.parseLong(e.getAsString().trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
}
