/*
 * Part of the backend replacement (see BackendServer): the circle. Posts (actions) with their
 * likes and comments, lists paged by a time cursor, friends' news, prompts, video posts,
 * topics and their posts, and events (activities, the "game" list) with their pictures.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CircleApi implements BackendServer.Api {
	private final Store mStore;

	CircleApi(Store store) {
		mStore = store;
	}

	@Override
	public Object handle(String path, Call c) {
		long actionId = c.num("actionId", -1);
		long topicId = c.num("topicId", -1);
		long activityId = c.num("activityId", -1);
		switch (path) {
		case "action/list":
		case "action/list/v1.5": {
			long userId = c.num("userId", -1);
			List<JsonObject> posts = userId > 0 ? mStore.where("action", "userId", userId) : mStore.table("action");
			return Json.ok(views(Json.before(posts, c.num("cursorIndex", -1), c.pageSize()), c));
		}
		case "action/mine": {
			// here the cursor is the id of the last post shown; type 4: videos only
			List<JsonObject> posts = new ArrayList<JsonObject>();
			for (JsonObject post : mStore.where("action", "userId", c.num("userId", c.userId()))) {
				long cursor = c.num("cursorIndex", -1);
				if ((cursor <= 0 || Json.num(post, "id") < cursor) && (c.num("type", 0) != 4 || Json.num(post, "type") == 4)
						&& posts.size() < c.pageSize()) {
					posts.add(post);
				}
			}
			return Json.ok(views(posts, c));
		}
		case "action/rcList/v1.1": {
			List<JsonObject> liked = new ArrayList<JsonObject>();
			for (JsonObject post : mStore.table("action")) {
				if (mStore.count("like", "target", "action", "targetId", post.get("id").getAsLong()) > 0) {
					liked.add(post);
				}
			}
			return Json.ok(views(Json.before(liked, c.num("cursorIndex", -1), c.pageSize()), c));
		}
		case "search/action": {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject post : mStore.table("action")) {
				if (Json.str(post, "text").contains(c.str("key"))) {
					found.add(post);
				}
			}
			JsonObject data = new JsonObject();
			data.add("list", Json.element(views(Json.page(found, c.pageNum(), c.pageSize()), c)));
			return Json.ok(data);
		}
		case "photographer/lastActionlist": {
			JsonObject data = new JsonObject();
			data.add("list", Json.element(views(Json.page(mStore.table("action"), c.pageNum(), c.pageSize()), c)));
			return Json.ok(data);
		}
		case "action/detail/v1.1": {
			JsonObject post = mStore.get("action", actionId);
			return post == null ? Json.fail(1, "内容不存在") : Json.ok(view(post, c.userId()));
		}
		case "action/like.user":
			if (mStore.get("action", actionId) == null) {
				return Json.fail(1, "内容不存在");
			}
			mStore.addOnce("like", "target", "action", "targetId", actionId, "userId", c.userId());
			return Json.ok(null);
		case "action/likeCancel.user":
			mStore.removeWhere("like", "target", "action", "targetId", actionId, "userId", c.userId());
			return Json.ok(null);
		case "action/likeList":
			return Json.ok(Json.paged(likers(actionId, c.userId()), c.pageNum(), c.pageSize()));
		case "action/comment.user":
			if (mStore.get("action", actionId) == null || c.str("content").trim().isEmpty()) {
				return Json.fail(1, "评论失败");
			}
			// SmsCodeData: the new comment's id as the string data
			return Json.ok(PictureApi.comment(mStore, "action", actionId, c).get("id").getAsString());
		case "action/commentList":
			return Json.ok(Json.paged(PictureApi.comments(mStore, "action", actionId, c.userId()), c.pageNum(), c.pageSize()));
		case "action/delete_v1.user": {
			JsonObject post = mStore.get("action", actionId);
			if (post == null || Json.num(post, "userId") != c.userId()) {
				return Json.fail(1, "内容不存在");
			}
			mStore.table("action").remove(post);
			return Json.ok(null);
		}
		case "vedioUser/save.user":
		case "topic/vedioSave.user":
			return post(c, 4, Json.array(c.str("videoData")), topicId);
		case "topic/articleSave.user":
			return post(c, 2, Json.array(c.str("json")), topicId);
		case "dynamic/mine/v1.2.user": {
			// what the users I follow published
			List<JsonObject> news = new ArrayList<JsonObject>();
			for (JsonObject post : mStore.table("action")) {
				if (mStore.follows(c.userId(), Json.num(post, "userId"))) {
					// act 5: published, the act that the follow page shows
					news.add(news(5, post, Json.num(post, "userId"), Json.num(post, "creatTime"), c.userId()));
				}
			}
			return Json.ok(Json.page(news, c.pageNum(), c.pageSize()));
		}
		case "msg/minev1_1.user": {
			// likes and comments of others on my posts, and follows of me, newer than the cursor
			List<JsonObject> prompts = new ArrayList<JsonObject>();
			for (JsonObject post : mStore.where("action", "userId", c.userId())) {
				long id = post.get("id").getAsLong();
				for (JsonObject like : mStore.where("like", "target", "action", "targetId", id)) {
					prompts.add(news(2, post, Json.num(like, "userId"), Json.num(like, "creatTime"), c.userId()));
				}
				for (JsonObject comment : mStore.where("comment", "target", "action", "targetId", id)) {
					JsonObject item = news(3, post, Json.num(comment, "userId"), Json.num(comment, "creatTime"), c.userId());
					item.add("content", comment.get("comment"));
					prompts.add(item);
				}
			}
			// follows of me: act 1 on dataType 1 (a user), with no target
			for (JsonObject follow : mStore.where("follow", "followId", c.userId())) {
				prompts.add(prompt(1, 1, follow.get("id").getAsString(), Json.num(follow, "userId"), Json.num(follow, "creatTime"), c.userId()));
			}
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject p : prompts) {
				if (Json.num(p, "userId") != c.userId() && Json.num(p, "actTime") > c.num("cursorIndex", 0)) {
					out.add(p);
				}
			}
			Json.newestFirst(out, "actTime");
			return Json.ok(Json.page(out, 1, c.pageSize()));
		}
		// topics
		case "topic/list":
			return Json.ok(Json.page(mStore.table("topic"), c.pageNum(), c.pageSize()));
		case "topic/detail": {
			JsonObject topic = mStore.get("topic", topicId);
			if (topic == null) {
				return Json.fail(1, "话题不存在");
			}
			JsonObject d = topic.deepCopy();
			List<JsonObject> users = topicUsers(topicId, c.userId());
			d.addProperty("postCount", mStore.count("action", "topicId", topicId));
			d.addProperty("userCount", users.size());
			d.add("list", Json.element(users));
			return Json.ok(d);
		}
		case "topic/contentList/v1.2":
			// the app sends the creatTime of the last post shown as pageNum (-1 first)
			return Json.ok(views(Json.before(mStore.where("action", "topicId", topicId), c.num("pageNum", -1), c.pageSize()), c));
		case "topic/participants": {
			JsonObject data = new JsonObject();
			data.add("users", Json.element(topicUsers(topicId, c.userId())));
			data.addProperty("lastIndex", 0);
			return Json.ok(data);
		}
		// events
		case "game": {
			JsonArray games = new JsonArray();
			for (JsonObject activity : mStore.table("activity")) {
				JsonObject game = new JsonObject();
				game.addProperty("GameId", activity.get("id").getAsString());
				game.add("GameTitle", activity.get("name"));
				game.add("GameCover", activity.get("logoUrl"));
				games.add(game);
			}
			JsonObject result = new JsonObject();
			result.add("Game", games);
			return result;
		}
		case "activity/list/v1.1":
			return Json.ok(activities(false, c));
		case "activity/ended":
			return Json.ok(Json.paged(activities(true, c), c.pageNum(), c.pageSize()));
		case "activity/detail": {
			JsonObject activity = mStore.get("activity", activityId);
			if (activity == null) {
				return Json.fail(1, "活动不存在");
			}
			JsonObject d = activityView(activity);
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject user : activityUsers(activityId)) {
				users.add(mStore.shortUser(user.get("id").getAsLong(), c.userId()));
			}
			d.add("topUserList", Json.element(users));
			d.add("topImageList", Json.element(Json.page(images(activityId, false, c), 1, 6)));
			return Json.ok(d);
		}
		case "activityImage/list/v1.1":
			return Json.ok(Json.paged(images(activityId, "1".equals(c.str("mine")) || "true".equals(c.str("mine")), c), c.pageNum(), c.pageSize()));
		case "activityImage/search": {
			// the event pictures whose number, or whose owner's user id, is the id
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject picture : mStore.table("picture")) {
				if (Json.num(picture, "activityId") > 0
						&& (Json.num(picture, "id") == c.num("id", -1) || Json.num(picture, "userId") == c.num("id", -1))) {
					found.add(image(picture, c));
				}
			}
			return Json.ok(found);
		}
		case "activityImage/userList": {
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject user : activityUsers(activityId)) {
				users.add(mStore.shortUser(user.get("id").getAsLong(), c.userId()));
			}
			return Json.ok(Json.paged(users, c.pageNum(), c.pageSize()));
		}
		case "activity/brandList": {
			// the brands' accounts (ImageDetailLikeData); brandId is the activity's id
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject brand : mStore.where("brand", "activityId", c.num("brandId", -1))) {
				users.add(mStore.shortUser(Json.num(brand, "userId"), c.userId()));
			}
			return Json.ok(users);
		}
		case "activity/brandTop":
			// ActivitybrandTopData: each brand's coverUrl and source_url
			return Json.ok(mStore.where("brand", "activityId", c.num("brandId", -1)));
		case "activity/partList": {
			// PartListData: the activity with its parts
			JsonObject activity = mStore.get("activity", activityId);
			if (activity == null) {
				return Json.fail(1, "活动不存在");
			}
			JsonObject d = activityView(activity);
			List<JsonObject> parts = new ArrayList<JsonObject>();
			for (JsonObject part : mStore.where("part", "activityId", activityId)) {
				parts.add(part(part));
			}
			d.addProperty("childCount", parts.size());
			d.add("activityParts", Json.element(parts));
			return Json.ok(d);
		}
		case "activity/partDetail": {
			JsonObject part = mStore.get("part", c.num("partId", -1));
			return part == null ? Json.fail(1, "没有数据") : Json.ok(part(part));
		}
		case "promote/findByAction":
			return Json.fail(1, "没有数据");
		default:
			return null;
		}
	}

	/** Stores a post of the type with the content array; answers the stored post. */
	private JsonObject post(Call c, int type, JsonArray content, long topicId) {
		if (content.size() == 0) {
			return Json.fail(1, "内容为空");
		}
		for (JsonElement item : content) {
			// videos and article records come without an id: stored here, they get one
			if (!item.getAsJsonObject().has("id")) {
				mStore.add(type == 4 ? "video" : "record", item.getAsJsonObject());
			}
		}
		JsonObject post = new JsonObject();
		post.addProperty("userId", c.userId());
		post.addProperty("type", type);
		post.addProperty("text", c.str("text").isEmpty() ? Json.str(content.get(0).getAsJsonObject(), "title") : c.str("text"));
		post.addProperty("content", content.toString());
		if (topicId > 0) {
			post.addProperty("topicId", topicId);
		}
		mStore.add("action", post);
		List<JsonObject> data = new ArrayList<JsonObject>();
		data.add(post);
		return Json.ok(data);
	}

	private List<JsonObject> views(List<JsonObject> posts, Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject post : posts) {
			out.add(view(post, c.userId()));
		}
		return out;
	}

	/** A post as CircleListData reads it. */
	private JsonObject view(JsonObject post, long viewerId) {
		JsonObject v = post.deepCopy();
		long id = post.get("id").getAsLong();
		long userId = Json.num(post, "userId");
		v.add("user", mStore.shortUser(userId, viewerId));
		v.addProperty("hasFollowUser", mStore.follows(viewerId, userId));
		JsonObject like = new JsonObject();
		List<JsonObject> likers = likers(id, viewerId);
		like.addProperty("total", likers.size());
		like.add("list", Json.element(likers));
		v.add("like", like);
		List<JsonObject> comments = PictureApi.comments(mStore, "action", id, viewerId);
		JsonObject comment = new JsonObject();
		comment.addProperty("total", comments.size());
		comment.add("list", Json.element(comments));
		v.add("comment", comment);
		v.addProperty("hasLiked", mStore.count("like", "target", "action", "targetId", id, "userId", viewerId) > 0);
		return v;
	}

	private List<JsonObject> likers(long actionId, long viewerId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject like : mStore.where("like", "target", "action", "targetId", actionId)) {
			out.add(mStore.shortUser(Json.num(like, "userId"), viewerId));
		}
		return out;
	}

	/** A FriendDynamicData entry: the act of the operator on the post. */
	private JsonObject news(int act, JsonObject post, long operatorId, long time, long viewerId) {
		JsonObject item = prompt(act, 2, post.get("id").getAsString(), operatorId, time, viewerId);
		item.add("target", view(post, viewerId));
		return item;
	}

	private JsonObject prompt(int act, int dataType, String dataId, long operatorId, long time, long viewerId) {
		JsonObject item = new JsonObject();
		item.addProperty("dataId", dataId);
		item.addProperty("act", act);
		item.addProperty("dataType", dataType);
		item.addProperty("userId", operatorId);
		item.addProperty("actTime", time);
		item.add("operator", mStore.shortUser(operatorId, viewerId));
		return item;
	}

	private List<JsonObject> topicUsers(long topicId, long viewerId) {
		List<JsonObject> users = new ArrayList<JsonObject>();
		List<Long> seen = new ArrayList<Long>();
		for (JsonObject post : mStore.where("action", "topicId", topicId)) {
			long userId = Json.num(post, "userId");
			if (!seen.contains(userId)) {
				seen.add(userId);
				users.add(mStore.shortUser(userId, viewerId));
			}
		}
		return users;
	}

	/** Activities as AdvText2Data, running ones or ended ones. */
	private List<JsonObject> activities(boolean ended, Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		long now = System.currentTimeMillis();
		for (JsonObject activity : mStore.table("activity")) {
			if ((Json.num(activity, "endDate") < now) == ended) {
				out.add(activityView(activity));
			}
		}
		return out;
	}

	private JsonObject activityView(JsonObject activity) {
		JsonObject v = activity.deepCopy();
		long id = activity.get("id").getAsLong();
		v.addProperty("imageCount", mStore.count("picture", "activityId", id));
		v.addProperty("userCount", activityUsers(id).size());
		return v;
	}

	private List<JsonObject> activityUsers(long activityId) {
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonObject picture : mStore.where("picture", "activityId", activityId)) {
			JsonObject user = mStore.get("user", Json.num(picture, "userId"));
			if (user != null && !users.contains(user)) {
				users.add(user);
			}
		}
		return users;
	}

	/** Pictures of an activity as ActivityImageInfo reads them. */
	private List<JsonObject> images(long activityId, boolean mine, Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject picture : mStore.where("picture", "activityId", activityId)) {
			if (mine && Json.num(picture, "userId") != c.userId()) {
				continue;
			}
			out.add(image(picture, c));
		}
		return out;
	}

	private JsonObject image(JsonObject picture, Call c) {
		JsonObject v = picture.deepCopy();
		v.add("imageId", picture.get("id"));
		v.add("imageUrl", picture.get("url"));
		v.add("user", mStore.shortUser(Json.num(picture, "userId"), c.userId()));
		JsonObject activity = mStore.get("activity", Json.num(picture, "activityId"));
		v.add("activityName", activity == null ? null : activity.get("name"));
		v.addProperty("voteAmount", mStore.count("like", "target", "image", "targetId", picture.get("id").getAsLong()));
		return v;
	}

	/** A part of an activity as ActivityPartsData and PartDetailData read it. */
	private static JsonObject part(JsonObject part) {
		JsonObject v = part.deepCopy();
		v.add("createTime", part.get("creatTime"));
		return v;
	}
}
