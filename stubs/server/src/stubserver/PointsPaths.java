// The stub server's (see StubServer) paths for points, sign-in, the points shop and its exchange orders, addresses.
//
// Tables (seed/points.json; every value text):
//   addresses    id, userId, name, phone, province, city, detailAddress, shipType ("0" any time,
//                "1" weekends/holidays, "2" weekdays), zipCode, isDefault ("1" the resident's default,
//                at most one per resident; a resident's first address becomes the default).
//                Order/Create (orders area) reads a row by its id (addressId).
//   pointBalances  userId, score (the resident's points balance; no row = 0)
//   pointRecords   id, userId, title, content, score (signed change, "+5" / "-300"), startTime, endTime
//   signIns        userId, date (yyyy-MM-dd, one row per day signed)
//   scoreGoods     id, districtId, name, photo, score (points per piece), descr, stock, exchangePersonNum
//                  (pieces exchanged so far), mainImages [paths], detailImages [paths],
//                  stores [{shopId, shopName, shopAddress, shopPhoneNum}] (pickup stores)
//   scoreOrders    id, userId, orderNum, goodsId, shopId (one of the good's stores), goodsCount,
//                  totalScore, status ("1" to pick up, "2" picked up, "3" expired: not picked up by
//                  endTime, points not returned), sendType, createTime, endTime, getTime
package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PointsPaths {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Points a daily sign-in gives. */
	private static final int SIGN_SCORE = 5;
	/** Days an exchange order waits for pickup. */
	private static final int PICKUP_DAYS = 30;

	private PointsPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();

		// ---- points ----
		s.on("User/MyScore.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			return StubServer.ok(String.valueOf(balance(db, p.get("userId"))));
		});
		s.on("User/Score.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> records = new ArrayList<JsonObject>(db.where("pointRecords", "userId", p.get("userId")));
			Collections.reverse(records);
			JsonArray info = new JsonArray();
			for (JsonObject record : page(records, p)) {
				JsonObject row = new JsonObject();
				for (String field : new String[] {"title", "content", "score", "startTime", "endTime"}) {
					row.addProperty(field, str(record, field));
				}
				info.add(row);
			}
			return StubServer.ok(info);
		});
		s.on("User/HasSign.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			return StubServer.ok(sign(signedToday(db, p.get("userId")) ? "1" : "0"));
		});
		s.on("User/SignEveryDay.aspx", p -> {
			String userId = p.get("userId");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (signedToday(db, userId)) {
				return StubServer.fail("今天已经签到过了");
			}
			JsonObject signIn = new JsonObject();
			signIn.addProperty("userId", userId);
			signIn.addProperty("date", LocalDate.now().toString());
			db.insert("signIns", signIn);
			change(db, userId, SIGN_SCORE, "每日签到", "签到获得" + SIGN_SCORE + "积分");
			JsonObject reply = StubServer.ok(sign("1"));
			reply.addProperty("message", "签到成功");
			return reply;
		});

		// ---- points shop ----
		s.on("IntegralExchange/GoodsList.aspx", p -> {
			String districtId = p.get("districtId");
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonElement good : db.table("scoreGoods")) {
				if (districtId == null || districtId.isEmpty() || districtId.equals(str(good.getAsJsonObject(), "districtId"))) {
					goods.add(good.getAsJsonObject());
				}
			}
			JsonArray info = new JsonArray();
			for (JsonObject good : page(goods, p)) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(good, "id"));
				row.addProperty("name", str(good, "name"));
				row.addProperty("photo", s.url(str(good, "photo")));
				row.addProperty("score", str(good, "score"));
				row.addProperty("descr", str(good, "descr"));
				row.add("address", good.get("stores").deepCopy());
				info.add(row);
			}
			return StubServer.ok(info);
		});
		s.on("IntegralExchange/GoodsDetail.aspx", p -> {
			JsonObject good = db.find("scoreGoods", "id", p.get("id"));
			if (good == null) {
				return StubServer.fail("该商品已下架");
			}
			JsonObject info = new JsonObject();
			for (String field : new String[] {"id", "name", "score", "descr", "stock", "exchangePersonNum"}) {
				info.addProperty(field, str(good, field));
			}
			info.addProperty("photo", s.url(str(good, "photo")));
			info.add("mainImages", urls(s, good.getAsJsonArray("mainImages")));
			info.add("detailImages", urls(s, good.getAsJsonArray("detailImages")));
			info.add("address", good.get("stores").deepCopy());
			return StubServer.ok(info);
		});
		s.on("IntegralExchange/OrderCreate.aspx", p -> {
			String userId = p.get("userId");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject good = db.find("scoreGoods", "id", p.get("goodsId"));
			if (good == null) {
				return StubServer.fail("该商品已下架");
			}
			if (store(good, p.get("shopId")) == null) {
				return StubServer.fail("请选择取货门店");
			}
			int count;
			try {
				count = Integer.parseInt(p.get("count"));
			} catch (NumberFormatException e) {
				count = 0;
			}
			if (count < 1) {
				return StubServer.fail("兑换数量有误");
			}
			int stock = Integer.parseInt(str(good, "stock"));
			if (stock < count) {
				return StubServer.fail("库存不足，还剩" + stock + "件");
			}
			int total = count * Integer.parseInt(str(good, "score"));
			int balance = balance(db, userId);
			if (balance < total) {
				return StubServer.fail("积分不足，需要" + total + "积分，当前" + balance + "积分");
			}
			good.addProperty("stock", String.valueOf(stock - count));
			good.addProperty("exchangePersonNum", String.valueOf(Integer.parseInt(str(good, "exchangePersonNum")) + count));
			change(db, userId, -total, "积分兑换", "兑换" + str(good, "name") + "×" + count);
			LocalDateTime now = LocalDateTime.now();
			JsonObject order = new JsonObject();
			order.addProperty("userId", userId);
			order.addProperty("orderNum", "JF" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + db.table("scoreOrders").size());
			order.addProperty("goodsId", str(good, "id"));
			order.addProperty("shopId", p.get("shopId"));
			order.addProperty("goodsCount", String.valueOf(count));
			order.addProperty("totalScore", String.valueOf(total));
			order.addProperty("status", "1");
			order.addProperty("sendType", "到店自取");
			order.addProperty("createTime", now.format(TIME));
			order.addProperty("endTime", now.plusDays(PICKUP_DAYS).format(TIME));
			order.addProperty("getTime", "");
			db.insert("scoreOrders", order);
			JsonObject info = new JsonObject();
			info.addProperty("orderNum", str(order, "orderNum"));
			info.addProperty("id", str(order, "id"));
			info.addProperty("createDate", str(order, "createTime"));
			JsonObject reply = StubServer.ok(info);
			reply.addProperty("message", "兑换成功，请凭订单到门店取货");
			return reply;
		});
		s.on("IntegralExchange/OrderList.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> orders = new ArrayList<JsonObject>(db.where("scoreOrders", "userId", p.get("userId")));
			Collections.reverse(orders);
			JsonArray info = new JsonArray();
			for (JsonObject order : orders) {
				expire(order);
				JsonObject good = db.find("scoreGoods", "id", str(order, "goodsId"));
				JsonObject row = new JsonObject();
				for (String field : new String[] {"id", "orderNum", "status", "createTime", "endTime", "getTime", "sendType", "goodsCount", "totalScore"}) {
					row.addProperty(field, str(order, field));
				}
				JsonObject store = good == null ? null : store(good, str(order, "shopId"));
				JsonObject address = new JsonObject();
				address.addProperty("shopName", store == null ? "" : str(store, "shopName"));
				address.addProperty("shopPhoneNum", store == null ? "" : str(store, "shopPhoneNum"));
				address.addProperty("shopAddress", store == null ? "" : str(store, "shopAddress"));
				row.addProperty("address", address.toString());
				JsonObject goodsInfo = new JsonObject();
				goodsInfo.addProperty("id", str(order, "goodsId"));
				goodsInfo.addProperty("name", good == null ? "" : str(good, "name"));
				goodsInfo.addProperty("photo", good == null ? "" : s.url(str(good, "photo")));
				goodsInfo.addProperty("score", good == null ? "" : str(good, "score"));
				goodsInfo.addProperty("descr", good == null ? "" : str(good, "descr"));
				goodsInfo.addProperty("createTime", str(order, "createTime"));
				goodsInfo.addProperty("endTime", str(order, "endTime"));
				row.addProperty("goodsInfo", goodsInfo.toString());
				info.add(row);
			}
			return StubServer.ok(info);
		});
		s.on("IntegralExchange/OrderEdit.aspx", p -> {
			JsonObject order = db.find("scoreOrders", "id", p.get("id"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			expire(order);
			String status = str(order, "status");
			if ("1".equals(p.get("editType"))) {
				if (!"1".equals(status)) {
					return StubServer.fail("3".equals(status) ? "订单已过期，不能取货" : "该订单已取货");
				}
				order.addProperty("status", "2");
				order.addProperty("getTime", LocalDateTime.now().format(TIME));
				JsonObject reply = StubServer.ok("");
				reply.addProperty("message", "已确认取货");
				return reply;
			}
			if ("2".equals(p.get("editType"))) {
				if ("1".equals(status)) {
					return StubServer.fail("待取货的订单不能删除");
				}
				db.remove("scoreOrders", order);
				JsonObject reply = StubServer.ok("");
				reply.addProperty("message", "订单已删除");
				return reply;
			}
			return StubServer.fail("未知的操作");
		});

		// ---- addresses ----
		s.on("User/AddressList.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			// the default first: the checkout screens show the first row
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject address : db.where("addresses", "userId", p.get("userId"))) {
				if ("1".equals(str(address, "isDefault"))) {
					rows.add(0, address);
				} else {
					rows.add(address);
				}
			}
			JsonArray info = new JsonArray();
			for (JsonObject address : rows) {
				JsonObject row = address.deepCopy();
				row.remove("userId");
				info.add(row);
			}
			return StubServer.ok(info);
		});
		s.on("User/AddressPublish.aspx", p -> {
			String userId = p.get("userId");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			String missing = missing(p);
			if (missing != null) {
				return StubServer.fail(missing);
			}
			JsonObject address = new JsonObject();
			address.addProperty("userId", userId);
			fill(address, p);
			address.addProperty("isDefault", db.where("addresses", "userId", userId).isEmpty() ? "1" : "0");
			db.insert("addresses", address);
			JsonObject reply = StubServer.ok(str(address, "id"));
			reply.addProperty("message", "地址已添加");
			return reply;
		});
		s.on("User/AddressEdit.aspx", p -> {
			JsonObject address = db.find("addresses", "id", p.get("id"));
			if (address == null) {
				return StubServer.fail("地址不存在");
			}
			if ("1".equals(p.get("delete"))) {
				db.remove("addresses", address);
				List<JsonObject> left = db.where("addresses", "userId", str(address, "userId"));
				if ("1".equals(str(address, "isDefault")) && !left.isEmpty()) {
					left.get(0).addProperty("isDefault", "1");
				}
				JsonObject reply = StubServer.ok("");
				reply.addProperty("message", "地址已删除");
				return reply;
			}
			String missing = missing(p);
			if (missing != null) {
				return StubServer.fail(missing);
			}
			fill(address, p);
			JsonObject reply = StubServer.ok(str(address, "id"));
			reply.addProperty("message", "地址已修改");
			return reply;
		});
		s.on("User/AddressDefault.aspx", p -> {
			JsonObject chosen = db.find("addresses", "id", p.get("id"));
			if (chosen == null || !str(chosen, "userId").equals(p.get("userID"))) {
				return StubServer.fail("地址不存在");
			}
			for (JsonObject address : db.where("addresses", "userId", p.get("userID"))) {
				address.addProperty("isDefault", address == chosen ? "1" : "0");
			}
			JsonObject reply = StubServer.ok("");
			reply.addProperty("message", "已设为默认地址");
			return reply;
		});
	}

	private static int balance(Store db, String userId) {
		JsonObject row = db.find("pointBalances", "userId", userId);
		return row == null ? 0 : Integer.parseInt(str(row, "score"));
	}

	/** Adds (or, negative, takes) points and records the change in the history. */
	private static void change(Store db, String userId, int score, String title, String content) {
		JsonObject row = db.find("pointBalances", "userId", userId);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("userId", userId);
			row.addProperty("score", "0");
			db.insert("pointBalances", row);
		}
		row.addProperty("score", String.valueOf(Integer.parseInt(str(row, "score")) + score));
		JsonObject record = new JsonObject();
		record.addProperty("userId", userId);
		record.addProperty("title", title);
		record.addProperty("content", content);
		record.addProperty("score", (score > 0 ? "+" : "") + score);
		record.addProperty("startTime", LocalDateTime.now().format(TIME));
		record.addProperty("endTime", "");
		db.insert("pointRecords", record);
	}

	private static boolean signedToday(Store db, String userId) {
		for (JsonObject signIn : db.where("signIns", "userId", userId)) {
			if (LocalDate.now().toString().equals(str(signIn, "date"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject sign(String hasSign) {
		JsonObject info = new JsonObject();
		info.addProperty("hasSign", hasSign);
		info.addProperty("score", String.valueOf(SIGN_SCORE));
		return info;
	}

	/** The page the request asks for (Store.page); all rows when it asks none. */
	private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
		String page = p.get("page");
		if (page == null || page.isEmpty()) {
			return rows;
		}
		return Store.page(rows, page);
	}

	private static JsonArray urls(StubServer s, JsonArray paths) {
		JsonArray urls = new JsonArray();
		for (JsonElement path : paths) {
			urls.add(s.url(path.getAsString()));
		}
		return urls;
	}

	/** The good's pickup store with that shopId, or null. */
	private static JsonObject store(JsonObject good, String shopId) {
		for (JsonElement store : good.getAsJsonArray("stores")) {
			if (str(store.getAsJsonObject(), "shopId").equals(shopId)) {
				return store.getAsJsonObject();
			}
		}
		return null;
	}

	/** An order still to pick up after its end time has expired. */
	private static void expire(JsonObject order) {
		if ("1".equals(str(order, "status")) && LocalDateTime.parse(str(order, "endTime"), TIME).isBefore(LocalDateTime.now())) {
			order.addProperty("status", "3");
		}
	}

	/** What an address form lacks, or null. */
	private static String missing(Map<String, String> p) {
		if (blank(p.get("name"))) {
			return "请填写收货人";
		}
		if (blank(p.get("phone"))) {
			return "请填写联系电话";
		}
		if (blank(p.get("province")) || blank(p.get("city"))) {
			return "请填写所在省市";
		}
		if (blank(p.get("detailAddress"))) {
			return "请填写详细地址";
		}
		return null;
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static void fill(JsonObject address, Map<String, String> p) {
		for (String field : new String[] {"name", "phone", "province", "city", "detailAddress"}) {
			address.addProperty(field, p.get(field).trim());
		}
		String shipType = p.get("shipType");
		address.addProperty("shipType", "1".equals(shipType) || "2".equals(shipType) ? shipType : "0");
		address.addProperty("zipCode", p.containsKey("zipCode") ? p.get("zipCode") : str(address, "zipCode"));
	}
}
