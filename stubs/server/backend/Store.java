/*
 * Part of the backend replacement (see BackendServer): the in-memory data. Records are JSON
 * objects in tables (user, picture, action, comment, like, collect, follow, activity,
 * activityImage, topic, article, articleUser, report, present, log), newest first, each with an
 * id and a creatTime; uploaded files are kept as bytes and served at baseUrl + "file/<id>", with
 * the extension of the uploaded file's name.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Store {

	/** An uploaded file. */
	static final class Blob {
		final String type;
		final byte[] bytes;

		Blob(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	final String baseUrl;
	/** Phone number to the last code "sent" to it. */
	final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, Long> mTickets = new HashMap<String, Long>();
	private final Set<String> mExpired = new HashSet<String>();
	private final Map<Long, Blob> mBlobs = new HashMap<Long, Blob>();
	private final Map<String, List<JsonObject>> mTables = new HashMap<String, List<JsonObject>>();
	private final Random mRandom = new Random();
	private long mLastId;
	private long mLastTime;

	Store(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	List<JsonObject> table(String kind) {
		List<JsonObject> t = mTables.get(kind);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			mTables.put(kind, t);
		}
		return t;
	}

	/** Distinct, increasing times, so that time cursors page without gaps or repeats. */
	long time() {
		mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
		return mLastTime;
	}

	JsonObject add(String kind, JsonObject o) {
		o.addProperty("id", ++mLastId);
		o.addProperty("creatTime", time());
		table(kind).add(0, o);
		return o;
	}

	JsonObject get(String kind, long id) {
		for (JsonObject o : table(kind)) {
			if (o.get("id").getAsLong() == id) {
				return o;
			}
		}
		return null;
	}

	/** Records whose fields equal the values: where(kind, "field1", v1, "field2", v2, ...). */
	List<JsonObject> where(String kind, Object... fieldsAndValues) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : table(kind)) {
			boolean match = true;
			for (int i = 0; i < fieldsAndValues.length && match; i += 2) {
				match = o.has((String) fieldsAndValues[i])
						&& Json.str(o, (String) fieldsAndValues[i]).equals(String.valueOf(fieldsAndValues[i + 1]));
			}
			if (match) {
				out.add(o);
			}
		}
		return out;
	}

	int count(String kind, Object... fieldsAndValues) {
		return where(kind, fieldsAndValues).size();
	}

	/** Adds the record unless one with the same fields exists; false when it existed. */
	boolean addOnce(String kind, Object... fieldsAndValues) {
		if (count(kind, fieldsAndValues) > 0) {
			return false;
		}
		JsonObject o = new JsonObject();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			o.addProperty((String) fieldsAndValues[i], String.valueOf(fieldsAndValues[i + 1]));
		}
		add(kind, o);
		return true;
	}

	/** Removes the records with these fields; false when there was none. */
	boolean removeWhere(String kind, Object... fieldsAndValues) {
		return table(kind).removeAll(where(kind, fieldsAndValues));
	}

	// --- users and tickets

	String newSmsCode(String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	/** True once when the code is the one sent to the phone; a used code is gone. */
	boolean useSmsCode(String phone, String code) {
		if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	JsonObject userByPhone(String phone) {
		List<JsonObject> users = where("user", "phone", phone);
		return users.isEmpty() ? null : users.get(0);
	}

	JsonObject userByTicket(String ticket) {
		return mExpired.contains(ticket) ? null : ownerOf(ticket);
	}

	/** The user a ticket was issued to, expired or not. */
	JsonObject ownerOf(String ticket) {
		Long id = ticket == null ? null : mTickets.get(ticket);
		return id == null ? null : get("user", id);
	}

	void expireTickets() {
		mExpired.addAll(mTickets.keySet());
	}

	String newTicket(JsonObject user) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		mTickets.put(ticket, user.get("id").getAsLong());
		user.addProperty("lastLoginTime", time());
		return ticket;
	}

	void dropTicket(String ticket) {
		if (ticket != null) {
			mTickets.remove(ticket);
			mExpired.remove(ticket);
		}
	}

	static String hash(String s) {
		return md5(("tuqu:" + s).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	boolean follows(long userId, long followId) {
		return userId > 0 && count("follow", "userId", userId, "followId", followId) > 0;
	}

	/** The user as UserInfoData reads it, with counts; hasFollowed as seen by the viewer. */
	JsonObject userView(JsonObject user, long viewerId) {
		JsonObject v = user.deepCopy();
		v.remove("password");
		long id = user.get("id").getAsLong();
		int pictures = count("picture", "userId", id);
		int fans = count("follow", "followId", id);
		int following = count("follow", "userId", id);
		int collects = count("collect", "userId", id);
		int likes = count("like", "userId", id);
		int friends = 0;
		for (JsonObject f : where("follow", "userId", id)) {
			if (follows(Json.num(f, "followId"), id)) {
				friends++;
			}
		}
		v.addProperty("followAmount", following);
		v.addProperty("fansAmount", fans);
		v.addProperty("friend", friends);
		v.addProperty("uploadAmount", String.valueOf(pictures));
		v.addProperty("collectAmount", collects);
		JsonObject amount = new JsonObject();
		amount.addProperty("upload", pictures);
		amount.addProperty("collect", collects);
		amount.addProperty("like", likes);
		amount.addProperty("fans", fans);
		amount.addProperty("follow", following);
		amount.addProperty("friend", friends);
		v.add("amount", amount);
		v.addProperty("hasFollowed", follows(viewerId, id));
		return v;
	}

	/** The short user of lists (ImageDetailLikeData and the like). */
	JsonObject shortUser(long userId, long viewerId) {
		JsonObject u = get("user", userId);
		JsonObject s = new JsonObject();
		s.addProperty("id", userId);
		s.addProperty("userId", userId);
		String nick = u == null ? "" : Json.str(u, "nickName");
		s.addProperty("nickName", nick);
		s.addProperty("nickname", nick);
		s.addProperty("avatar", u == null ? "" : Json.str(u, "avatar"));
		s.addProperty("hasFollowed", follows(viewerId, userId));
		if (u != null) {
			s.add("amount", userView(u, viewerId).get("amount"));
		}
		return s;
	}

	// --- files

	/** Keeps the bytes; answers the stored file as AvaterData reads it, its URL with the name's extension. */
	JsonObject saveFile(byte[] bytes, long userId, String name) {
		String type = "application/octet-stream";
		int width = 0;
		int height = 0;
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
				type = bytes[0] == (byte) 0x89 ? "image/png" : bytes[0] == 'G' ? "image/gif" : "image/jpeg";
			}
		} catch (Exception e) {
			// not a picture: kept as it is
		}
		long id = ++mLastId;
		mBlobs.put(id, new Blob(type, bytes));
		String extension = name != null && name.matches(".*\\.\\w+") ? name.substring(name.lastIndexOf('.')) : "";
		String url = baseUrl + "file/" + id + extension;
		JsonObject f = new JsonObject();
		f.addProperty("id", id);
		f.addProperty("userId", userId);
		f.addProperty("url", url);
		f.addProperty("cdnUrl", url);
		f.addProperty("width", width);
		f.addProperty("height", height);
		f.addProperty("size", bytes.length);
		f.addProperty("md5", md5(bytes));
		f.addProperty("creatTime", time());
		return f;
	}

	Blob blob(long id) {
		return mBlobs.get(id);
	}
}
