/*
 * Part of the backend replacement (see BackendServer): pictures. Uploads (multipart "file"),
 * publishing (to the circle, an event or a topic), picture detail, likes, comments and
 * collections, the user's pictures, and what the home and discover screens list: the carousel
 * (latest pictures), the categories (one per picture tag, created as pictures are published, with
 * the other tags of their pictures below), category feeds, the picture wall, the videos and search.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class PictureApi implements BackendServer.Api {
	private final Store mStore;

	PictureApi(Store store) {
		mStore = store;
	}

	@Override
	public Object handle(String path, Call c) {
		long imageId = c.num("imageId", c.num("id", -1));
		switch (path) {
		case "upload/pic":
		case "upload/noCheckPic.user":
		case "upload/quickUpload":
		case "upload/video": {
			byte[] file = c.files.get("file");
			if (file == null || file.length == 0) {
				return Json.fail(1, "没有文件");
			}
			List<JsonObject> saved = new ArrayList<JsonObject>();
			saved.add(mStore.saveFile(file, c.userId(), c.fileNames.get("file")));
			return Json.ok(saved);
		}
		case "upload/vedio": {
			if (!c.files.containsKey("file")) {
				return Json.fail(1, "没有文件");
			}
			JsonObject data = new JsonObject();
			for (String part : c.files.keySet()) {
				data.add(part, mStore.saveFile(c.files.get(part), c.userId(), c.fileNames.get(part)));
			}
			return Json.ok(data);
		}
		case "log/uploadfile":
			if (!c.files.containsKey("file")) {
				return Json.fail(0, "");
			}
			mStore.add("log", mStore.saveFile(c.files.get("file"), c.userId(), c.fileNames.get("file")));
			return Json.ok(null);
		case "imageUser/saveImage/v1.1.user":
			return publish(c, Json.array(c.str("imageData")), 0, 0);
		case "activityImage/saveV1.1.user":
			if (mStore.get("activity", c.num("activityId", -1)) == null) {
				return Json.fail(1, "活动不存在");
			}
			return publish(c, Json.array(c.str("imageData")), c.num("activityId", -1), 0);
		case "topic/save.user":
			// the pictures' JSON comes as "imageIds"
			if (mStore.get("topic", c.num("topicId", -1)) == null) {
				return Json.fail(1, "话题不存在");
			}
			return publish(c, Json.array(c.str("imageIds")), 0, c.num("topicId", -1));
		case "imageUser/detail/v1.1":
		case "activityImage/detail/v1.1":
		case "rcImage/detail": {
			JsonObject picture = mStore.get("picture", imageId);
			return picture == null ? Json.fail(1, "图片不存在") : Json.ok(detail(picture, c.userId()));
		}
		case "imageUser/update.user": {
			JsonObject picture = own(c, c.num("id", -1));
			if (picture == null) {
				return Json.fail(1, "图片不存在");
			}
			for (String field : new String[] { "title", "tag", "position" }) {
				if (c.params.containsKey(field)) {
					picture.addProperty(field, c.str(field));
				}
			}
			return Json.ok(picture);
		}
		case "imageUser/delete.user": {
			JsonObject picture = own(c, c.num("id", -1));
			if (picture == null) {
				return Json.fail(1, "图片不存在");
			}
			mStore.table("picture").remove(picture);
			return Json.ok(null);
		}
		case "imageUser/followDetail.user":
			return Json.ok(Json.paged(mStore.where("picture", "userId", c.num("userFollowId", -1)), c.pageNum(), c.pageSize()));
		case "imageUser/list":
			return Json.ok(Json.paged(mStore.where("picture", "userId", c.num("userId", c.userId())), c.pageNum(), c.pageSize()));
		case "imageLike/save.user":
			if (mStore.get("picture", imageId) == null) {
				return Json.fail(1, "图片不存在");
			}
			return mStore.addOnce("like", "target", "image", "targetId", imageId, "userId", c.userId())
					? Json.ok(null) : Json.fail(1, "已经喜欢过了");
		case "imageLike/cancel.user":
			mStore.removeWhere("like", "target", "image", "targetId", imageId, "userId", c.userId());
			return Json.ok(null);
		case "imageLike/alreadyLiked":
			return Json.ok(likers("image", imageId, c));
		case "imageLike/list":
			return Json.ok(Json.paged(targets("like", c.num("userId", c.userId()), c), c.pageNum(), c.pageSize()));
		case "imageComment/save.user":
			if (mStore.get("picture", imageId) == null) {
				return Json.fail(1, "图片不存在");
			}
			// SmsCodeData: the new comment's id as the string data
			return Json.ok(comment(mStore, "image", imageId, c).get("id").getAsString());
		case "imageComment/getCommentByImage":
			return Json.ok(Json.paged(comments(mStore, "image", imageId, c.userId()), c.pageNum(), c.pageSize()));
		case "imageComment/list.user":
			// CommentIofo: the pictures the user commented on
			return Json.ok(Json.paged(targets("comment", c.userId(), c), c.pageNum(), c.pageSize()));
		case "userCollect/save.user":
			if (mStore.get("picture", imageId) == null) {
				return Json.fail(1, "图片不存在");
			}
			return mStore.addOnce("collect", "targetId", imageId, "userId", c.userId())
					? Json.ok(null) : Json.fail(1, "已经收藏过了");
		case "userCollect/cancel.user":
			mStore.removeWhere("collect", "targetId", imageId, "userId", c.userId());
			return Json.ok(null);
		case "userCollect/list":
			return Json.ok(Json.paged(targets("collect", c.num("userId", c.userId()), c), c.pageNum(), c.pageSize()));
		// home and discover
		case "articleHome": {
			JsonArray slides = new JsonArray();
			for (JsonObject picture : Json.page(open(), 1, 5)) {
				JsonObject slide = new JsonObject();
				slide.addProperty("ImgUrl", Json.str(picture, "url"));
				slide.addProperty("Type", "search");
				slide.addProperty("Value", firstTag(picture));
				slides.add(slide);
			}
			return slides;
		}
		case "HomeRotation": {
			JsonArray slides = new JsonArray();
			for (JsonObject picture : Json.page(open(), 1, 5)) {
				JsonObject slide = new JsonObject();
				slide.addProperty("HCoverUrl", Json.str(picture, "url"));
				slide.addProperty("Url", Json.str(picture, "url"));
				slide.addProperty("Caption", Json.str(picture, "title"));
				slide.addProperty("Subtitle", firstTag(picture));
				slides.add(slide);
			}
			return slides;
		}
		case "index":
			return categories(null);
		case "index/bottom":
		case "cdn2/index-WonderfulLife_new4search":
		case "index-BeautyOfLife":
		case "cdn1/phototime":
			return Json.ok(wall(open(), c));
		case "index/v1.2":
			return Json.ok(blocks());
		case "index/v1.4": {
			JsonObject data = new JsonObject();
			data.add("lbt", blocks());
			data.add("topic", Json.element(Json.page(mStore.table("topic"), 1, 10)));
			return Json.ok(data);
		}
		case "search":
		case "search/similar":
		case "multiSearch/imgSearch":
			return Json.ok(wall(search(c.str("key").isEmpty() ? c.str("tag") : c.str("key")), c));
		case "rcImage/list/v1.1": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			if ("rcvideo".equals(c.str("type"))) {
				// the video posts, each as its video (url, thumbnail) with the poster
				for (JsonObject post : Json.before(mStore.where("action", "type", 4), c.num("sufFixKey", -1), c.pageSize())) {
					JsonObject video = Json.array(Json.str(post, "content")).get(0).getAsJsonObject();
					video.add("creatTime", post.get("creatTime"));
					video.add("userId", post.get("userId"));
					video.add("user", mStore.shortUser(Json.num(post, "userId"), c.userId()));
					list.add(video);
				}
			} else {
				for (JsonObject picture : Json.before(open(), c.num("sufFixKey", -1), c.pageSize())) {
					list.add(detail(picture, c.userId()));
				}
			}
			JsonObject data = new JsonObject();
			data.add("list", Json.element(list));
			data.addProperty("sufFixKey", list.isEmpty() ? "" : Json.str(list.get(list.size() - 1), "creatTime"));
			return Json.ok(data);
		}
		case "rcKey/list":
		case "cdn1/homehottag": {
			List<String> names = new ArrayList<String>();
			for (JsonObject category : mStore.table("category")) {
				names.add(Json.str(category, "name"));
			}
			return Json.ok(names);
		}
		case "imageCategory/all":
		case "imageCategory/root":
		case "categories1":
		case "searchCategory/big":
		case "tag/v1.1/1": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject category : mStore.table("category")) {
				List<JsonObject> pictures = search(Json.str(category, "name"));
				JsonObject item = cover(category.deepCopy(), pictures);
				item.add("children", Json.element(children(category, pictures)));
				list.add(item);
			}
			return Json.ok(list);
		}
		case "searchCategory/children": {
			// SearchChildrenResult: the category's sub-categories, each with its cover, count and search key
			JsonObject category = mStore.get("category", c.num("parentId", -1));
			List<JsonObject> children = category == null ? new ArrayList<JsonObject>() : children(category, search(Json.str(category, "name")));
			return Json.ok(Json.paged(children, c.pageNum(), c.pageSize()));
		}
		case "index/preLoading":
		case "pageData/square":
			return Json.ok(mStore.where("advert", "position", c.str("position")));
		case "phoneSearch":
		case "pictag":
			return Json.ok(new JsonArray());
		default:
			if (path.startsWith("feeds/")) {
				return categories(mStore.get("category", Json.tailId(path)));
			}
			if (path.startsWith("assets1/")) {
				JsonObject picture = mStore.get("picture", Json.tailId(path));
				return picture == null ? Json.fail(1, "图片不存在") : Json.ok(detail(picture, c.userId()));
			}
			if (path.startsWith("searchtip/")) {
				List<String> tips = new ArrayList<String>();
				String key = path.substring("searchtip/".length());
				for (JsonObject category : mStore.table("category")) {
					if (Json.str(category, "name").contains(key)) {
						tips.add(Json.str(category, "name"));
					}
				}
				return Json.element(tips);
			}
			return null;
		}
	}

	/**
	 * Stores the pictures of the imageData array and a circle post that shows them, in the topic
	 * if one is given (NewAssertUploadResult; into an event or a topic ActivityUploadPictureResult).
	 */
	private JsonObject publish(Call c, JsonArray imageData, long activityId, long topicId) {
		if (imageData.size() == 0) {
			return Json.fail(1, "没有图片");
		}
		JsonArray content = new JsonArray();
		List<JsonObject> saved = new ArrayList<JsonObject>();
		for (JsonElement e : imageData) {
			JsonObject in = e.getAsJsonObject();
			JsonObject picture = new JsonObject();
			for (String field : new String[] { "url", "md5", "title", "tag", "position", "lat", "lon" }) {
				picture.addProperty(field, Json.str(in, field));
			}
			for (String field : new String[] { "width", "height", "size", "albumId" }) {
				picture.addProperty(field, Json.num(in, field));
			}
			picture.addProperty("cdnUrl", Json.str(in, "url"));
			picture.addProperty("open", in.has("open") ? Json.num(in, "open") : 1);
			picture.addProperty("userId", c.userId());
			picture.addProperty("activityId", activityId);
			mStore.add("picture", picture);
			saved.add(picture);
			addCategory(firstTag(picture));
			JsonObject item = new JsonObject();
			for (String field : new String[] { "id", "url", "width", "height" }) {
				item.add(field, picture.get(field));
			}
			content.add(item);
		}
		JsonObject action = new JsonObject();
		action.addProperty("userId", c.userId());
		action.addProperty("type", 1);
		action.addProperty("text", Json.str(saved.get(0), "title"));
		action.addProperty("content", content.toString());
		if (topicId > 0) {
			action.addProperty("topicId", topicId);
		}
		mStore.add("action", action);
		if (activityId > 0 || topicId > 0) {
			// ActivityUploadPictureResult: the (first) picture
			JsonObject image = saved.get(0).deepCopy();
			image.add("imageId", image.get("id"));
			image.add("imageUrl", image.get("url"));
			return Json.ok(image);
		}
		JsonObject data = new JsonObject();
		data.add("actionId", action.get("id"));
		data.add("imageUserList", Json.element(saved));
		return Json.ok(data);
	}

	private JsonObject own(Call c, long id) {
		JsonObject picture = mStore.get("picture", id);
		return picture != null && Json.num(picture, "userId") == c.userId() ? picture : null;
	}

	private List<JsonObject> open() {
		return mStore.where("picture", "open", 1);
	}

	/** A picture with its user, likes and comments (ImageInfoDetailData, RCImageDetailData). */
	JsonObject detail(JsonObject picture, long viewerId) {
		JsonObject d = picture.deepCopy();
		long id = picture.get("id").getAsLong();
		d.add("user", mStore.shortUser(Json.num(picture, "userId"), viewerId));
		JsonObject like = new JsonObject();
		like.add("list", Json.element(likerList("image", id, viewerId)));
		like.addProperty("total", like.getAsJsonArray("list").size());
		d.add("like", like);
		d.add("comment", Json.paged(comments(mStore, "image", id, viewerId), 1, 20));
		d.addProperty("hasLiked", mStore.count("like", "target", "image", "targetId", id, "userId", viewerId) > 0);
		d.addProperty("hasCollected", mStore.count("collect", "targetId", id, "userId", viewerId) > 0);
		return d;
	}

	private JsonObject likers(String target, long id, Call c) {
		return Json.paged(likerList(target, id, c.userId()), c.pageNum(), c.pageSize());
	}

	private List<JsonObject> likerList(String target, long id, long viewerId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject like : mStore.where("like", "target", target, "targetId", id)) {
			JsonObject u = mStore.shortUser(Json.num(like, "userId"), viewerId);
			u.add("creatTime", like.get("creatTime"));
			out.add(u);
		}
		return out;
	}

	/** The pictures the user liked, collected or commented on, each once. */
	private List<JsonObject> targets(String kind, long userId, Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		Set<Long> seen = new HashSet<Long>();
		for (JsonObject mark : mStore.where(kind, "userId", userId)) {
			JsonObject picture = mStore.get("picture", Json.num(mark, "targetId"));
			if (picture != null && (!mark.has("target") || "image".equals(Json.str(mark, "target"))) && seen.add(Json.num(mark, "targetId"))) {
				// LikedInfo reads the picture as imageId and imageUrl
				JsonObject item = detail(picture, c.userId());
				item.add("imageId", picture.get("id"));
				item.add("imageUrl", picture.get("url"));
				out.add(item);
			}
		}
		return out;
	}

	/** Stores a comment (content, replyUserId) on a target; shared with posts and articles. */
	static JsonObject comment(Store store, String target, long targetId, Call c) {
		JsonObject comment = new JsonObject();
		comment.addProperty("target", target);
		comment.addProperty("targetId", targetId);
		comment.addProperty("userId", c.userId());
		comment.addProperty("comment", c.str("content"));
		comment.addProperty("reply", c.num("replyUserId", 0) > 0 ? 1 : 0);
		comment.addProperty("replyUserId", c.num("replyUserId", 0));
		return store.add("comment", comment);
	}

	/** Comments on a target as the app's comment beans read them, newest first. */
	static List<JsonObject> comments(Store store, String target, long targetId, long viewerId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject comment : store.where("comment", "target", target, "targetId", targetId)) {
			JsonObject v = comment.deepCopy();
			JsonObject user = store.shortUser(Json.num(comment, "userId"), viewerId);
			v.add("nickname", user.get("nickname"));
			v.add("nickName", user.get("nickName"));
			v.add("avatar", user.get("avatar"));
			v.add("time", comment.get("creatTime"));
			v.add("text", comment.get("comment"));
			v.add("hasFollowed", user.get("hasFollowed"));
			if (Json.num(comment, "replyUserId") > 0) {
				JsonObject reply = store.shortUser(Json.num(comment, "replyUserId"), viewerId);
				v.add("replyNickname", reply.get("nickname"));
				v.add("replyAvatar", reply.get("avatar"));
			}
			out.add(v);
		}
		return out;
	}

	/** HomeStaggeredData entries of a page. */
	private List<JsonObject> wall(List<JsonObject> pictures, Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject picture : Json.page(pictures, c.pageNum(), c.pageSize())) {
			JsonObject item = picture.deepCopy();
			JsonObject user = mStore.shortUser(Json.num(picture, "userId"), c.userId());
			item.add("nickname", user.get("nickname"));
			item.add("user", user);
			out.add(item);
		}
		return out;
	}

	/** Open pictures whose title or tag holds the key. */
	private List<JsonObject> search(String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject picture : open()) {
			if (!key.isEmpty() && (Json.str(picture, "tag").contains(key) || Json.str(picture, "title").contains(key))) {
				out.add(picture);
			}
		}
		return out;
	}

	static String[] tags(JsonObject picture) {
		return Json.str(picture, "tag").trim().split("[,，#\\s]+");
	}

	static String firstTag(JsonObject picture) {
		String[] tags = tags(picture);
		return tags.length == 0 ? "" : tags[0].isEmpty() && tags.length > 1 ? tags[1] : tags[0];
	}

	/** A category with its picture count and its latest picture as cover. */
	private static JsonObject cover(JsonObject category, List<JsonObject> pictures) {
		category.addProperty("imageCount", pictures.size());
		category.addProperty("image", pictures.isEmpty() ? "" : Json.str(pictures.get(0), "url"));
		category.addProperty("logo", Json.str(category, "image"));
		return category;
	}

	/** A category's sub-categories (NewImageClassifyData): its own name, then the other tags of its pictures. */
	private List<JsonObject> children(JsonObject category, List<JsonObject> pictures) {
		List<String> names = new ArrayList<String>();
		names.add(Json.str(category, "name"));
		for (JsonObject picture : pictures) {
			for (String tag : tags(picture)) {
				if (!tag.isEmpty() && !names.contains(tag)) {
					names.add(tag);
				}
			}
		}
		List<JsonObject> children = new ArrayList<JsonObject>();
		for (String name : names) {
			JsonObject child = new JsonObject();
			child.add("parentId", category.get("id"));
			child.addProperty("name", name);
			child.addProperty("searchKey", name);
			children.add(cover(child, search(name)));
		}
		return children;
	}

	private void addCategory(String name) {
		if (!name.isEmpty() && mStore.where("category", "name", name).isEmpty()) {
			JsonObject category = new JsonObject();
			category.addProperty("name", name);
			mStore.add("category", category);
		}
	}

	/**
	 * HomeClassifyResult: all categories, each with its latest picture as cover; or, for one
	 * category (a feed), one entry per picture in it.
	 */
	private JsonObject categories(JsonObject feed) {
		JsonArray list = new JsonArray();
		if (feed == null) {
			for (JsonObject category : mStore.table("category")) {
				List<JsonObject> pictures = search(Json.str(category, "name"));
				if (!pictures.isEmpty()) {
					list.add(classify(category.get("id").getAsString(), Json.str(category, "name"), pictures.get(0)));
				}
			}
		} else {
			for (JsonObject picture : search(Json.str(feed, "name"))) {
				list.add(classify(feed.get("id").getAsString(), Json.str(picture, "title"), picture));
			}
		}
		JsonObject result = new JsonObject();
		result.add("categories", list);
		return result;
	}

	private static JsonObject classify(String feedId, String name, JsonObject cover) {
		JsonObject item = new JsonObject();
		item.addProperty("categoryID", feedId);
		item.addProperty("feedID", feedId);
		item.addProperty("categoryName", name);
		item.addProperty("GroupName", name);
		JsonObject image = new JsonObject();
		image.add("imageId", cover.get("id"));
		image.add("url", cover.get("url"));
		image.add("smallURL", cover.get("url"));
		image.add("width", cover.get("width"));
		image.add("height", cover.get("height"));
		item.add("coverImageInfo", image);
		return item;
	}

	/** HomeIndexResult blocks: the carousel ("lbt", latest pictures), then one per category. */
	private JsonArray blocks() {
		JsonArray blocks = new JsonArray();
		blocks.add(block("lbt", "manual", "", Json.page(open(), 1, 5)));
		for (JsonObject category : mStore.table("category")) {
			String name = Json.str(category, "name");
			blocks.add(block(name, "search", name, Json.page(search(name), 1, 6)));
		}
		return blocks;
	}

	private static JsonObject block(String name, String sourceType, String sourceData, List<JsonObject> pictures) {
		JsonObject block = new JsonObject();
		block.addProperty("name", name);
		// the section's caption: a category has no text but its name
		block.addProperty("introduce", name);
		block.addProperty("style", 1);
		block.addProperty("sourceType", sourceType);
		block.addProperty("sourceData", sourceData);
		JsonArray data = new JsonArray();
		for (JsonObject picture : pictures) {
			JsonObject item = new JsonObject();
			item.add("imageUrl", picture.get("url"));
			item.add("text1", picture.get("title"));
			item.add("tag", picture.get("tag"));
			JsonObject size = new JsonObject();
			size.add("width", picture.get("width"));
			size.add("height", picture.get("height"));
			size.add("tag", picture.get("tag"));
			item.addProperty("text2", size.toString());
			item.addProperty("linkData", "sysImage:" + picture.get("id").getAsString());
			data.add(item);
		}
		block.add("data", data);
		return block;
	}
}
