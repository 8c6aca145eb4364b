// The stub server's (see StubServer) paths for property services: bills, complaints, repairs, service providers, messages, house recommendations.
//
// Tables (seed/property.json; every value text):
//   property_bills       id (the paymentId), houseId (houses.id), paymentType ("1" 物业公共服务费, "2" 水费,
//                        "3" 电费, "4" 燃气费), paymentName, paymentSection (billing period), usage (optional,
//                        e.g. "12吨"), paymentMoney (this period's charge), otherMoney (late fee etc.),
//                        totalMoney (their sum), status ("0" due, "1" paid), paymentDate (paid on, "" while due)
//   property_complaints  id, userId, complainContent, complainObject ("1" repair staff, "2" property company,
//                        "3" other), complainDate, isReply ("ycl" answered, "wcl" not yet), replyDate, replyContent
//   property_proposals   id, userId, proposeContent, proposeType ("1" 意见和建议, "2" 表扬物业), proposeGrade
//                        ("1".."3"), proposeDate
//   property_repairs     id (the repairId), userId, repairAddress, describe, repairDate (visit day and slot),
//                        images [picture paths, at most 4; uploads kept by StubServer.keep], repairState
//                        ("0" 未处理, "1" 处理中, "2" 待处理, "3" done), evaluateState ("0" not rated,
//                        "1" satisfied, "2" not satisfied), createDate
//   property_services    id (the serviceId), cityId, districtId ("" = the whole city), servicerName, contacts,
//                        address, phoneNumber, image, describe, detail (the detail page's text)
//   property_messages    id (the messageId), houseId, messageTitle, content, date, isRead ("0" / "1")
//   property_newHouses   id, districtId, title, image (new-house pictures recommended in a village)
// Reads residents (their houses), houses and villages (account.json).
// Nothing marks a bill paid: the payment services' notices never reach this server, and signing pays nothing.
package stubserver;

import static stubserver.Store.number;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PropertyPaths {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final List<String> PAYMENT_TYPES = Arrays.asList("1", "2", "3", "4");

	private PropertyPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();

		// ---- bills ----

		// houseId: the resident's house ids joined by "," -> per house its address and due bills
		s.on("PropertyManager/PaymentList.aspx", p -> {
			List<JsonObject> houses = houses(db, p.get("houseId"));
			if (houses.isEmpty()) {
				return StubServer.fail("请先绑定房产");
			}
			JsonArray info = new JsonArray();
			for (JsonObject house : houses) {
				JsonArray bills = new JsonArray();
				for (JsonObject bill : db.where("property_bills", "houseId", str(house, "id"))) {
					if ("0".equals(str(bill, "status"))) {
						JsonObject row = new JsonObject();
						row.addProperty("paymentId", str(bill, "id"));
						for (String field : new String[] {"paymentName", "totalMoney", "paymentMoney", "otherMoney"}) {
							row.addProperty(field, str(bill, field));
						}
						bills.add(row);
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("address", address(db, house));
				row.add("paymentInfo", bills);
				info.add(row);
			}
			return StubServer.ok(info);
		});

		// paymentId -> the bill's lines as [{key, value}]
		s.on("PropertyManager/PaymentDetail.aspx", p -> {
			JsonObject bill = db.find("property_bills", "id", p.get("paymentId"));
			if (bill == null) {
				return StubServer.fail("账单不存在");
			}
			JsonArray info = new JsonArray();
			line(info, "账单编号", str(bill, "id"));
			line(info, "房产", address(db, db.find("houses", "id", str(bill, "houseId"))));
			line(info, "费用类型", str(bill, "paymentName"));
			line(info, "计费周期", str(bill, "paymentSection"));
			if (!str(bill, "usage").isEmpty()) {
				line(info, "用量", str(bill, "usage"));
			}
			line(info, "本期费用", str(bill, "paymentMoney") + "元");
			line(info, "滞纳金及其他", str(bill, "otherMoney") + "元");
			line(info, "合计", str(bill, "totalMoney") + "元");
			line(info, "状态", "1".equals(str(bill, "status")) ? "已缴（" + str(bill, "paymentDate") + "）" : "待缴");
			return StubServer.ok(info);
		});

		// paymentId, userId -> the order text and its sign for the payment client (nothing is paid here)
		s.on("PropertyManager/AliPayment/Signature.aspx", p -> {
			JsonObject bill = payable(db, p);
			if (bill.has("refusal")) {
				return StubServer.fail(str(bill, "refusal"));
			}
			String description = "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\""
					+ "&out_trade_no=\"WY" + str(bill, "id") + "_" + System.currentTimeMillis() + "\""
					+ "&subject=\"" + str(bill, "paymentName") + "\""
					+ "&body=\"" + address(db, db.find("houses", "id", str(bill, "houseId"))) + " "
					+ str(bill, "paymentSection") + "\""
					+ "&total_fee=\"" + str(bill, "totalMoney") + "\"&it_b_pay=\"30m\"";
			JsonObject info = new JsonObject();
			info.addProperty("paymentDescription", description);
			info.addProperty("nosign", description);
			// The sign here is only a SHA-256 digest of the order text, Base64-encoded, made with
			// no key, and no sign_type goes with it. Alipay's mobile pay instead expects an RSA
			// signature made with the merchant's private key, so its service would not accept this
			// order.
			info.addProperty("sign", Base64.getEncoder().encodeToString(digest("SHA-256", description)));
			return StubServer.ok(info);
		});

		// paymentId, userId -> the fields of the chat app's pay request (nothing is paid here)
		s.on("PropertyManager/WeChatPayment/Signature.aspx", p -> {
			JsonObject bill = payable(db, p);
			if (bill.has("refusal")) {
				return StubServer.fail(str(bill, "refusal"));
			}
			JsonObject info = new JsonObject();
			info.addProperty("appid", "stub-appid");
			info.addProperty("partnerid", "stub-partner");
			info.addProperty("prepayid", "wx" + System.currentTimeMillis() + "_" + str(bill, "id"));
			info.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is the upper-case MD5 of these fields alone, and appid and partnerid are
			// fixed values. WeChat Pay adds the merchant's API key as "&key=…" to the end of the
			// same sorted string before hashing, so its service would reject this request.
			String signed = "appid=" + str(info, "appid") + "&noncestr=" + str(info, "noncestr")
					+ "&package=Sign=WXPay&partnerid=" + str(info, "partnerid") + "&prepayid=" + str(info, "prepayid")
					+ "&timestamp=" + str(info, "timestamp");
			info.addProperty("sign", hex(digest("MD5", signed)).toUpperCase());
			return StubServer.ok(info);
		});

		// userId, paymentType 1..4 -> the paid bills of that type of the resident's houses, newest
		// first; info is a string holding the JSON array (the screen parses it again)
		s.on("PropertyManager/PaymentHistory.aspx", p -> {
			JsonObject resident = db.find("residents", "id", p.get("userId"));
			if (resident == null) {
				return StubServer.fail("请先登录");
			}
			if (!PAYMENT_TYPES.contains(p.get("paymentType"))) {
				return StubServer.fail("缴费类型不正确");
			}
			List<JsonObject> paid = new ArrayList<JsonObject>();
			for (JsonObject house : houses(db, String.join(",", houseIds(resident)))) {
				for (JsonObject bill : db.where("property_bills", "houseId", str(house, "id"))) {
					if ("1".equals(str(bill, "status")) && p.get("paymentType").equals(str(bill, "paymentType"))) {
						paid.add(bill);
					}
				}
			}
			paid.sort(Comparator.comparing((JsonObject bill) -> str(bill, "paymentDate")).reversed());
			JsonArray info = new JsonArray();
			for (JsonObject bill : paid) {
				JsonObject row = new JsonObject();
				row.addProperty("paymentId", str(bill, "id"));
				row.addProperty("paymentName", str(bill, "paymentName") + " · "
						+ address(db, db.find("houses", "id", str(bill, "houseId"))));
				row.addProperty("paymentSection", str(bill, "paymentSection"));
				row.addProperty("paymentDate", str(bill, "paymentDate"));
				row.addProperty("totalMoney", str(bill, "totalMoney"));
				info.add(row);
			}
			return StubServer.ok(info.toString());
		});

		// ---- complaints and suggestions ----

		// complainContent, complainObject 1..3, userId
		s.on("PropertyManager/Complain.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			if (!Arrays.asList("1", "2", "3").contains(p.get("complainObject"))) {
				return StubServer.fail("请选择投诉对象类型");
			}
			String content = p.getOrDefault("complainContent", "").trim();
			if (content.isEmpty()) {
				return StubServer.fail("请输入内容");
			}
			JsonObject complaint = new JsonObject();
			complaint.addProperty("userId", p.get("userId"));
			complaint.addProperty("complainContent", content);
			complaint.addProperty("complainObject", p.get("complainObject"));
			complaint.addProperty("complainDate", now());
			complaint.addProperty("isReply", "wcl");
			complaint.addProperty("replyDate", "");
			complaint.addProperty("replyContent", "");
			db.insert("property_complaints", complaint);
			JsonObject info = new JsonObject();
			info.addProperty("complainId", str(complaint, "id"));
			return message(StubServer.ok(info), "投诉已提交，物业会尽快处理");
		});

		// proposeContent, proposeType 1..2, proposeGrade 1..3, userId
		s.on("PropertyManager/Propose.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			if (!Arrays.asList("1", "2").contains(p.get("proposeType"))) {
				return StubServer.fail("请选择意见建议类型");
			}
			if (!Arrays.asList("1", "2", "3").contains(p.get("proposeGrade"))) {
				return StubServer.fail("请选择评价等级");
			}
			String content = p.getOrDefault("proposeContent", "").trim();
			if (content.isEmpty()) {
				return StubServer.fail("请输入内容");
			}
			JsonObject proposal = new JsonObject();
			proposal.addProperty("userId", p.get("userId"));
			proposal.addProperty("proposeContent", content);
			proposal.addProperty("proposeType", p.get("proposeType"));
			proposal.addProperty("proposeGrade", p.get("proposeGrade"));
			proposal.addProperty("proposeDate", now());
			db.insert("property_proposals", proposal);
			JsonObject info = new JsonObject();
			info.addProperty("proposeId", str(proposal, "id"));
			return message(StubServer.ok(info), "感谢您的意见和建议");
		});

		// userId, page -> the resident's complaints, newest first
		s.on("PropertyManager/ComplainRecord.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> complaints = newestFirst(db.where("property_complaints", "userId", p.get("userId")), "complainDate");
			List<JsonObject> shown = Store.page(complaints, p.get("page"));
			if (shown.isEmpty() && number(p.get("page"), 1) > 1) {
				return StubServer.fail("暂无更多数据");
			}
			JsonArray info = new JsonArray();
			for (JsonObject complaint : shown) {
				JsonObject row = new JsonObject();
				row.addProperty("complainId", str(complaint, "id"));
				for (String field : new String[] {"complainContent", "complainDate", "complainObject", "isReply",
						"replyDate", "replyContent"}) {
					row.addProperty(field, str(complaint, field));
				}
				info.add(row);
			}
			return StubServer.ok(info);
		});

		// complainId
		s.on("PropertyManager/ComplainDelete.aspx", p -> {
			JsonObject complaint = db.find("property_complaints", "id", p.get("complainId"));
			if (complaint == null) {
				return StubServer.fail("该投诉记录不存在或已删除");
			}
			db.remove("property_complaints", complaint);
			return message(StubServer.ok(str(complaint, "id")), "删除成功");
		});

		// ---- repairs ----

		// userId, repairAddress, describe, repairDate, image1..image4 (optional, Base64 JPEG)
		s.on("PropertyManager/ReportRepair.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			String address = p.getOrDefault("repairAddress", "").trim();
			String describe = p.getOrDefault("describe", "").trim();
			String date = p.getOrDefault("repairDate", "").trim();
			if (address.isEmpty()) {
				return StubServer.fail("请选择报修地址");
			}
			if (date.isEmpty()) {
				return StubServer.fail("请选择上门时间");
			}
			if (describe.isEmpty()) {
				return StubServer.fail("请输入报修内容");
			}
			List<byte[]> pictures = new ArrayList<byte[]>();
			for (int i = 1; i <= 4 && p.containsKey("image" + i); i++) {
				byte[] picture;
				try {
					picture = Base64.getMimeDecoder().decode(p.get("image" + i));
				} catch (IllegalArgumentException e) {
					picture = new byte[0];
				}
				if (picture.length == 0) {
					return StubServer.fail("图片格式不正确");
				}
				pictures.add(picture);
			}
			JsonObject repair = new JsonObject();
			repair.addProperty("userId", p.get("userId"));
			repair.addProperty("repairAddress", address);
			repair.addProperty("describe", describe);
			repair.addProperty("repairDate", date);
			repair.addProperty("repairState", "0");
			repair.addProperty("evaluateState", "0");
			repair.addProperty("createDate", now());
			db.insert("property_repairs", repair);
			// the pictures are kept in memory and served while the server runs
			JsonArray images = new JsonArray();
			for (int i = 0; i < pictures.size(); i++) {
				String path = "pic/upload/repair" + str(repair, "id") + "_" + (i + 1) + ".jpg";
				s.keep(path, pictures.get(i));
				images.add(path);
			}
			repair.add("images", images);
			return message(StubServer.ok(str(repair, "id")), "报修已提交，请保持电话畅通");
		});

		// userId, page -> the resident's repairs, newest first; image1..4 only for the pictures there are
		s.on("PropertyManager/ReportRecord.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> repairs = newestFirst(db.where("property_repairs", "userId", p.get("userId")), "createDate");
			List<JsonObject> shown = Store.page(repairs, p.get("page"));
			if (shown.isEmpty() && number(p.get("page"), 1) > 1) {
				return StubServer.fail("暂无更多数据");
			}
			JsonArray info = new JsonArray();
			for (JsonObject repair : shown) {
				JsonObject row = new JsonObject();
				row.addProperty("repairId", str(repair, "id"));
				for (String field : new String[] {"repairState", "evaluateState", "repairDate", "repairAddress", "describe"}) {
					row.addProperty(field, str(repair, field));
				}
				JsonArray images = repair.has("images") ? repair.getAsJsonArray("images") : new JsonArray();
				for (int i = 0; i < images.size() && i < 4; i++) {
					row.addProperty("image" + (i + 1), s.url(images.get(i).getAsString()));
				}
				info.add(row);
			}
			return StubServer.ok(info);
		});

		// repairId, evaluateResult ("1" satisfied, "2" not satisfied): only finished, unrated repairs
		s.on("PropertyManager/ReportEvaluate.aspx", p -> {
			JsonObject repair = db.find("property_repairs", "id", p.get("repairId"));
			if (repair == null) {
				return StubServer.fail("该报修记录不存在或已删除");
			}
			if (!"3".equals(str(repair, "repairState"))) {
				return StubServer.fail("维修尚未完成，暂不能评价");
			}
			if (!"0".equals(str(repair, "evaluateState"))) {
				return StubServer.fail("该报修已评价");
			}
			if (!Arrays.asList("1", "2").contains(p.get("evaluateResult"))) {
				return StubServer.fail("请选择满意或不满意");
			}
			repair.addProperty("evaluateState", p.get("evaluateResult"));
			return message(StubServer.ok(str(repair, "id")), "评价成功");
		});

		// repairId: only finished repairs
		s.on("PropertyManager/ReportDelete.aspx", p -> {
			JsonObject repair = db.find("property_repairs", "id", p.get("repairId"));
			if (repair == null) {
				return StubServer.fail("该报修记录不存在或已删除");
			}
			if (!"3".equals(str(repair, "repairState"))) {
				return StubServer.fail("维修尚未完成，不能删除");
			}
			db.remove("property_repairs", repair);
			return message(StubServer.ok(str(repair, "id")), "删除成功");
		});

		// ---- service providers ----

		// cityId, houseId (ids joined by ",", may end in ","), searchContent ("" = all), page -> the
		// providers of the city serving the whole city or a village of the resident's houses
		s.on("PropertyManager/ServiceList.aspx", p -> {
			List<JsonObject> houses = houses(db, p.get("houseId"));
			Set<String> districts = new LinkedHashSet<String>();
			Set<String> cities = new LinkedHashSet<String>();
			for (JsonObject house : houses) {
				JsonObject village = db.find("villages", "id", str(house, "districtId"));
				districts.add(str(village, "id"));
				cities.add(str(village, "cityId"));
			}
			String cityId = p.getOrDefault("cityId", "");
			if (!cityId.isEmpty()) {
				cities.clear();
				cities.add(cityId);
			}
			if (cities.isEmpty()) {
				return StubServer.fail("请先选择城市");
			}
			String words = p.getOrDefault("searchContent", "").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement element : db.table("property_services")) {
				JsonObject service = element.getAsJsonObject();
				String district = str(service, "districtId");
				if (cities.contains(str(service, "cityId")) && (district.isEmpty() || districts.contains(district))
						&& (words.isEmpty() || str(service, "servicerName").contains(words)
								|| str(service, "describe").contains(words))) {
					found.add(service);
				}
			}
			List<JsonObject> shown = Store.page(found, p.get("page"));
			if (shown.isEmpty() && number(p.get("page"), 1) > 1) {
				return StubServer.fail("暂无更多数据");
			}
			JsonArray info = new JsonArray();
			for (JsonObject service : shown) {
				JsonObject row = new JsonObject();
				row.addProperty("serviceId", str(service, "id"));
				for (String field : new String[] {"servicerName", "contacts", "address", "phoneNumber", "describe"}) {
					row.addProperty(field, str(service, field));
				}
				row.addProperty("image", s.url(str(service, "image")));
				info.add(row);
			}
			return StubServer.ok(info);
		});

		// serviceId (in the address the WebView loads) -> the provider's page. The reply carries the
		// page as its "html" member: StubServer must send such a reply as text/html (see the report).
		s.on("PropertyManager/ServiceDetail.aspx", p -> {
			JsonObject service = db.find("property_services", "id", p.get("serviceId"));
			String body;
			if (service == null) {
				body = "<p>该服务信息不存在或已下架</p>";
			} else {
				body = "<img src=\"" + html(s.url(str(service, "image"))) + "\" style=\"width:100%\"/>"
						+ "<h3>" + html(str(service, "servicerName")) + "</h3>"
						+ "<p>" + html(str(service, "describe")) + "</p>"
						+ "<p>" + html(str(service, "detail")) + "</p>"
						+ "<p>联系人：" + html(str(service, "contacts")) + "<br/>电话：" + html(str(service, "phoneNumber"))
						+ "<br/>地址：" + html(str(service, "address")) + "</p>";
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
					+ "<meta name=\"viewport\" content=\"width=device-width\"/><title>信息详情</title></head><body>"
					+ body + "</body></html>");
			return reply;
		});

		// ---- messages ----

		// houseId (ids joined by ","), page -> the houses' messages, newest first; info is a string
		// holding the JSON array (the screen parses it again)
		s.on("PropertyManager/MessageList.aspx", p -> {
			List<JsonObject> houses = houses(db, p.get("houseId"));
			if (houses.isEmpty()) {
				return StubServer.fail("请先绑定房产");
			}
			List<JsonObject> messages = new ArrayList<JsonObject>();
			for (JsonObject house : houses) {
				messages.addAll(db.where("property_messages", "houseId", str(house, "id")));
			}
			JsonArray info = new JsonArray();
			for (JsonObject message : Store.page(newestFirst(messages, "date"), p.get("page"))) {
				JsonObject row = new JsonObject();
				row.addProperty("messageId", str(message, "id"));
				for (String field : new String[] {"content", "date", "messageTitle", "isRead"}) {
					row.addProperty(field, str(message, field));
				}
				info.add(row);
			}
			return StubServer.ok(info.toString());
		});

		// messageId, houseId (ids joined by ","): a message of one of those houses
		s.on("PropertyManager/MessageIsRead.aspx", p -> {
			JsonObject message = db.find("property_messages", "id", p.get("messageId"));
			if (message == null) {
				return StubServer.fail("该消息不存在");
			}
			boolean own = false;
			for (JsonObject house : houses(db, p.get("houseId"))) {
				own |= str(house, "id").equals(str(message, "houseId"));
			}
			if (!own) {
				return StubServer.fail("该消息不属于您的房产");
			}
			message.addProperty("isRead", "1");
			return StubServer.ok(str(message, "id"));
		});

		// houseId (ids joined by ",") -> the number of unread messages, as text
		s.on("PropertyManager/UnreadMessageCount.aspx", p -> {
			List<JsonObject> houses = houses(db, p.get("houseId"));
			if (houses.isEmpty()) {
				return StubServer.fail("请先绑定房产");
			}
			int unread = 0;
			for (JsonObject house : houses) {
				for (JsonObject message : db.where("property_messages", "houseId", str(house, "id"))) {
					if ("0".equals(str(message, "isRead"))) {
						unread++;
					}
				}
			}
			return StubServer.ok(String.valueOf(unread));
		});

		// ---- new houses ----

		// districtId -> the addresses of the new-house pictures recommended in that village
		s.on("PropertyManager/HouseRecommend.aspx", p -> {
			if (db.find("villages", "id", p.get("districtId")) == null) {
				return StubServer.fail("请先选择小区");
			}
			JsonArray info = new JsonArray();
			for (JsonObject house : db.where("property_newHouses", "districtId", p.get("districtId"))) {
				info.add(s.url(str(house, "image")));
			}
			return StubServer.ok(info);
		});
	}

	/** The houses named by ids joined by "," (blank and unknown ids left out), in that order. */
	private static List<JsonObject> houses(Store db, String ids) {
		List<JsonObject> houses = new ArrayList<JsonObject>();
		for (String id : new LinkedHashSet<String>(Arrays.asList((ids == null ? "" : ids).split(",")))) {
			JsonObject house = db.find("houses", "id", id.trim());
			if (house != null) {
				houses.add(house);
			}
		}
		return houses;
	}

	private static List<String> houseIds(JsonObject resident) {
		List<String> ids = new ArrayList<String>();
		if (resident.has("houses")) {
			for (JsonElement held : resident.getAsJsonArray("houses")) {
				ids.add(str(held.getAsJsonObject(), "houseId"));
			}
		}
		return ids;
	}

	/** A house as the screens show it: its village's name and its address. */
	private static String address(Store db, JsonObject house) {
		if (house == null) {
			return "";
		}
		return str(db.find("villages", "id", str(house, "districtId")), "name") + str(house, "address");
	}

	/**
	 * The due bill paymentId names when userId holds its house; otherwise an object holding only
	 * "refusal", the reason.
	 */
	private static JsonObject payable(Store db, Map<String, String> p) {
		JsonObject refusal = new JsonObject();
		JsonObject resident = db.find("residents", "id", p.get("userId"));
		JsonObject bill = db.find("property_bills", "id", p.get("paymentId"));
		if (resident == null) {
			refusal.addProperty("refusal", "请先登录");
		} else if (bill == null) {
			refusal.addProperty("refusal", "账单不存在");
		} else if (!houseIds(resident).contains(str(bill, "houseId"))) {
			refusal.addProperty("refusal", "该账单不属于您的房产");
		} else if (!"0".equals(str(bill, "status"))) {
			refusal.addProperty("refusal", "该账单已缴清");
		} else {
			return bill;
		}
		return refusal;
	}

	private static void line(JsonArray lines, String key, String value) {
		JsonObject line = new JsonObject();
		line.addProperty("key", key);
		line.addProperty("value", value);
		lines.add(line);
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows, String dateField) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		sorted.sort(Comparator.comparing((JsonObject row) -> str(row, dateField))
				.thenComparing(row -> number(str(row, "id"), 0)).reversed());
		return sorted;
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static JsonObject message(JsonObject reply, String message) {
		reply.addProperty("message", message);
		return reply;
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}
}
