package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fills the backend replacement the way another phone would: registers a user, publishes
 * pictures and videos, over plain HTTP.
 */
public class Seed {
	private final BackendServer mServer;
	private String mTicket = "";
	private JsonObject mLastSaved;
	private int mWidth = 4;
	private long mUserId;

	public Seed(BackendServer server) {
		mServer = server;
	}

	/** Registers the phone number with the SMS code the server sent, which also logs it in. */
	public Seed register(String phone, String password) throws Exception {
		post("user/smsRegistered", "phoneNumber", phone);
		JsonObject user = post("user/regist", "phoneNumber", phone, "passWord", password, "code", mServer.lastSmsCode(phone));
		mUserId = user.getAsJsonObject("data").get("userId").getAsLong();
		return this;
	}

	public long userId() {
		return mUserId;
	}

	/** Uploads a small PNG and publishes it with a title and tag; returns the picture's URL. */
	public String publish(byte[] png, String title, String tag) throws Exception {
		return publish(png, title, tag, "imageUser/saveImage/v1.1.user");
	}

	/** The same, into an event. */
	public String publishToEvent(byte[] png, String title, long eventId) throws Exception {
		return publish(png, title, "", "activityImage/saveV1.1.user?activityId=" + eventId);
	}

	/** Posts a picture into a topic, as the upload screen does (the pictures' JSON as "imageIds"). */
	public void postToTopic(byte[] png, String title, long topicId) throws Exception {
		publish(png, title, "", "topic/save.user?topicId=" + topicId, "imageIds");
	}

	/** Uploads a video (an .mp4 file) with a thumbnail and posts it to the circle. */
	public void postVideo(byte[] mp4, byte[] png, String title) throws Exception {
		JsonObject files = call("upload/vedio", "multipart/form-data; boundary=seed",
				multipart("file", "seed.mp4", mp4, "file1", "seed.png", png)).getAsJsonObject("data");
		String video = "[{\"url\":\"" + files.getAsJsonObject("file").get("url").getAsString() + "\",\"thumbnail\":\""
				+ files.getAsJsonObject("file1").get("url").getAsString() + "\",\"title\":\"" + title + "\",\"width\":480,\"height\":480}]";
		check(post("vedioUser/save.user", "videoData", video));
	}

	/** Sends a form to any path as this user, as the app would; answers the backend's JSON. */
	public JsonObject send(String path, String... pairs) throws Exception {
		return post(path, pairs);
	}

	private String publish(byte[] png, String title, String tag, String path) throws Exception {
		return publish(png, title, tag, path, "imageData");
	}

	private String publish(byte[] png, String title, String tag, String path, String field) throws Exception {
		JsonObject uploaded = call("upload/pic", "multipart/form-data; boundary=seed", multipart("file", "seed.png", png));
		String url = uploaded.getAsJsonArray("data").get(0).getAsJsonObject().get("url").getAsString();
		String image = "[{\"url\":\"" + url + "\",\"title\":\"" + title + "\",\"tag\":\"" + tag + "\",\"width\":" + mWidth + ",\"height\":4}]";
		mLastSaved = check(post(path, field, image));
		return url;
	}

	private static JsonObject check(JsonObject answer) {
		if (!answer.get("success").getAsBoolean()) {
			throw new IllegalStateException(answer.toString());
		}
		return answer;
	}

	private JsonObject post(String path, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return call(path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
	}

	private JsonObject call(String path, String type, byte[] body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(mServer.baseUrl() + path).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", type);
		http.setRequestProperty("Cookie", "ticket=" + mTicket);
		OutputStream out = http.getOutputStream();
		out.write(body);
		out.close();
		String cookie = http.getHeaderField("Set-Cookie");
		if (cookie != null && cookie.startsWith("ticket=")) {
			mTicket = cookie.substring(7, cookie.indexOf(';') < 0 ? cookie.length() : cookie.indexOf(';'));
		}
		InputStream in = http.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			answer.write(buf, 0, n);
		}
		return JsonParser.parseString(answer.toString("UTF-8")).getAsJsonObject();
	}

	/** Pictures published from now on are given as this many times as wide as high, so that a list row stays short. */
	public Seed wide(int ratio) {
		mWidth = 4 * ratio;
		return this;
	}

	/** The id of the last picture published ("imageUserList"), or of its circle post ("actionId"). */
	public String lastId(String kind) {
		JsonObject data = mLastSaved.getAsJsonObject("data");
		return kind.equals("actionId") ? data.get(kind).getAsString() : data.getAsJsonArray(kind).get(0).getAsJsonObject().get("id").getAsString();
	}

	/** Files as parts: name, file name and bytes of each. */
	private static byte[] multipart(Object... parts) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 3) {
			body.write(("--seed\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"; filename=\"" + parts[i + 1]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write((byte[]) parts[i + 2]);
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write("--seed--\r\n".getBytes("UTF-8"));
		return body.toByteArray();
	}

	/** Uploads a GIF as the app uploads a file; returns its URL. */
	public String uploadGif(byte[] bytes) throws Exception {
		return call("upload/pic", "multipart/form-data; boundary=seed", multipart("file", "upload.gif", bytes)).getAsJsonArray("data").get(0).getAsJsonObject().get("url").getAsString();
	}

	/** Copies of the records of a kind that the server keeps (for example "log", "picture"). */
	public java.util.List<JsonObject> records(String kind) throws Exception {
		java.lang.reflect.Field store = BackendServer.class.getDeclaredField("mStore");
		store.setAccessible(true);
		Store records = (Store) store.get(mServer);
		synchronized (records) {
			return new java.util.ArrayList<JsonObject>(records.table(kind));
		}
	}
}
