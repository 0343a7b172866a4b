/*
 * Part of the backend replacement (see BackendServer): articles. The users' article drafts
 * (save, update, list, detail, preview), the published articles with their comments and likes,
 * and their lists paged by cursor or page; a headline list holds the circle's picture posts
 * tagged with its category's name too.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ArticleApi implements BackendServer.Api {
	private final Store mStore;

	ArticleApi(Store store) {
		mStore = store;
	}

	@Override
	public Object handle(String path, Call c) {
		long articleId = c.num("articleSysId", c.num("id", -1));
		switch (path) {
		case "articleUser/save.user":
		case "articleUser/update.user": {
			JsonObject in = Json.object(c.str("json"));
			long id = c.num("id", Json.num(in, "id"));
			JsonObject draft = id > 0 ? mStore.get("articleUser", id) : null;
			if (draft != null && Json.num(draft, "userId") != c.userId()) {
				return Json.fail(1, "文章不存在");
			}
			if (draft == null) {
				draft = mStore.add("articleUser", new JsonObject());
				draft.addProperty("userId", c.userId());
			}
			for (String field : in.keySet()) {
				if (!field.equals("id") && !field.equals("userId")) {
					draft.add(field, in.get(field));
				}
			}
			return Json.ok(draft);
		}
		case "articleUser/preview.user": {
			// the draft as a page for the web view, its blocks (ArticleUserData) in order
			JsonObject draft = Json.object(c.str("json"));
			StringBuilder body = new StringBuilder();
			for (JsonElement e : Json.array(Json.str(draft, "content"))) {
				JsonObject block = e.getAsJsonObject();
				if (block.has("url")) {
					body.append("<p><img src=\"").append(escape(Json.str(block, "url"))).append("\" width=\"100%\"></p>");
				}
				if (block.has("content")) {
					body.append("<p>").append(escape(Json.str(block, "content"))).append("</p>");
				}
			}
			return page(Json.str(draft, "title"), body.toString());
		}
		case "articleUser/list.user": {
			List<JsonObject> drafts = mStore.where("articleUser", "userId", c.userId());
			if (c.params.containsKey("categoryId")) {
				drafts = mStore.where("articleUser", "userId", c.userId(), "categoryId", c.str("categoryId"));
			}
			JsonObject data = new JsonObject();
			data.add("page", Json.paged(drafts, c.pageNum(), c.pageSize()));
			return Json.ok(data);
		}
		case "articleUser/detail.user": {
			JsonObject draft = mStore.get("articleUser", c.num("id", -1));
			return draft == null || Json.num(draft, "userId") != c.userId() ? Json.fail(1, "文章不存在") : Json.ok(draft);
		}
		case "articleSys/category":
		case "articleSys/category4user":
			return Json.ok(mStore.table("articleCategory"));
		case "articleSys/list": {
			List<JsonObject> list = articles(c, Json.before(headlines(c), c.num("cursorIndex", -1), c.pageSize()));
			JsonObject data = new JsonObject();
			data.add("result", Json.element(list));
			data.addProperty("loadMoreCursorIndex", list.isEmpty() ? 0 : Json.num(list.get(list.size() - 1), "creatTime"));
			return Json.ok(data);
		}
		case "articleSys/page": {
			List<JsonObject> all = inCategory(c);
			long after = c.num("id", -1);
			List<JsonObject> page = new ArrayList<JsonObject>();
			boolean started = after <= 0;
			for (JsonObject article : all) {
				if (started && page.size() < c.pageSize()) {
					page.add(article);
				}
				started |= article.get("id").getAsLong() == after;
			}
			JsonObject data = new JsonObject();
			data.add("page", Json.element(page));
			return Json.ok(data);
		}
		case "articleSys/show": {
			// opened in a web view
			JsonObject article = mStore.get("article", articleId);
			if (article == null) {
				return null;
			}
			return page(Json.str(article, "title"), "<p>" + escape(Json.str(article, "content")) + "</p>");
		}
		case "articleSys/baseInfo": {
			JsonObject article = mStore.get("article", articleId);
			if (article == null) {
				return Json.fail(1, "文章不存在");
			}
			article.addProperty("viewCount", Json.num(article, "viewCount") + 1);
			JsonObject info = article.deepCopy();
			info.addProperty("likeCount", mStore.count("like", "target", "article", "targetId", articleId));
			JsonObject data = new JsonObject();
			data.add("articleInfo", info);
			data.add("user", mStore.shortUser(Json.num(article, "userId"), c.userId()));
			data.addProperty("hasLikedArticle", mStore.count("like", "target", "article", "targetId", articleId, "userId", c.userId()) > 0);
			data.add("rcArticleList", Json.element(Json.page(inCategory(c), 1, 3)));
			return Json.ok(data);
		}
		case "articleSysComment/save.user":
			if (mStore.get("article", articleId) == null || c.str("content").trim().isEmpty()) {
				return Json.fail(1, "评论失败");
			}
			// SmsCodeData: the new comment's id as the string data
			return Json.ok(PictureApi.comment(mStore, "article", articleId, c).get("id").getAsString());
		case "articleSysComment/getCommentByArticleSys":
			return Json.ok(Json.paged(PictureApi.comments(mStore, "article", articleId, c.userId()), c.pageNum(), c.pageSize()));
		case "articleSysLike/save.user":
			if (mStore.get("article", articleId) == null) {
				return Json.fail(1, "文章不存在");
			}
			return mStore.addOnce("like", "target", "article", "targetId", articleId, "userId", c.userId())
					? Json.ok(null) : Json.fail(1, "已经点过赞了");
		case "articleSysLike/cancel.user":
			mStore.removeWhere("like", "target", "article", "targetId", articleId, "userId", c.userId());
			return Json.ok(null);
		default:
			return null;
		}
	}

	private List<JsonObject> inCategory(Call c) {
		long category = c.num("categoryId", -1);
		return category > 0 ? mStore.where("article", "categoryId", category) : mStore.table("article");
	}

	/**
	 * TouTiaoResult items, newest first: the category's articles (type 0) and the circle's
	 * picture posts with a picture tagged with the category's name (type 1, the post's id, its
	 * pictures' URLs and ids joined by commas).
	 */
	private List<JsonObject> headlines(Call c) {
		List<JsonObject> all = new ArrayList<JsonObject>(inCategory(c));
		JsonObject category = mStore.get("articleCategory", c.num("categoryId", -1));
		for (JsonObject post : mStore.where("action", "type", 1)) {
			JsonObject item = new JsonObject();
			item.add("id", post.get("id"));
			item.addProperty("type", 1);
			item.add("title", post.get("text"));
			item.add("userId", post.get("userId"));
			item.add("creatTime", post.get("creatTime"));
			List<String> urls = new ArrayList<String>();
			List<String> ids = new ArrayList<String>();
			boolean tagged = category == null;
			for (JsonElement e : Json.array(Json.str(post, "content"))) {
				urls.add(Json.str(e.getAsJsonObject(), "url"));
				ids.add(Json.str(e.getAsJsonObject(), "id"));
				if (!tagged) {
					JsonObject picture = mStore.get("picture", Json.num(e.getAsJsonObject(), "id"));
					tagged = picture != null && Arrays.asList(PictureApi.tags(picture)).contains(Json.str(category, "name"));
				}
			}
			item.addProperty("coverUrl", String.join(",", urls));
			item.addProperty("coverUrlId", String.join(",", ids));
			if (tagged) {
				all.add(item);
			}
		}
		Json.newestFirst(all, "creatTime");
		return all;
	}

	/** A small HTML page, as the web views show an article. */
	private static Store.Blob page(String title, String body) {
		String html = "<html><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
		return new Store.Blob("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private List<JsonObject> articles(Call c, List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject article : list) {
			JsonObject v = article.deepCopy();
			v.add("user", mStore.shortUser(Json.num(article, "userId"), c.userId()));
			out.add(v);
		}
		return out;
	}
}
