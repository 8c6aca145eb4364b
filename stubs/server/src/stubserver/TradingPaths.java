// The stub server's (see StubServer) paths for neighbour trading posts, replies and reports.
// Tables (seed/trading.json; texts stored plain, replies URL-encode the fields the app decodes):
//   trading_posts    {id, userId (residents.id), type (家装家饰|数码电器|车辆信息|房屋信息|其他),
//                     status ("" | 二手转让 | 出租), phoneNum, title, content, images [picture paths],
//                     createDate "yyyy-MM-dd HH:mm:ss"}
//   trading_comments {id, postId, userId, content, date}          a comment on a post
//   trading_replies  {id, postId, commentId, userId, replyUserId, content, date}
//                                                                  a reply under a comment, to a user
//   trading_reports  {id, postId, type 0..3, reason, date}
// Reads residents (account.json: id, name, image).
package stubserver;

import static stubserver.Store.number;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class TradingPaths {
	private static final List<String> TYPES = Arrays.asList("家装家饰", "数码电器", "车辆信息", "房屋信息", "其他");
	private static final List<String> STATUSES = Arrays.asList("", "二手转让", "出租");
	private static final String[] REASONS = {"广告", "政治", "色情", "反感"};

	private TradingPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();

		// page, type ("" = every category); "mine" also sends userID (then only that resident's)
		s.on("Trading/List.aspx", p -> {
			String type = p.getOrDefault("type", "");
			List<JsonObject> posts = newestFirst(db);
			// && binds tighter than ||, so a post is dropped when a non-empty type names another
			// category, or when userID is sent and names another resident; type=数码电器 with userID=3
			// keeps only resident 3's posts in that category.
			posts.removeIf(post -> !type.isEmpty() && !type.equals(str(post, "type"))
					|| p.containsKey("userID") && !str(post, "userId").equals(p.get("userID")));
			JsonArray info = new JsonArray();
			for (JsonObject post : Store.page(posts, p.get("page"))) {
				info.add(post(s, post));
			}
			return StubServer.ok(info);
		});

		// content: URL-encoded words, found in a post's title or text
		s.on("Trading/Search.aspx", p -> {
			String words = decode(p.getOrDefault("content", "")).trim();
			if (words.isEmpty()) {
				return StubServer.fail("请输入搜索内容");
			}
			JsonArray info = new JsonArray();
			for (JsonObject post : newestFirst(db)) {
				if (str(post, "title").contains(words) || str(post, "content").contains(words)) {
					info.add(post(s, post));
				}
			}
			return StubServer.ok(info);
		});

		// id -> the post with its pictures and its comments, each with the replies under it
		s.on("Trading/detail.aspx", p -> {
			JsonObject post = db.find("trading_posts", "id", p.get("id"));
			if (post == null) {
				return StubServer.fail("该帖子不存在或已删除");
			}
			JsonObject info = post(s, post);
			// Replaces the JSON-text images that post() set with a real array of addresses, so a
			// detail reply differs in shape from a list row.
			info.add("images", pictures(s, post));
			JsonArray replys = new JsonArray();
			for (JsonObject comment : oldestFirst(db.where("trading_comments", "postId", str(post, "id")))) {
				JsonObject author = resident(db, str(comment, "userId"));
				JsonObject c = new JsonObject();
				c.addProperty("commentName", encode(str(author, "name")));
				c.addProperty("commentDate", encode(str(comment, "date")));
				c.addProperty("commentContent", encode(str(comment, "content")));
				c.addProperty("commentPhoto", s.url(str(author, "image")));
				c.addProperty("commentId", str(comment, "id"));
				c.addProperty("commentUserId", str(comment, "userId"));
				c.addProperty("UserId", str(comment, "userId"));
				JsonArray replies = new JsonArray();
				for (JsonObject reply : oldestFirst(db.where("trading_replies", "commentId", str(comment, "id")))) {
					JsonObject r = new JsonObject();
					r.addProperty("replyUserId", str(reply, "replyUserId"));
					r.addProperty("replyUserName", encode(str(resident(db, str(reply, "replyUserId")), "name")));
					r.addProperty("content", encode(str(reply, "content")));
					r.addProperty("userId", str(reply, "userId"));
					r.addProperty("userName", encode(str(resident(db, str(reply, "userId")), "name")));
					replies.add(r);
				}
				JsonObject row = new JsonObject();
				row.add("comment", c);
				row.add("reply", replies);
				replys.add(row);
			}
			info.add("replys", replys);
			return StubServer.ok(info);
		});

		// userId, type, status, phoneNum, title and content (URL-encoded), images (JSON array of
		// Base64 pictures)
		s.on("Trading/Publish.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			String type = p.getOrDefault("type", "");
			String status = p.getOrDefault("status", "");
			String title = decode(p.getOrDefault("title", "")).trim();
			String content = decode(p.getOrDefault("content", "")).trim();
			if (!TYPES.contains(type)) {
				return StubServer.fail("请选择类目");
			}
			if (!STATUSES.contains(status)) {
				return StubServer.fail("信息类型不正确");
			}
			if (title.isEmpty() || content.isEmpty()) {
				return StubServer.fail("标题和内容不能为空");
			}
			JsonArray sent = new JsonArray();
			String images = p.getOrDefault("images", "");
			try {
				if (!images.isEmpty()) {
					sent = JsonParser.parseString(images).getAsJsonArray();
				}
				for (JsonElement picture : sent) {
					// Decoding here only rejects bad Base64 once whitespace is stripped; the bytes
					// are then dropped, and only the number of pictures survives as paths.
					Base64.getDecoder().decode(picture.getAsString().replaceAll("\\s", ""));
				}
			} catch (RuntimeException e) {
				return StubServer.fail("图片格式不正确");
			}
			JsonObject post = new JsonObject();
			post.addProperty("userId", p.get("userId"));
			post.addProperty("type", type);
			post.addProperty("status", status);
			post.addProperty("phoneNum", p.getOrDefault("phoneNum", ""));
			post.addProperty("title", title);
			post.addProperty("content", content);
			post.addProperty("createDate", now());
			db.insert("trading_posts", post);
			// the pictures themselves are not kept: every picture path is served as the placeholder
			JsonArray paths = new JsonArray();
			for (int i = 1; i <= sent.size(); i++) {
				paths.add("pic/trading" + str(post, "id") + "_" + i + ".jpg");
			}
			post.add("images", paths);
			return message(StubServer.ok(str(post, "id")), "发布成功");
		});

		// userId, id (post), replyContent (URL-encoded), commentId ("" = a new comment on the post;
		// else a reply under that comment) and replyUserId (the comment's or the reply's author)
		s.on("Trading/reply.aspx", p -> {
			String userId = p.getOrDefault("userId", "");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject post = db.find("trading_posts", "id", p.get("id"));
			if (post == null) {
				return StubServer.fail("该帖子不存在或已删除");
			}
			String content = decode(p.getOrDefault("replyContent", "")).trim();
			if (content.isEmpty()) {
				return StubServer.fail("请输入回复内容");
			}
			String commentId = p.getOrDefault("commentId", "");
			JsonObject row = new JsonObject();
			row.addProperty("postId", str(post, "id"));
			row.addProperty("userId", userId);
			row.addProperty("content", content);
			row.addProperty("date", now());
			if (commentId.isEmpty()) {
				db.insert("trading_comments", row);
				return message(StubServer.ok(str(row, "id")), "回复成功");
			}
			JsonObject comment = db.find("trading_comments", "id", commentId);
			// A commentId belonging to another post is refused, so a reply always sits under a
			// comment of the post it names.
			if (comment == null || !str(comment, "postId").equals(str(post, "id"))) {
				return StubServer.fail("该评论不存在或已删除");
			}
			String to = p.getOrDefault("replyUserId", "");
			if (to.isEmpty()) {
				to = str(comment, "userId");
			}
			if (db.find("residents", "id", to) == null) {
				return StubServer.fail("回复的用户不存在");
			}
			if (to.equals(userId)) {
				return StubServer.fail("自己不能给自己回复");
			}
			row.addProperty("commentId", commentId);
			row.addProperty("replyUserId", to);
			db.insert("trading_replies", row);
			return message(StubServer.ok(str(row, "id")), "回复成功");
		});

		// id; the app offers it only to the poster and sends no user id
		s.on("Trading/delete.aspx", p -> {
			JsonObject post = db.find("trading_posts", "id", p.get("id"));
			if (post == null) {
				return StubServer.fail("该帖子不存在或已删除");
			}
			db.remove("trading_posts", post);
			for (String table : new String[] {"trading_comments", "trading_replies", "trading_reports"}) {
				for (JsonObject row : db.where(table, "postId", str(post, "id"))) {
					db.remove(table, row);
				}
			}
			return message(StubServer.ok(""), "删除成功");
		});

		// id, type: 0 advertising, 1 political, 2 pornographic, 3 offensive
		s.on("Trading/report.aspx", p -> {
			JsonObject post = db.find("trading_posts", "id", p.get("id"));
			if (post == null) {
				return StubServer.fail("该帖子不存在或已删除");
			}
			int type = number(p.get("type"), -1);
			if (type < 0 || type >= REASONS.length) {
				return StubServer.fail("请选择举报原因");
			}
			JsonObject report = new JsonObject();
			report.addProperty("postId", str(post, "id"));
			report.addProperty("type", String.valueOf(type));
			report.addProperty("reason", REASONS[type]);
			report.addProperty("date", now());
			db.insert("trading_reports", report);
			return message(StubServer.ok(""), "举报成功，我们会尽快处理");
		});

		// userId -> {count}: how many comments and replies the resident has written
		s.on("Trading/myReplyCount.aspx", p -> {
			JsonObject info = new JsonObject();
			info.addProperty("count", myReplies(db, p.getOrDefault("userId", "")).size());
			return StubServer.ok(info);
		});

		// userID -> the resident's comments and replies, newest first, each with its post
		s.on("Trading/myReplyList.aspx", p -> {
			JsonArray info = new JsonArray();
			for (JsonObject mine : myReplies(db, p.getOrDefault("userID", ""))) {
				JsonObject post = db.find("trading_posts", "id", str(mine, "postId"));
				JsonObject row = new JsonObject();
				// myReplies already dropped rows whose post is gone, so this lookup finds the
				// post.
				row.addProperty("id", str(post, "id"));
				row.addProperty("publishUserId", str(post, "userId"));
				row.addProperty("replyDate", str(mine, "date"));
				row.addProperty("title", encode(str(post, "title")));
				row.addProperty("userId", str(mine, "userId"));
				row.addProperty("content", encode(str(mine, "content")));
				row.addProperty("userName", str(resident(db, str(mine, "userId")), "name"));
				info.add(row);
			}
			return StubServer.ok(info);
		});
	}

	/** A post as the lists give it; images is the JSON text of its picture addresses. */
	private static JsonObject post(StubServer s, JsonObject post) {
		JsonObject publisher = resident(s.store(), str(post, "userId"));
		JsonObject row = new JsonObject();
		row.addProperty("id", str(post, "id"));
		row.addProperty("userId", str(post, "userId"));
		row.addProperty("userName", encode(str(publisher, "name")));
		row.addProperty("userImage", s.url(str(publisher, "image")));
		row.addProperty("createDate", encode(str(post, "createDate")));
		row.addProperty("type", str(post, "type"));
		row.addProperty("status", str(post, "status"));
		row.addProperty("phoneNum", str(post, "phoneNum"));
		row.addProperty("title", encode(str(post, "title")));
		row.addProperty("content", encode(str(post, "content")));
		row.addProperty("images", pictures(s, post).toString());
		return row;
	}

	private static JsonArray pictures(StubServer s, JsonObject post) {
		JsonArray urls = new JsonArray();
		if (post.has("images")) {
			for (JsonElement path : post.getAsJsonArray("images")) {
				urls.add(s.url(path.getAsString()));
			}
		}
		return urls;
	}

	/** The resident's comments and replies on posts that still exist, newest first. */
	private static List<JsonObject> myReplies(Store db, String userId) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		mine.addAll(db.where("trading_comments", "userId", userId));
		mine.addAll(db.where("trading_replies", "userId", userId));
		mine.removeIf(row -> db.find("trading_posts", "id", str(row, "postId")) == null);
		// Dates are compared as text, which orders correctly because now() always writes the
		// fixed-width yyyy-MM-dd HH:mm:ss form.
		mine.sort(Comparator.comparing((JsonObject row) -> str(row, "date")).reversed());
		return mine;
	}

	private static List<JsonObject> newestFirst(Store db) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement post : db.table("trading_posts")) {
			posts.add(post.getAsJsonObject());
		}
		posts.sort(Comparator.comparing((JsonObject post) -> str(post, "createDate"))
				.thenComparing(post -> number(str(post, "id"), 0)).reversed());
		return posts;
	}

	private static List<JsonObject> oldestFirst(List<JsonObject> rows) {
		rows.sort(Comparator.comparing((JsonObject row) -> str(row, "date"))
				.thenComparing(row -> number(str(row, "id"), 0)));
		return rows;
	}

	/** The resident with that id, or an empty row (no name, no picture). */
	private static JsonObject resident(Store db, String id) {
		JsonObject resident = db.find("residents", "id", id);
		return resident == null ? new JsonObject() : resident;
	}

	private static JsonObject message(JsonObject reply, String message) {
		reply.addProperty("message", message);
		return reply;
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
