/*
 * Part of the backend replacement (see BackendServer): users. SMS codes (generated and kept,
 * readable from the server), registration, password and SMS login with the ticket cookie,
 * profiles, follows, reports, presents paid from the sender's coins, and the wallet and payment
 * paths, which answer unpaid (so the coins stay 0).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserApi implements BackendServer.Api {
	private static final String[] PROFILE = { "qq", "realName", "nickName", "email", "avatar", "gender", "birthday",
			"job", "maritalStatus", "interest", "starSign", "bornArea", "residence", "stayArea", "introduce", "bgUrl" };

	/*
	 * The profile form's choices (basedata/all). A choice's DictId is its place in its list, so
	 * that 0 is 保密 where the form offers it; star signs count from 1. A province has ParentID 0,
	 * its cities its DictId.
	 */
	private static final String[] STAR_SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座", "水瓶座", "双鱼座" };
	private static final String[] MARRIAGE = { "保密", "单身", "恋爱中", "已婚" };
	private static final String[] JOBS = { "保密", "学生", "摄影师", "设计师", "工程师", "教师", "自由职业" };
	private static final String[] FAVORITES = { "摄影", "旅行", "音乐", "美食", "运动" };
	private static final String[] DECADES = { "70后", "80后", "90后", "00后" };
	private static final String[][] AREAS = { { "北京", "东城", "海淀" }, { "上海", "浦东", "徐汇" }, { "广东", "广州", "深圳" },
			{ "浙江", "杭州", "宁波" } };

	private final Store mStore;

	UserApi(Store store) {
		mStore = store;
	}

	@Override
	public Object handle(String path, Call c) {
		String phone = c.str("phoneNumber");
		switch (path) {
		case "user/smsRegistered":
			if (mStore.userByPhone(phone) != null) {
				return Json.fail(1, "该手机号已注册");
			}
			return sendCode(phone);
		case "user/sendloginCode":
			return sendCode(phone);
		case "user/modifyPasswordSendSms":
			if (mStore.userByPhone(phone) == null) {
				return Json.fail(1, "该手机号未注册");
			}
			return sendCode(phone);
		case "user/modifyPasswordByPhone": {
			JsonObject user = mStore.userByPhone(phone);
			if (user == null || !mStore.useSmsCode(phone, c.str("code"))) {
				return Json.fail(1, "验证码错误");
			}
			user.addProperty("password", Store.hash(c.str("newPassword")));
			// RegisterNum: data is a string, the new ticket, which also comes as the cookie
			return Json.ok(ticket(c, user));
		}
		case "user/regist":
			if (mStore.userByPhone(phone) != null) {
				return Json.fail(1, "该手机号已注册");
			}
			if (c.str("passWord").length() < 6) {
				return Json.fail(1, "密码至少6位");
			}
			if (!mStore.useSmsCode(phone, c.str("code"))) {
				return Json.fail(1, "验证码错误");
			}
			return login(c, newUser(phone, c.str("passWord")));
		case "user/login": {
			JsonObject user = mStore.userByPhone(c.str("userName"));
			if (user == null) {
				List<JsonObject> named = mStore.where("user", "userName", c.str("userName"));
				user = named.isEmpty() ? null : named.get(0);
			}
			if (user == null || !Store.hash(c.str("passWord")).equals(Json.str(user, "password"))) {
				return Json.fail(1, "用户名或密码错误");
			}
			return login(c, user);
		}
		case "user/smsLogin": {
			if (!mStore.useSmsCode(phone, c.str("code"))) {
				return Json.fail(1, "验证码错误");
			}
			JsonObject user = mStore.userByPhone(phone);
			return login(c, user != null ? user : newUser(phone, null));
		}
		case "oauth/qqLogin":
		case "oauth/wxLogin":
			return Json.fail(1, "暂不支持第三方登录");
		case "user/logout":
			mStore.dropTicket(c.cookie("ticket"));
			c.setCookies.add("ticket=; Path=/; Max-Age=0");
			return Json.ok(null);
		case "user/resetTicket": {
			// an expired ticket is renewed; an unknown one is refused
			JsonObject user = mStore.ownerOf(c.str("ticket"));
			if (user == null) {
				return Json.fail(BackendServer.NOT_LOGGED_IN, "请先登录");
			}
			mStore.dropTicket(c.str("ticket"));
			// SmsCodeData: data is the new ticket itself, which also comes as the cookie
			return Json.ok(ticket(c, user));
		}
		case "user/info.user":
			return Json.ok(mStore.userView(c.user, c.userId()));
		case "user/update.user":
			for (String field : PROFILE) {
				if (c.params.containsKey(field)) {
					c.user.addProperty(field, c.str(field));
				}
			}
			return Json.ok(mStore.userView(c.user, c.userId()));
		case "user/checkUserInfo.user":
			// code 0; msg names what the profile lacks, empty when complete
			JsonObject check = Json.ok(null);
			check.addProperty("msg", Json.str(c.user, "nickName").isEmpty() ? "请填写昵称" : "");
			return check;
		case "user/easemob_wt.regist":
			return mStore.get("user", c.num("id", -1)) == null ? Json.fail(1, "用户不存在") : Json.ok(null);
		case "userFollow/save.user":
			return follow(c, true);
		case "userFollow/cancel.user":
			return follow(c, false);
		case "userFollow/list/v1.1":
			// a plain array (UserFollow); the fans list below is paged (UserFans)
			return Json.ok(Json.page(follows(c, "userId", c.num("userId", c.userId()), "followId"), c.pageNum(), c.pageSize()));
		case "userFollow/followMe":
			return Json.ok(Json.paged(follows(c, "followId", c.num("followId", c.userId()), "userId"), c.pageNum(), c.pageSize()));
		case "user/report.user":
		case "imageUser/report.user":
		case "articleSys/report.user":
		case "vedioUser/report.user": {
			JsonObject report = new JsonObject();
			report.addProperty("path", path);
			report.addProperty("userId", c.userId());
			report.addProperty("params", c.params.toString());
			mStore.add("report", report);
			return Json.ok(null);
		}
		case "multiSearch/user": {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject u : mStore.table("user")) {
				if (!c.str("key").isEmpty() && Json.str(u, "nickName").contains(c.str("key"))) {
					JsonObject item = mStore.shortUser(u.get("id").getAsLong(), c.userId());
					item.addProperty("gender", Json.num(u, "gender"));
					found.add(item);
				}
			}
			JsonObject data = new JsonObject();
			data.add("list", Json.element(Json.page(found, c.pageNum(), c.pageSize())));
			return Json.ok(data);
		}
		case "rcUser/list":
			return Json.ok(Json.paged(rcUsers(c), c.pageNum(), c.pageSize()));
		case "easemob/createChatGroup.user":
			return Json.ok("group" + mStore.time());
		// wallet: nothing is ever paid, so the coins stay 0
		case "account/info.user": {
			JsonObject account = new JsonObject();
			account.addProperty("userId", c.userId());
			account.addProperty("availBalance", Json.num(c.user, "coins"));
			account.addProperty("actualMoney", 0);
			account.addProperty("withdrawBalance", 0);
			account.addProperty("lastUpdate", Json.num(c.user, "creatTime"));
			return Json.ok(account);
		}
		case "account/hasBind.user":
			return Json.ok(false);
		case "account/bind.user":
			return Json.fail(1, "微信绑定不可用");
		case "account/sendRedpack.user":
			return Json.fail(1, "余额不足");
		case "reward/userPresent.user":
			return present(c);
		case "recharge/createOrder.user":
			return Json.fail(1, "支付不可用");
		case "recharge/informSyn.user":
			return Json.fail(1, "未支付");
		case "reward/accountLog.user":
			return Json.ok(mStore.where("accountLog", "userId", c.userId()));
		case "reward/comboListAndroid":
			return Json.ok(mStore.table("combo"));
		case "reward/propList":
			return Json.ok(mStore.table("present"));
		case "promote/findPromoteLog.user": {
			JsonObject log = new JsonObject();
			log.add("list", Json.element(mStore.where("promoteLog", "userId", c.userId())));
			return Json.ok(log);
		}
		case "basedata/all": {
			// MWTUserInfoOptionData, as it is, with no status around it
			JsonObject options = new JsonObject();
			options.add("DictConstellation", dicts(STAR_SIGNS, 1));
			options.add("DictMarriage", dicts(MARRIAGE, 0));
			options.add("DictOccupation", dicts(JOBS, 0));
			options.add("DictFavorite", dicts(FAVORITES, 0));
			options.add("DictDecade", dicts(DECADES, 0));
			JsonArray areas = new JsonArray();
			for (int p = 0; p < AREAS.length; p++) {
				for (int i = 0; i < AREAS[p].length; i++) {
					JsonObject area = new JsonObject();
					area.addProperty("DictId", String.valueOf(i == 0 ? p + 1 : (p + 1) * 100 + i));
					area.addProperty("DictName", AREAS[p][i]);
					area.addProperty("ParentID", String.valueOf(i == 0 ? 0 : p + 1));
					areas.add(area);
				}
			}
			options.add("DictArea", areas);
			return options;
		}
		case "version/check":
			return Json.ok("");
		default:
			if (path.startsWith("user/info/")) {
				JsonObject user = mStore.get("user", Json.tailId(path));
				if (user == null) {
					return Json.fail(1, "用户不存在");
				}
				JsonObject data = new JsonObject();
				data.add("user", mStore.userView(user, c.userId()));
				data.addProperty("followed", mStore.follows(c.userId(), user.get("id").getAsLong()));
				return Json.ok(data);
			}
			return null;
		}
	}

	/** The names as MWTUserInfoOptionData.Dict entries, numbered from the first id. */
	private static JsonArray dicts(String[] names, int firstId) {
		JsonArray out = new JsonArray();
		for (int i = 0; i < names.length; i++) {
			JsonObject dict = new JsonObject();
			dict.addProperty("DictId", String.valueOf(firstId + i));
			dict.addProperty("DictName", names[i]);
			out.add(dict);
		}
		return out;
	}

	private JsonObject sendCode(String phone) {
		if (!phone.matches("1\\d{10}")) {
			return Json.fail(1, "请输入正确的手机号");
		}
		mStore.newSmsCode(phone);
		return Json.ok("");
	}

	private JsonObject newUser(String phone, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("phone", phone);
		user.addProperty("userName", phone);
		user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
		user.addProperty("avatar", "");
		user.addProperty("type", 1);
		if (password != null) {
			user.addProperty("password", Store.hash(password));
		}
		return mStore.add("user", user);
	}

	/** Issues the ticket cookie; the answer is UserLoginResult. */
	private JsonObject login(Call c, JsonObject user) {
		String ticket = mStore.newTicket(user);
		c.setCookies.add("ticket=" + ticket + "; Path=/");
		JsonObject data = new JsonObject();
		data.addProperty("ticket", ticket);
		data.addProperty("userId", user.get("id").getAsString());
		return Json.ok(data);
	}

	/** Logs the user in; answers the new ticket. */
	private String ticket(Call c, JsonObject user) {
		return login(c, user).getAsJsonObject("data").get("ticket").getAsString();
	}

	private JsonObject follow(Call c, boolean on) {
		long other = c.num("userId", -1);
		if (mStore.get("user", other) == null || other == c.userId()) {
			return Json.fail(1, "用户不存在");
		}
		if (on) {
			mStore.addOnce("follow", "userId", c.userId(), "followId", other);
		} else {
			mStore.removeWhere("follow", "userId", c.userId(), "followId", other);
		}
		return Json.ok(null);
	}

	/** Sends the present (propId) to the user when the sender's coins pay its price. */
	private JsonObject present(Call c) {
		JsonObject present = mStore.get("present", c.num("propId", -1));
		if (present == null || mStore.get("user", c.num("userId", -1)) == null) {
			return Json.fail(1, "礼物不存在");
		}
		long left = Json.num(c.user, "coins") - Json.num(present, "qjMoney");
		if (left < 0) {
			return Json.fail(1, "余额不足");
		}
		c.user.addProperty("coins", left);
		JsonObject gift = new JsonObject();
		gift.addProperty("userId", c.userId());
		gift.addProperty("toUserId", c.num("userId", -1));
		gift.addProperty("propId", Json.num(present, "id"));
		mStore.add("userPresent", gift);
		JsonObject sent = Json.ok(null);
		sent.addProperty("msg", "");
		return sent;
	}

	/** Users on the other side of the follow records whose field equals the id (FollowModel). */
	private List<JsonObject> follows(Call c, String field, long id, String otherField) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : mStore.where("follow", field, id)) {
			long other = Json.num(f, otherField);
			JsonObject u = mStore.shortUser(other, c.userId());
			u.addProperty("userId", other);
			u.addProperty("headerName", Json.str(u, "nickName"));
			u.addProperty("userUrl", Json.str(u, "avatar"));
			u.addProperty("meFollowed", mStore.follows(c.userId(), other));
			u.addProperty("creatTime", Json.num(f, "creatTime"));
			out.add(u);
		}
		return out;
	}

	/** Users with pictures, most pictures first, each with its latest ones (RcUserDataList). */
	private List<JsonObject> rcUsers(Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : mStore.table("user")) {
			long id = u.get("id").getAsLong();
			List<JsonObject> pictures = mStore.where("picture", "userId", id, "open", 1);
			if (pictures.isEmpty()) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", id);
			item.addProperty("userId", id);
			item.addProperty("rUserId", id);
			item.addProperty("count", pictures.size());
			item.add("userShow", mStore.shortUser(id, c.userId()));
			item.add("imageUser", Json.element(Json.page(pictures, 1, 3)));
			int at = 0;
			while (at < out.size() && Json.num(out.get(at), "count") >= pictures.size()) {
				at++;
			}
			out.add(at, item);
		}
		return out;
	}
}
