/*
 * Replacement for the app's backend: a small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that keeps users, pictures, posts, comments, likes, follows, events,
 * topics, articles and presents in memory and answers the app's paths with the JSON shapes its
 * protocol classes read. Payment answers unpaid. This file: start/stop, request parsing, the
 * ticket check on ".user" paths and the routing to the handler groups.
 */
package backend;

import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class BackendServer {

	/** The app's answer when a ".user" path comes without a valid ticket. */
	static final int NOT_LOGGED_IN = -1;
	/** The app's answer for a ticket to renew. */
	static final int TICKET_EXPIRED = -3;

	private static BackendServer sShared;

	private final HttpServer mServer;
	private final Store mStore;
	private final List<Api> mApis;

	private BackendServer(HttpServer server) {
		mServer = server;
		mStore = new Store(baseUrl());
		mApis = Arrays.asList(new UserApi(mStore), new PictureApi(mStore), new CircleApi(mStore),
				new ArticleApi(mStore));
	}

	/** Starts a server on 127.0.0.1 at the port (0: any free one). */
	public static BackendServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final BackendServer backend = new BackendServer(server);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				backend.serve(exchange);
			}
		});
		server.start();
		return backend;
	}

	/**
	 * One server per JVM (per class loader) for tests and the start harness; its address is put
	 * into the system property "tuqu.server" that DemoApplication reads and into
	 * NetRequestParams.BASETURL and the picture host (UploadImageUrl), as DemoApplication sets them.
	 * Call it before NetRequestParams.NetUr is first read.
	 */
	public static synchronized BackendServer shared() {
		if (sShared == null) {
			try {
				sShared = start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("tuqu.server", sShared.baseUrl());
		NetRequestParams.BASETURL = sShared.baseUrl();
		NetRequestParams.UploadImageUrl = sShared.baseUrl();
		return sShared;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/** The last SMS code "sent" to the phone, or null. */
	public String lastSmsCode(String phone) {
		return mStore.smsCodes.get(phone);
	}

	/** Lets every ticket issued so far expire, as time does: ".user" paths answer TICKET_EXPIRED until renewed. */
	public void expireTickets() {
		synchronized (mStore) {
			mStore.expireTickets();
		}
	}

	/**
	 * For tests only, for what the app has no screen to create (events "activity", their parts
	 * "part" and brands "brand", topics "topic", presents "present", coin combos "combo", article
	 * categories "articleCategory"): stores a record with these fields and values, answers its id.
	 */
	public long addRecord(String kind, Object... fieldsAndValues) {
		JsonObject record = new JsonObject();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			Object value = fieldsAndValues[i + 1];
			if (value instanceof Number) {
				record.addProperty((String) fieldsAndValues[i], (Number) value);
			} else {
				record.addProperty((String) fieldsAndValues[i], String.valueOf(value));
			}
		}
		synchronized (mStore) {
			return mStore.add(kind, record).get("id").getAsLong();
		}
	}

	public void stop() {
		mServer.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Call call = parse(ex);
			Object answer;
			synchronized (mStore) {
				answer = route(call);
			}
			for (String cookie : call.setCookies) {
				ex.getResponseHeaders().add("Set-Cookie", cookie);
			}
			if (answer == null) {
				status = 404;
				out = Json.fail(404, "not found").toString().getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof Store.Blob) {
				type = ((Store.Blob) answer).type;
				out = ((Store.Blob) answer).bytes;
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = Json.fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Finds the handler group that knows the path; ".user" paths need a logged-in user. */
	private Object route(Call call) {
		if (call.path.startsWith("file/")) {
			// file/<id>, with the upload's extension
			return mStore.blob(Json.tailId(call.path.replaceFirst("\\.\\w+$", "")));
		}
		String ticket = call.cookie("ticket");
		call.user = mStore.userByTicket(ticket);
		if (call.path.endsWith(".user") && call.user == null) {
			// an unknown ticket may be renewed (user/resetTicket); without one the user must log in
			return ticket == null || ticket.isEmpty() ? Json.fail(NOT_LOGGED_IN, "请先登录") : Json.fail(TICKET_EXPIRED, "登录已过期");
		}
		for (Api api : mApis) {
			Object answer = api.handle(call.path, call);
			if (answer != null) {
				return answer;
			}
		}
		return null;
	}

	private static Call parse(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
		Call call = new Call(ex.getRequestMethod(), decode(raw.startsWith("/") ? raw.substring(1) : raw));
		call.cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
		readForm(ex.getRequestURI().getRawQuery(), call);
		byte[] body = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			Multipart.read(body, contentType, call);
		} else if (body.length > 0) {
			readForm(new String(body, StandardCharsets.UTF_8), call);
		}
		return call;
	}

	private static void readForm(String form, Call call) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				call.params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	/** A group of paths; answers null for a path it does not know. */
	interface Api {
		Object handle(String path, Call call);
	}
}
