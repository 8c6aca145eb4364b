// The stub server's (see StubServer) paths for shops, goods, categories, banners, favourites and the cart
// (order creation and payment are OrderPaths').
//
// Tables (seed/shopping.json; every value text unless said otherwise):
//   goodsTypes   typeId, typeName, typeImage (the platform's goods categories, in the order the app lists
//                them: the first seven are the shopping tab's tiles 4,5,8,7,9,10,11, the rest "更多";
//                15 洗车美容 and 16 汽车维修 are the car-service entries)
//   shops        id, districtId (village), name, photo, business (shopBussiness), phone, address, distance
//                (km), status ("2" shows the badge), isPayMoney ("1" deposit paid), date (opened),
//                types [{typeId, typeTitle, sencodeTypes [{typeId, typeTitle}]}] (the shop's own
//                first/second-level categories)
//   goods        id, shopId, typeId (a goodsTypes id), firstTypeId, secondTypeId (the shop's categories),
//                name, descr, photo, mainImages [paths], detailImages [paths], params [text],
//                insurance, score (rating used while no evaluation exists), useScoreCount, scorePrice,
//                goodsNum, sales, views, isNew ("1" newest), recommend ("1" home recommendation),
//                specs [{title, options [text]}] (spec groups, in order),
//                skus [{skuid, values [one option per spec group, in group order], price, count (stock)}]
//                The goods' price is its lowest sku price, its stock the sum of the skus' counts.
//                Orders read a sku by skuid to price and take stock (and may raise sales).
//   banners      id, districtId, photo, type ("0" shop, "1" goods, "2" web page), targetId (shop / goods
//                id for types 0 and 1), url (page path for type 2, as files/ holds it: App/wap/...)
//   collections  id, userId, type ("1" goods, "2" shop), targetId (goods id / shop id)
//   shopCars     id (the app's shopCarId), userId, goodsId, shopId, skuid, count (pieces). One row per
//                user and skuid; the price shown is the sku's current price. Order/Create (OrderPaths)
//                removes the rows whose ids it gets in shopCarId (comma-joined; "0" when buying now).
//   evaluations  id, goodsId, skuid, userId, orderId, orderGoodsId, grade ("1" good, "2" fair, "3" poor),
//                content, images [paths], date (yyyy-MM-dd HH:mm:ss). Written by Evaluate/Publish
//                (OrderPaths); read here as the goods' comments and rating (good 5, fair 3, poor 1) and
//                the shop's share of good evaluations.
package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShoppingPaths {
	/** Goods the home page recommends, shops it shows. */
	private static final int HOME_GOODS = 10;
	private static final int HOME_SHOPS = 8;
	private static final int HOT_GOODS = 4;

	private ShoppingPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();

		// ---- home, categories, lists ----
		s.on("Main/BannerList.aspx", p -> {
			JsonArray info = new JsonArray();
			for (JsonObject banner : db.where("banners", "districtId", p.get("districtId"))) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(banner, "targetId"));
				row.addProperty("photoUrl", s.url(str(banner, "photo")));
				row.addProperty("type", str(banner, "type"));
				row.addProperty("url", s.url(str(banner, "url")));
				info.add(row);
			}
			return StubServer.ok(info);
		});
		s.on("NearByShop/HomeRecommend.aspx", p -> {
			List<JsonObject> recommended = new ArrayList<JsonObject>();
			for (JsonObject good : districtGoods(db, p.get("districtId"))) {
				if ("1".equals(str(good, "recommend"))) {
					recommended.add(good);
				}
			}
			sort(recommended, "2");
			JsonArray goods = new JsonArray();
			for (JsonObject good : recommended.subList(0, Math.min(HOME_GOODS, recommended.size()))) {
				JsonObject row = new JsonObject();
				row.addProperty("goodsId", str(good, "id"));
				row.addProperty("goodsName", str(good, "name"));
				row.addProperty("goodsPhoto", s.url(str(good, "photo")));
				row.addProperty("goodsPrice", price(good));
				row.addProperty("goodsCount", stock(good));
				goods.add(row);
			}
			JsonArray shops = new JsonArray();
			for (JsonObject shop : db.where("shops", "districtId", p.get("districtId"))) {
				if (shops.size() < HOME_SHOPS) {
					JsonObject row = new JsonObject();
					row.addProperty("shopId", str(shop, "id"));
					row.addProperty("shopPhoto", s.url(str(shop, "photo")));
					shops.add(row);
				}
			}
			JsonObject info = new JsonObject();
			info.add("goods", goods);
			info.add("shops", shops);
			return StubServer.ok(info);
		});
		s.on("NearByShop/GoodsTypeList.aspx", p -> {
			JsonArray info = new JsonArray();
			for (JsonElement type : db.table("goodsTypes")) {
				JsonObject row = new JsonObject();
				row.addProperty("typeId", str(type.getAsJsonObject(), "typeId"));
				row.addProperty("typeName", str(type.getAsJsonObject(), "typeName"));
				row.addProperty("typeImage", s.url(str(type.getAsJsonObject(), "typeImage")));
				info.add(row);
			}
			return StubServer.ok(info);
		});
		s.on("NearByShop/GoodsList.aspx", p -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject good : districtGoods(db, p.get("districtId"))) {
				if (str(good, "typeId").equals(p.get("typeId"))) {
					found.add(good);
				}
			}
			sort(found, p.get("sortingType"));
			List<JsonObject> page = Store.page(found, p.get("page"));
			if (page.isEmpty()) {
				// the list screen reads info as a list whatever the result
				JsonObject reply = StubServer.fail("暂无更多数据");
				reply.add("info", new JsonArray());
				return reply;
			}
			return StubServer.ok(briefs(s, page));
		});
		s.on("NearByShop/searchAllGoods.aspx", p -> {
			String typeId = p.get("typeId");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject good : districtGoods(db, p.get("districtId"))) {
				if ((typeId == null || "0".equals(typeId) || typeId.equals(str(good, "typeId"))) && matches(good, p.get("searchStr"))) {
					found.add(good);
				}
			}
			sort(found, p.get("sortingType"));
			return StubServer.ok(briefs(s, found));
		});

		// ---- goods and shops ----
		s.on("NearByShop/GoodsDetail.aspx", p -> {
			JsonObject good = db.find("goods", "id", p.get("id"));
			if (good == null) {
				return StubServer.fail("该商品已下架");
			}
			JsonObject shop = db.find("shops", "id", str(good, "shopId"));
			JsonObject info = new JsonObject();
			info.addProperty("goodsId", str(good, "id"));
			info.addProperty("goodsName", str(good, "name"));
			info.addProperty("goodsDescr", str(good, "descr"));
			info.addProperty("goodsPrice", price(good));
			info.addProperty("goodsCount", stock(good));
			info.addProperty("goodsNum", str(good, "goodsNum"));
			info.addProperty("insurance", str(good, "insurance"));
			info.addProperty("useScoreCount", str(good, "useScoreCount"));
			info.addProperty("scorePrice", str(good, "scorePrice"));
			info.addProperty("isCollection", collection(db, p.get("userId"), "1", str(good, "id")) == null ? "0" : "1");
			info.add("mainImages", urls(s, good.getAsJsonArray("mainImages")));
			info.add("detailImages", urls(s, good.getAsJsonArray("detailImages")));
			info.add("goodsParam", good.getAsJsonArray("params").deepCopy());
			JsonArray types = new JsonArray();
			for (JsonElement spec : good.getAsJsonArray("specs")) {
				JsonObject type = new JsonObject();
				type.addProperty("title", str(spec.getAsJsonObject(), "title"));
				type.add("content", spec.getAsJsonObject().getAsJsonArray("options").deepCopy());
				types.add(type);
			}
			info.add("type", types);
			JsonObject shopInfo = new JsonObject();
			shopInfo.addProperty("shopId", str(shop, "id"));
			shopInfo.addProperty("shopName", str(shop, "name"));
			shopInfo.addProperty("shopPhoto", s.url(str(shop, "photo")));
			shopInfo.addProperty("shopPhoneNum", str(shop, "phone"));
			shopInfo.addProperty("shopBussiness", str(shop, "business"));
			info.add("shopInfo", shopInfo);
			List<JsonObject> evaluations = new ArrayList<JsonObject>(db.where("evaluations", "goodsId", str(good, "id")));
			evaluations.sort(Comparator.comparing((JsonObject e) -> str(e, "date")).reversed());
			JsonArray comments = new JsonArray();
			double points = 0;
			for (JsonObject evaluation : evaluations) {
				JsonObject comment = new JsonObject();
				JsonObject resident = db.find("residents", "id", str(evaluation, "userId"));
				comment.addProperty("commentId", str(evaluation, "id"));
				comment.addProperty("commentContent", str(evaluation, "content"));
				// the app masks the middle of the name (characters 3 to 6), so it gets the mobile number
				comment.addProperty("commentUserName", resident == null ? "" : str(resident, "mobile"));
				comment.addProperty("commentDate", str(evaluation, "date"));
				comment.add("commentImages", urls(s, evaluation.getAsJsonArray("images")));
				comments.add(comment);
				points += "1".equals(str(evaluation, "grade")) ? 5 : "2".equals(str(evaluation, "grade")) ? 3 : 1;
			}
			info.add("comment", comments);
			info.addProperty("score", evaluations.isEmpty() ? str(good, "score") : String.format(Locale.ROOT, "%.1f", points / evaluations.size()));
			return StubServer.ok(info);
		});
		s.on("NearByShop/ShopDetail.aspx", p -> {
			JsonObject shop = db.find("shops", "id", p.get("id"));
			if (shop == null) {
				return StubServer.fail("该店铺不存在");
			}
			String shopId = str(shop, "id");
			List<JsonObject> goods = db.where("goods", "shopId", shopId);
			List<JsonObject> recommended = new ArrayList<JsonObject>();
			int newest = 0;
			for (JsonObject good : goods) {
				if ("1".equals(str(good, "recommend"))) {
					recommended.add(good);
				}
				if ("1".equals(str(good, "isNew"))) {
					newest++;
				}
			}
			List<JsonObject> hot = new ArrayList<JsonObject>(goods);
			sort(hot, "2");
			JsonObject info = new JsonObject();
			info.addProperty("shopId", shopId);
			info.addProperty("shopName", str(shop, "name"));
			info.addProperty("shopPhoto", s.url(str(shop, "photo")));
			info.addProperty("shopBussiness", str(shop, "business"));
			info.addProperty("shopPhoneNum", str(shop, "phone"));
			info.addProperty("shopAddress", str(shop, "address"));
			info.addProperty("distance", str(shop, "distance"));
			info.addProperty("shopStatus", str(shop, "status"));
			info.addProperty("isPayMoney", str(shop, "isPayMoney"));
			info.addProperty("date", str(shop, "date"));
			info.addProperty("goodComment", goodComment(db, goods));
			info.addProperty("collectionCount", String.valueOf(followers(db, shopId)));
			info.addProperty("isCollection", collection(db, p.get("userId"), "2", shopId) == null ? "0" : "1");
			info.addProperty("allGoodsCount", String.valueOf(goods.size()));
			info.addProperty("newestGoodsCount", String.valueOf(newest));
			info.add("recommendGoods", briefs(s, recommended));
			info.add("hotGoods", briefs(s, hot.subList(0, Math.min(HOT_GOODS, hot.size()))));
			info.add("goodsType", shop.getAsJsonArray("types").deepCopy());
			return StubServer.ok(info);
		});
		s.on("NearByShop/searchGoods.aspx", p -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject good : db.where("goods", "shopId", p.get("shopId"))) {
				if (matches(good, p.get("searchStr"))) {
					found.add(good);
				}
			}
			sort(found, p.get("sortingType"));
			return StubServer.ok(briefs(s, found));
		});
		s.on("NearByShop/ScreeningGoods.aspx", p -> {
			// an absent or empty category id means every category; "newest" keeps only the newest goods
			String first = p.get("firstTypeId");
			String second = p.get("secondTypeId");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject good : db.where("goods", "shopId", p.get("shopId"))) {
				if ((first == null || first.isEmpty() || first.equals(str(good, "firstTypeId")))
						&& (second == null || second.isEmpty() || second.equals(str(good, "secondTypeId")))
						&& (p.get("newest") == null || "1".equals(str(good, "isNew")))) {
					found.add(good);
				}
			}
			sort(found, p.get("sortingType"));
			return StubServer.ok(briefs(s, found));
		});
		s.on("NearByShop/goodsCount.aspx", p -> {
			JsonObject good = db.find("goods", "id", p.get("id"));
			if (good == null) {
				return StubServer.fail("该商品已下架");
			}
			int groups = good.getAsJsonArray("specs").size();
			if (!String.valueOf(groups).equals(p.get("paramCount"))) {
				return StubServer.fail("请选择商品规格");
			}
			List<String> chosen = new ArrayList<String>();
			for (int i = 1; i <= groups; i++) {
				chosen.add(p.get("type" + i));
			}
			for (JsonElement sku : good.getAsJsonArray("skus")) {
				if (values(sku.getAsJsonObject()).equals(chosen)) {
					JsonObject info = new JsonObject();
					info.addProperty("count", str(sku.getAsJsonObject(), "count"));
					info.addProperty("price", str(sku.getAsJsonObject(), "price"));
					info.addProperty("skuid", str(sku.getAsJsonObject(), "skuid"));
					return StubServer.ok(info);
				}
			}
			return StubServer.fail("该规格暂无此商品");
		});

		// ---- cart ----
		s.on("NearByShop/addShopCar.aspx", p -> {
			String userId = p.get("userId");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject good = db.find("goods", "id", p.get("goodsId"));
			if (good == null) {
				return StubServer.fail("该商品已下架");
			}
			JsonObject sku = sku(good, p.get("skuid"));
			if (sku == null) {
				return StubServer.fail("请选择商品规格");
			}
			int count;
			try {
				count = Integer.parseInt(p.get("count"));
			} catch (NumberFormatException e) {
				count = 0;
			}
			if (count < 1) {
				return StubServer.fail("请选择购买数量");
			}
			JsonObject row = null;
			for (JsonObject held : db.where("shopCars", "userId", userId)) {
				if (str(held, "skuid").equals(str(sku, "skuid"))) {
					row = held;
				}
			}
			int total = count + (row == null ? 0 : Integer.parseInt(str(row, "count")));
			if (total > Integer.parseInt(str(sku, "count"))) {
				return StubServer.fail("该商品库存不足");
			}
			if (row == null) {
				row = new JsonObject();
				row.addProperty("userId", userId);
				row.addProperty("goodsId", str(good, "id"));
				row.addProperty("shopId", str(good, "shopId"));
				row.addProperty("skuid", str(sku, "skuid"));
				db.insert("shopCars", row);
			}
			row.addProperty("count", String.valueOf(total));
			JsonObject reply = StubServer.ok(str(row, "id"));
			reply.addProperty("message", "已加入购物车");
			return reply;
		});
		s.on("NearByShop/ShopCarList.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, JsonArray> byShop = new LinkedHashMap<String, JsonArray>();
			for (JsonObject row : db.where("shopCars", "userId", p.get("userId"))) {
				JsonObject good = db.find("goods", "id", str(row, "goodsId"));
				JsonObject sku = good == null ? null : sku(good, str(row, "skuid"));
				if (sku == null) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("shopCarId", str(row, "id"));
				item.addProperty("goodsId", str(good, "id"));
				item.addProperty("goodsName", str(good, "name"));
				item.addProperty("goodsDescr", str(good, "descr"));
				item.addProperty("goodsPrice", str(sku, "price"));
				item.addProperty("goodsCount", str(row, "count"));
				item.addProperty("goodsPhoto", s.url(str(good, "photo")));
				item.addProperty("skuid", str(sku, "skuid"));
				item.addProperty("goodsType", String.join(",", values(sku)));
				byShop.computeIfAbsent(str(good, "shopId"), k -> new JsonArray()).add(item);
			}
			JsonArray info = new JsonArray();
			for (Map.Entry<String, JsonArray> entry : byShop.entrySet()) {
				JsonObject shop = new JsonObject();
				shop.addProperty("shopId", entry.getKey());
				shop.addProperty("shopName", str(db.find("shops", "id", entry.getKey()), "name"));
				shop.add("goods", entry.getValue());
				info.add(shop);
			}
			return StubServer.ok(info);
		});
		s.on("NearByShop/deleteShopCar.aspx", p -> {
			String ids = p.get("shopCarId");
			int removed = 0;
			for (String id : ids == null ? new String[0] : ids.split(",")) {
				JsonObject row = db.find("shopCars", "id", id.trim());
				if (row != null && db.remove("shopCars", row)) {
					removed++;
				}
			}
			if (removed == 0) {
				return StubServer.fail("请选择您要删除的商品");
			}
			JsonObject reply = StubServer.ok(String.valueOf(removed));
			reply.addProperty("message", "删除成功");
			return reply;
		});

		// ---- favourites ----
		s.on("NearByShop/AddCollection.aspx", p -> {
			String userId = p.get("userId");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			String type = p.get("type");
			if (target(db, type, p.get("id")) == null) {
				return StubServer.fail("1".equals(type) ? "该商品已下架" : "该店铺不存在");
			}
			if (collection(db, userId, type, p.get("id")) != null) {
				return StubServer.fail("您已经收藏过了");
			}
			JsonObject row = new JsonObject();
			row.addProperty("userId", userId);
			row.addProperty("type", type);
			row.addProperty("targetId", p.get("id"));
			db.insert("collections", row);
			JsonObject reply = StubServer.ok(str(row, "id"));
			reply.addProperty("message", "收藏成功");
			return reply;
		});
		s.on("NearByShop/DeleteCollection.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject row = collection(db, p.get("userId"), p.get("type"), p.get("id"));
			if (row == null) {
				return StubServer.fail("您还没有收藏");
			}
			db.remove("collections", row);
			JsonObject reply = StubServer.ok("");
			reply.addProperty("message", "已取消收藏");
			return reply;
		});
		s.on("User/collectionList.aspx", p -> {
			String userId = p.get("userId");
			if (db.find("residents", "id", userId) == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>(db.where("collections", "userId", userId));
			Collections.reverse(rows);
			JsonArray info = new JsonArray();
			for (JsonObject row : rows) {
				if (!str(row, "type").equals(p.get("type"))) {
					continue;
				}
				JsonObject target = target(db, str(row, "type"), str(row, "targetId"));
				if (target == null) {
					continue;
				}
				JsonObject item = new JsonObject();
				if ("1".equals(str(row, "type"))) {
					item.addProperty("goodsId", str(target, "id"));
					item.addProperty("goodsName", str(target, "name"));
					item.addProperty("goodsPhoto", s.url(str(target, "photo")));
					item.addProperty("goodsPrice", price(target));
					item.addProperty("goodsCount", stock(target));
					item.addProperty("goodsDescr", str(target, "descr"));
				} else {
					item.addProperty("shopId", str(target, "id"));
					item.addProperty("shopName", str(target, "name"));
					item.addProperty("shopPhoto", s.url(str(target, "photo")));
					item.addProperty("shopBussiness", str(target, "business"));
					item.addProperty("shopGoodsCount", String.valueOf(db.where("goods", "shopId", str(target, "id")).size()));
				}
				info.add(item);
			}
			return StubServer.ok(info);
		});
	}

	/** The goods of the shops in a village. */
	private static List<JsonObject> districtGoods(Store db, String districtId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject shop : db.where("shops", "districtId", districtId)) {
			found.addAll(db.where("goods", "shopId", str(shop, "id")));
		}
		found.sort(Comparator.comparing((JsonObject g) -> Long.parseLong(str(g, "id"))));
		return found;
	}

	/** Orders goods by the app's sortingType (Const.REDCLASS_*): 1 综合 (as listed), 2 销量, 3 价格 (low first), 4 人气. */
	private static void sort(List<JsonObject> goods, String sortingType) {
		if ("2".equals(sortingType)) {
			goods.sort(Comparator.comparing((JsonObject g) -> Long.parseLong(str(g, "sales"))).reversed());
		} else if ("3".equals(sortingType)) {
			goods.sort(Comparator.comparing((JsonObject g) -> Double.parseDouble(price(g))));
		} else if ("4".equals(sortingType)) {
			goods.sort(Comparator.comparing((JsonObject g) -> Long.parseLong(str(g, "views"))).reversed());
		}
	}


	private static boolean matches(JsonObject good, String searchStr) {
		String text = searchStr == null ? "" : searchStr.trim();
		return str(good, "name").contains(text) || str(good, "descr").contains(text);
	}

	/** Goods as the lists show them (NearShopBean and its like). */
	private static JsonArray briefs(StubServer s, List<JsonObject> goods) {
		JsonArray rows = new JsonArray();
		for (JsonObject good : goods) {
			JsonObject row = new JsonObject();
			row.addProperty("goodsId", str(good, "id"));
			row.addProperty("goodsName", str(good, "name"));
			row.addProperty("goodsDescr", str(good, "descr"));
			row.addProperty("goodsPhoto", s.url(str(good, "photo")));
			row.addProperty("goodsPrice", price(good));
			row.addProperty("goodsCount", stock(good));
			rows.add(row);
		}
		return rows;
	}

	/** The lowest sku price, as the seed writes it. */
	static String price(JsonObject good) {
		String lowest = "0";
		double min = Double.MAX_VALUE;
		for (JsonElement sku : good.getAsJsonArray("skus")) {
			String price = str(sku.getAsJsonObject(), "price");
			if (Double.parseDouble(price) < min) {
				min = Double.parseDouble(price);
				lowest = price;
			}
		}
		return lowest;
	}

	/** The pieces in stock over all skus. */
	static String stock(JsonObject good) {
		int total = 0;
		for (JsonElement sku : good.getAsJsonArray("skus")) {
			total += Integer.parseInt(str(sku.getAsJsonObject(), "count"));
		}
		return String.valueOf(total);
	}

	/** The goods' sku with this skuid, or null. */
	static JsonObject sku(JsonObject good, String skuid) {
		for (JsonElement sku : good.getAsJsonArray("skus")) {
			if (str(sku.getAsJsonObject(), "skuid").equals(skuid)) {
				return sku.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<String> values(JsonObject sku) {
		List<String> values = new ArrayList<String>();
		for (JsonElement value : sku.getAsJsonArray("values")) {
			values.add(value.getAsString());
		}
		return values;
	}

	private static JsonArray urls(StubServer s, JsonArray paths) {
		JsonArray urls = new JsonArray();
		if (paths != null) {
			for (JsonElement path : paths) {
				urls.add(s.url(path.getAsString()));
			}
		}
		return urls;
	}

	/** "好评率N%" over the evaluations of these goods. */
	private static String goodComment(Store db, List<JsonObject> goods) {
		int all = 0;
		int good = 0;
		for (JsonObject item : goods) {
			for (JsonObject evaluation : db.where("evaluations", "goodsId", str(item, "id"))) {
				all++;
				if ("1".equals(str(evaluation, "grade"))) {
					good++;
				}
			}
		}
		return all == 0 ? "暂无评价" : "好评率" + Math.round(good * 100.0 / all) + "%";
	}

	private static int followers(Store db, String shopId) {
		int count = 0;
		for (JsonObject row : db.where("collections", "targetId", shopId)) {
			if ("2".equals(str(row, "type"))) {
				count++;
			}
		}
		return count;
	}

	/** The goods (type "1") or shop (type "2") a favourite points at, or null. */
	private static JsonObject target(Store db, String type, String id) {
		return "1".equals(type) ? db.find("goods", "id", id) : "2".equals(type) ? db.find("shops", "id", id) : null;
	}

	private static JsonObject collection(Store db, String userId, String type, String targetId) {
		for (JsonObject row : db.where("collections", "userId", userId)) {
			if (str(row, "type").equals(type) && str(row, "targetId").equals(targetId)) {
				return row;
			}
		}
		return null;
	}
}
