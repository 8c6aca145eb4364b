// The stub server's (see StubServer) paths for a resident's orders and after-sale requests, order
// creation and payment signing.
//
// Tables (seed/orders.json; every value text unless said otherwise):
//   orders       id, userId, orderNum, shopId, shopName, shopAddress, shopPhoneNum ("" when the shop gave
//                none), userName, phoneNum, address, shipType (the consignee's address shipType),
//                sendType (text), message (the buyer's note), totalPrice, score (points usable on the
//                order), scorePrice (the money they offset), salePrice (totalPrice - scorePrice),
//                orderStatus ("10" unpaid, "20" paid / to ship, "30" shipped, "40" received / to evaluate,
//                "50" evaluated, "-10" cancelled, "60" after-sale asked, "70" after-sale accepted,
//                "80" after-sale done), createTime, payMoneyTime ("" until paid; yyyy-MM-dd HH:mm:ss),
//                goods [{orderGoodsId (unique over all orders), goodsId, skuid, goodsName, goodsDescr,
//                goodsPrice, goodsCount, goodsPhoto (path), goodsType ("option,option" of the sku)}],
//                after-sale: applyTime, reason, remark (URL-encoded, as the app sends it), agreeTime,
//                backMoneyTime, backPrice, images [paths] ("" / [] until then).
//                Created unpaid by Order/Create, one per shop; 60 -> 70 -> 80 is the seller's side
//                (no path here).
//   evaluations  (the shopping area's comments, see ShoppingPaths) id, goodsId, skuid, userId, orderId,
//                orderGoodsId, grade ("1" good, "2" fair, "3" poor), content, images [paths], date.
//                Evaluate/Publish adds one row per goods item of the order (its uploaded pictures kept
//                in memory by StubServer.keep under pic/upload/).
// Read from other areas: shopping's goods (name, descr, photo, useScoreCount, scorePrice, skus [{skuid,
// values, price, count}] – Order/Create takes stock from the sku, Order/Cancel gives it back), shops
// (name, address, phone) and shopCars (removed when ordered); points' addresses (the consignee) and
// pointBalances (points usable when paying).
package stubserver;

import static stubserver.Store.number;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class OrderPaths {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter NUMBER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	/** The billing stand-ins' merchant values (nothing real is signed). */
	private static final String ALI_PARTNER = "2088000000000000";
	private static final String WX_APPID = "wx0000000000000000";
	private static final String WX_PARTNER = "1000000000";

	private OrderPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();

		// ---- lists and detail ----
		// userId, page, status (comma-joined statuses the list shows)
		s.on("Order/List.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			List<String> statuses = Arrays.asList(p.getOrDefault("status", "").replace(" ", "").split(","));
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (JsonObject order : db.where("orders", "userId", p.get("userId"))) {
				if (statuses.contains(str(order, "orderStatus"))) {
					orders.add(order);
				}
			}
			orders.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime"))
					.thenComparing(o -> Long.parseLong(str(o, "id"))).reversed());
			JsonArray info = new JsonArray();
			for (JsonObject order : Store.page(orders, p.get("page"))) {
				info.add(row(s, order));
			}
			return StubServer.ok(info);
		});
		// orderId: the order with its after-sale fields (all present, "" when not reached)
		s.on("Order/AfterServiceOrderDetail.aspx", p -> {
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject info = row(s, order);
			for (String field : new String[] {"applyTime", "reason", "remark", "agreeTime", "backMoneyTime", "backPrice"}) {
				info.addProperty(field, str(order, field));
			}
			JsonArray images = new JsonArray();
			if (order.has("images")) {
				for (JsonElement path : order.getAsJsonArray("images")) {
					images.add(s.url(path.getAsString()));
				}
			}
			info.add("images", images);
			return StubServer.ok(info);
		});

		// ---- status changes (orderId) ----
		s.on("Order/Cancel.aspx", p -> {
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if (!"10".equals(str(order, "orderStatus"))) {
				return StubServer.fail("只有待付款的订单可以取消");
			}
			// the stock taken when ordering goes back
			for (JsonElement item : order.getAsJsonArray("goods")) {
				JsonObject sku = sku(db, item.getAsJsonObject());
				if (sku != null) {
					sku.addProperty("count", String.valueOf(number(str(sku, "count"), 0) + number(str(item.getAsJsonObject(), "goodsCount"), 0)));
				}
			}
			order.addProperty("orderStatus", "-10");
			return done("订单已取消");
		});
		s.on("Order/Sure.aspx", p -> {
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if (!Arrays.asList("20", "30").contains(str(order, "orderStatus"))) {
				return StubServer.fail("该订单不是待收货订单");
			}
			order.addProperty("orderStatus", "40");
			return done("已确认收货");
		});
		// orderId, reason, remark (URL-encoded by the app; kept so)
		s.on("Order/AfterSale.aspx", p -> {
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if (!"40".equals(str(order, "orderStatus"))) {
				return StubServer.fail("该订单不能申请售后");
			}
			if (p.getOrDefault("reason", "").trim().isEmpty()) {
				return StubServer.fail("请选择退货原因");
			}
			order.addProperty("orderStatus", "60");
			order.addProperty("applyTime", now());
			order.addProperty("reason", p.get("reason").trim());
			order.addProperty("remark", p.getOrDefault("remark", ""));
			order.add("images", new JsonArray());
			return done("售后申请已提交，请等待商家处理");
		});
		s.on("Order/CancelAfterService.aspx", p -> {
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if (!"60".equals(str(order, "orderStatus"))) {
				return StubServer.fail("商家已处理该售后申请，不能取消");
			}
			// back to received, as before the request
			order.addProperty("orderStatus", "40");
			for (String field : new String[] {"applyTime", "reason", "remark"}) {
				order.addProperty(field, "");
			}
			order.add("images", new JsonArray());
			return done("已取消售后申请");
		});
		s.on("Order/Delete.aspx", p -> {
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if (!Arrays.asList("50", "-10", "80").contains(str(order, "orderStatus"))) {
				return StubServer.fail("该订单还未完成，不能删除");
			}
			db.remove("orders", order);
			return done("订单已删除");
		});
		// orderId, userId; per goods item, comma-joined in the same order: orderGoodsId, level ("1" good,
		// "2" fair, "3" poor), content (each URL-encoded); images: JSON array of one array of Base64
		// pictures per item (kept in memory by StubServer.keep under pic/upload/)
		s.on("Evaluate/Publish.aspx", p -> {
			JsonObject resident = db.find("residents", "id", p.get("userId"));
			if (resident == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null || !str(order, "userId").equals(p.get("userId"))) {
				return StubServer.fail("订单不存在");
			}
			if (!"40".equals(str(order, "orderStatus"))) {
				return StubServer.fail("该订单不是待评价订单");
			}
			String[] ids = p.getOrDefault("orderGoodsId", "").replace(" ", "").split(",", -1);
			String[] levels = p.getOrDefault("level", "").split(",", -1);
			String[] contents = p.getOrDefault("content", "").split(",", -1);
			JsonArray images;
			try {
				images = p.getOrDefault("images", "").isEmpty() ? new JsonArray() : JsonParser.parseString(p.get("images")).getAsJsonArray();
			} catch (RuntimeException e) {
				return StubServer.fail("图片格式有误");
			}
			List<List<byte[]>> pictures = new ArrayList<List<byte[]>>();
			for (JsonElement one : images) {
				List<byte[]> item = new ArrayList<byte[]>();
				for (JsonElement picture : one.isJsonArray() ? one.getAsJsonArray() : new JsonArray()) {
					try {
						item.add(Base64.getMimeDecoder().decode(picture.getAsString()));
					} catch (RuntimeException e) {
						return StubServer.fail("图片格式有误");
					}
				}
				pictures.add(item);
			}
			JsonArray goods = order.getAsJsonArray("goods");
			if (ids.length != goods.size() || new HashSet<String>(Arrays.asList(ids)).size() != ids.length
					|| levels.length != ids.length || contents.length != ids.length) {
				return StubServer.fail("请评价订单中的全部商品");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (int i = 0; i < ids.length; i++) {
				JsonObject item = null;
				for (JsonElement one : goods) {
					if (str(one.getAsJsonObject(), "orderGoodsId").equals(ids[i])) {
						item = one.getAsJsonObject();
					}
				}
				if (item == null) {
					return StubServer.fail("订单中没有该商品");
				}
				if (!Arrays.asList("1", "2", "3").contains(levels[i])) {
					return StubServer.fail("请选择评价等级");
				}
				JsonObject row = new JsonObject();
				row.addProperty("goodsId", str(item, "goodsId"));
				row.addProperty("skuid", str(item, "skuid"));
				row.addProperty("userId", str(resident, "id"));
				row.addProperty("orderId", str(order, "id"));
				row.addProperty("orderGoodsId", ids[i]);
				row.addProperty("grade", levels[i]);
				row.addProperty("content", URLDecoder.decode(contents[i], StandardCharsets.UTF_8).trim());
				row.addProperty("date", now());
				rows.add(row);
			}
			for (int i = 0; i < rows.size(); i++) {
				JsonObject row = db.insert("evaluations", rows.get(i));
				JsonArray paths = new JsonArray();
				for (int n = 0; i < pictures.size() && n < pictures.get(i).size(); n++) {
					String path = "pic/upload/evaluation" + str(row, "id") + "_" + (n + 1) + ".jpg";
					s.keep(path, pictures.get(i).get(n));
					paths.add(path);
				}
				row.add("images", paths);
			}
			order.addProperty("orderStatus", "50");
			return done("评价成功");
		});

		// ---- creation ----
		// userId, addressId, shopIds, message (one note per shop in shopIds order, comma-joined; ","
		// when empty), and per item, comma-joined in the same order: goodsIds, goodsCount, skuid,
		// shopCarId ("0" when buying now); totalPrice is the app's own sum (prices come from the skus)
		s.on("Order/Create.aspx", p -> {
			String userId = p.get("userId");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject address = db.find("addresses", "id", p.get("addressId"));
			if (address == null || !str(address, "userId").equals(userId)) {
				return StubServer.fail("请选择收货地址");
			}
			String[] goodsIds = list(p.get("goodsIds"));
			String[] counts = list(p.get("goodsCount"));
			String[] skuids = list(p.get("skuid"));
			String[] carIds = list(p.get("shopCarId"));
			if (goodsIds.length == 0 || goodsIds[0].isEmpty()) {
				return StubServer.fail("请选择要购买的商品");
			}
			if (counts.length != goodsIds.length || skuids.length != goodsIds.length) {
				return StubServer.fail("订单信息有误");
			}
			// items grouped by shop, the shops in the order shopIds gives them
			Map<String, List<JsonObject>> byShop = new LinkedHashMap<String, List<JsonObject>>();
			for (String shopId : list(p.get("shopIds"))) {
				byShop.put(shopId, new ArrayList<JsonObject>());
			}
			Map<JsonObject, Integer> taken = new IdentityHashMap<JsonObject, Integer>();
			for (int i = 0; i < goodsIds.length; i++) {
				JsonObject good = db.find("goods", "id", goodsIds[i]);
				JsonObject sku = good == null ? null : ShoppingPaths.sku(good, skuids[i]);
				if (sku == null) {
					return StubServer.fail("商品已下架或规格有误");
				}
				int count = number(counts[i], 0);
				if (count < 1) {
					return StubServer.fail("请选择购买数量");
				}
				int wanted = taken.getOrDefault(sku, 0) + count;
				if (wanted > number(str(sku, "count"), 0)) {
					return StubServer.fail(str(good, "name") + " 库存不足");
				}
				taken.put(sku, wanted);
				JsonObject item = new JsonObject();
				item.addProperty("goodsId", str(good, "id"));
				item.addProperty("skuid", str(sku, "skuid"));
				item.addProperty("goodsName", str(good, "name"));
				item.addProperty("goodsDescr", str(good, "descr"));
				item.addProperty("goodsPrice", str(sku, "price"));
				item.addProperty("goodsCount", String.valueOf(count));
				item.addProperty("goodsPhoto", str(good, "photo"));
				List<String> values = new ArrayList<String>();
				for (JsonElement value : sku.getAsJsonArray("values")) {
					values.add(value.getAsString());
				}
				// the app shows "尺码,颜色" and needs both parts
				item.addProperty("goodsType", values.size() < 2 ? "" : String.join(",", values));
				// kept for the points the order may use
				item.addProperty("useScoreCount", str(good, "useScoreCount"));
				item.addProperty("scorePrice", str(good, "scorePrice"));
				byShop.computeIfAbsent(str(good, "shopId"), k -> new ArrayList<JsonObject>()).add(item);
			}
			List<String> shopIds = new ArrayList<String>();
			for (Map.Entry<String, List<JsonObject>> entry : byShop.entrySet()) {
				if (!entry.getValue().isEmpty()) {
					shopIds.add(entry.getKey());
				}
			}
			String message = p.getOrDefault("message", "");
			String[] messages = message.split(",", -1);
			for (Map.Entry<JsonObject, Integer> entry : taken.entrySet()) {
				entry.getKey().addProperty("count", String.valueOf(number(str(entry.getKey(), "count"), 0) - entry.getValue()));
			}
			LocalDateTime at = LocalDateTime.now();
			int orderGoodsId = maxOrderGoodsId(db);
			List<String> created = new ArrayList<String>();
			for (String shopId : shopIds) {
				JsonObject shop = db.find("shops", "id", shopId);
				JsonObject order = new JsonObject();
				order.addProperty("userId", userId);
				order.addProperty("shopId", shopId);
				order.addProperty("shopName", shop == null ? "" : str(shop, "name"));
				order.addProperty("shopAddress", shop == null ? "" : str(shop, "address"));
				order.addProperty("shopPhoneNum", shop == null ? "" : str(shop, "phone"));
				order.addProperty("userName", str(address, "name"));
				order.addProperty("phoneNum", str(address, "phone"));
				order.addProperty("address", str(address, "province") + str(address, "city") + str(address, "detailAddress"));
				order.addProperty("shipType", str(address, "shipType"));
				order.addProperty("sendType", "商家配送");
				// one shop: the whole note (it may hold commas); more: the shop's place in the list
				String note = shopIds.size() == 1 ? (",".equals(message) ? "" : message)
						: shopIds.indexOf(shopId) < messages.length ? messages[shopIds.indexOf(shopId)] : "";
				order.addProperty("message", note);
				BigDecimal total = BigDecimal.ZERO;
				BigDecimal scorePrice = BigDecimal.ZERO;
				int score = 0;
				JsonArray goods = new JsonArray();
				for (JsonObject item : byShop.get(shopId)) {
					int count = number(str(item, "goodsCount"), 0);
					total = total.add(money(str(item, "goodsPrice")).multiply(BigDecimal.valueOf(count)));
					score += number(str(item, "useScoreCount"), 0) * count;
					scorePrice = scorePrice.add(money(str(item, "scorePrice")).multiply(BigDecimal.valueOf(count)));
					item.remove("useScoreCount");
					item.remove("scorePrice");
					item.addProperty("orderGoodsId", String.valueOf(++orderGoodsId));
					goods.add(item);
				}
				order.addProperty("totalPrice", text(total));
				order.addProperty("score", String.valueOf(score));
				order.addProperty("scorePrice", text(scorePrice));
				order.addProperty("salePrice", text(total.subtract(scorePrice)));
				order.addProperty("orderStatus", "10");
				order.addProperty("createTime", at.format(TIME));
				order.addProperty("payMoneyTime", "");
				order.add("goods", goods);
				for (String field : new String[] {"applyTime", "reason", "remark", "agreeTime", "backMoneyTime", "backPrice"}) {
					order.addProperty(field, "");
				}
				order.add("images", new JsonArray());
				db.insert("orders", order);
				order.addProperty("orderNum", at.format(NUMBER) + String.format("%04d", Long.parseLong(str(order, "id"))));
				created.add(str(order, "id"));
			}
			// the ordered items leave the resident's cart
			for (String carId : carIds) {
				JsonObject row = db.find("shopCars", "id", carId);
				if (row != null && str(row, "userId").equals(userId)) {
					db.remove("shopCars", row);
				}
			}
			JsonObject reply = StubServer.ok(String.join(",", created));
			reply.addProperty("message", created.size() == 1 ? "下单成功" : "下单成功，共生成" + created.size() + "个订单");
			return reply;
		});

		// ---- payment (the billing stand-ins pay nothing; the order stays unpaid) ----
		// orderId, userId
		s.on("Order/PayMoney.aspx", p -> {
			JsonObject order = db.find("orders", "id", p.get("orderId"));
			if (order == null || !str(order, "userId").equals(p.get("userId"))) {
				return StubServer.fail("订单不存在");
			}
			if (!"10".equals(str(order, "orderStatus"))) {
				return StubServer.fail("该订单不是待付款订单");
			}
			return StubServer.ok(payment(db, order));
		});
		// orderId, hasUseScore ("1" pay salePrice using the points; score, scorePrice, userScore and
		// salePrice are the app's copy of PayMoney's reply)
		s.on("Order/AliPayment/Signature.aspx", p -> {
			JsonObject order = payable(db, p.get("orderId"));
			if (order == null) {
				return StubServer.fail("该订单不是待付款订单");
			}
			String body = String.join(",", names(order));
			String nosign = "partner=\"" + ALI_PARTNER + "\"&seller_id=\"" + ALI_PARTNER + "\"&out_trade_no=\""
					+ str(order, "orderNum") + "\"&subject=\"" + str(order, "shopName") + "\"&body=\"" + body
					+ "\"&total_fee=\"" + amount(db, order, p.get("hasUseScore"))
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			JsonObject info = new JsonObject();
			info.addProperty("nosign", nosign);
			// a stand-in signature (a digest, not the payment service's RSA), URL-encoded as the
			// client expects it
			info.addProperty("sign", URLEncoder.encode(Base64.getEncoder().encodeToString(digest("SHA-256", nosign)), StandardCharsets.UTF_8));
			return StubServer.ok(info);
		});
		s.on("Order/Wxpay/Signature.aspx", p -> {
			JsonObject order = payable(db, p.get("orderId"));
			if (order == null) {
				return StubServer.fail("该订单不是待付款订单");
			}
			String fee = amount(db, order, p.get("hasUseScore"));
			// The prepay id is built here from the current time and an MD5 of the order number and
			// fee; WeChat Pay issues prepay ids only from its own unified-order call, so the app
			// cannot pay with this one.
			String prepayid = "wx" + LocalDateTime.now().format(NUMBER) + hex(digest("MD5", str(order, "orderNum") + fee)).substring(0, 16);
			String noncestr = UUID.randomUUID().toString().replace("-", "");
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			JsonObject info = new JsonObject();
			info.addProperty("appid", WX_APPID);
			info.addProperty("partnerid", WX_PARTNER);
			info.addProperty("prepayid", prepayid);
			info.addProperty("noncestr", noncestr);
			info.addProperty("timestamp", timestamp);
			// The sign is the uppercase MD5 of these fields with no merchant key appended; WeChat
			// Pay's app signing appends "&key=" and the merchant's API key before hashing, so
			// WeChat Pay would not accept this sign.
			info.addProperty("sign", hex(digest("MD5", "appid=" + WX_APPID + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid="
					+ WX_PARTNER + "&prepayid=" + prepayid + "&timestamp=" + timestamp)).toUpperCase());
			return StubServer.ok(info);
		});
	}

	/** An order as the lists and the detail give it (goods as an array, pictures absolute). */
	private static JsonObject row(StubServer s, JsonObject order) {
		JsonObject row = new JsonObject();
		for (String field : new String[] {"id", "orderNum", "totalPrice", "salePrice", "score", "scorePrice", "sendType",
				"createTime", "payMoneyTime", "userName", "phoneNum", "address", "shipType", "shopId", "shopName",
				"shopAddress", "shopPhoneNum", "orderStatus"}) {
			row.addProperty(field, str(order, field));
		}
		JsonArray goods = new JsonArray();
		for (JsonElement one : order.getAsJsonArray("goods")) {
			JsonObject item = one.getAsJsonObject();
			JsonObject out = new JsonObject();
			for (String field : new String[] {"orderGoodsId", "goodsId", "goodsName", "goodsDescr", "goodsPrice", "goodsCount", "goodsType"}) {
				out.addProperty(field, str(item, field));
			}
			out.addProperty("goodsPhoto", s.url(str(item, "goodsPhoto")));
			goods.add(out);
		}
		row.add("goods", goods);
		return row;
	}

	/**
	 * PayMoney's reply: score is the points the order may use, userScore those the resident can use now
	 * (no more than the balance), scorePrice the money userScore offsets, salePrice what is left to pay.
	 */
	private static JsonObject payment(Store db, JsonObject order) {
		int score = number(str(order, "score"), 0);
		JsonObject balance = db.find("pointBalances", "userId", str(order, "userId"));
		int userScore = Math.min(score, balance == null ? 0 : number(str(balance, "score"), 0));
		BigDecimal total = money(str(order, "totalPrice"));
		BigDecimal offset = score == 0 ? BigDecimal.ZERO
				: money(str(order, "scorePrice")).multiply(BigDecimal.valueOf(userScore)).divide(BigDecimal.valueOf(score), 2, RoundingMode.DOWN);
		JsonObject info = new JsonObject();
		info.addProperty("orderNum", str(order, "orderNum"));
		info.addProperty("totalPrice", text(total));
		info.addProperty("userScore", String.valueOf(userScore));
		info.addProperty("score", String.valueOf(score));
		info.addProperty("scorePrice", text(offset));
		info.addProperty("salePrice", text(total.subtract(offset)));
		return info;
	}

	private static JsonObject payable(Store db, String orderId) {
		JsonObject order = db.find("orders", "id", orderId);
		return order != null && "10".equals(str(order, "orderStatus")) ? order : null;
	}

	/** What is to be paid: salePrice when the points are used, else totalPrice. */
	private static String amount(Store db, JsonObject order, String hasUseScore) {
		JsonObject payment = payment(db, order);
		return "1".equals(hasUseScore) ? str(payment, "salePrice") : str(payment, "totalPrice");
	}

	private static List<String> names(JsonObject order) {
		List<String> names = new ArrayList<String>();
		for (JsonElement item : order.getAsJsonArray("goods")) {
			names.add(str(item.getAsJsonObject(), "goodsName"));
		}
		return names;
	}

	/** The shopping area's sku an order item was made from, or null. */
	private static JsonObject sku(Store db, JsonObject item) {
		JsonObject good = db.find("goods", "id", str(item, "goodsId"));
		return good == null ? null : ShoppingPaths.sku(good, str(item, "skuid"));
	}

	private static int maxOrderGoodsId(Store db) {
		int max = 0;
		for (JsonElement order : db.table("orders")) {
			for (JsonElement item : order.getAsJsonObject().getAsJsonArray("goods")) {
				max = Math.max(max, number(str(item.getAsJsonObject(), "orderGoodsId"), 0));
			}
		}
		return max;
	}

	private static JsonObject done(String message) {
		JsonObject reply = StubServer.ok("");
		reply.addProperty("message", message);
		return reply;
	}

	private static String[] list(String joined) {
		return joined == null ? new String[0] : joined.replace(" ", "").split(",", -1);
	}

	private static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String text(BigDecimal money) {
		return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
