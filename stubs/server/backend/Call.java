/*
 * Part of the backend replacement (see BackendServer): one request, with its path, its
 * parameters (query, form or multipart fields), uploaded files and their names, the logged-in
 * user and the cookies to set on the answer.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {
	final String method;
	final String path;
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The file names that the uploaded files came with. */
	final Map<String, String> fileNames = new HashMap<String, String>();
	final List<String> setCookies = new ArrayList<String>();
	String cookieHeader;
	/** The user of the ticket cookie, or null. */
	JsonObject user;

	Call(String method, String path) {
		this.method = method;
		this.path = path;
	}

	String str(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	long num(String name, long def) {
		try {
			return Long.parseLong(str(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	int pageNum() {
		return (int) Math.max(1, num("pageNum", 1));
	}

	int pageSize() {
		long size = num("pageSize", 20);
		return (int) (size <= 0 ? 20 : size);
	}

	long userId() {
		return user == null ? -1 : user.get("id").getAsLong();
	}

	String cookie(String name) {
		if (cookieHeader == null) {
			return null;
		}
		for (String part : cookieHeader.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return kv[1];
			}
		}
		return null;
	}
}
