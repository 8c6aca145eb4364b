// The stub server's (see StubServer) paths for residents: cities and villages, SMS codes,
// registration, log-in, passwords, the profile and its houses, feedback, the online count.
//
// Tables (seed/account.json):
//   cities    {id, name}
//   villages  {id, cityId, name, sortletter}            (the app calls a village "district")
//   houses    {id, districtId, address}
//   residents {id, mobile, password, name, image (picture path), birthday, role,
//              houses [{houseId, isRegisterHouse "1" the house registered with / "0" added later}],
//              lastLogin (epoch millis of the last log-in, absent before the first)}
//   codes     {mobile, code}                            (the last SMS code sent to each phone; it
//                                                        goes by SMS only, the reply names the phone)
//   feedback  {id, userId, phoneNum, content, time}
//   versions  {name, versionName, url, changeLog, size} (the last row is GET update/latest.json)
// Uploaded avatars are kept in memory by StubServer.keep under pic/upload/.
package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;

final class AccountPaths {
	/** A resident counts as online this long after logging in. */
	private static final long ONLINE_MILLIS = 30 * 60 * 1000L;
	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();
		s.on("User/RegisterUserCount.aspx", p -> StubServer.ok(db.table("residents").size()));
		s.on("User/Login.aspx", p -> {
			JsonObject resident = db.find("residents", "mobile", p.get("mobile"));
			if (resident == null) {
				return StubServer.fail("该手机号码未注册");
			}
			if (!str(resident, "password").equals(p.get("password"))) {
				return StubServer.fail("密码错误");
			}
			resident.addProperty("lastLogin", System.currentTimeMillis());
			return StubServer.ok(userInfo(s, resident));
		});
		s.on("User/CityList.aspx", p -> {
			JsonArray cities = new JsonArray();
			for (JsonElement city : db.table("cities")) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(city.getAsJsonObject(), "id"));
				row.addProperty("name", str(city.getAsJsonObject(), "name"));
				cities.add(row);
			}
			return StubServer.ok(cities);
		});
		s.on("User/Village.aspx", p -> {
			if (db.find("cities", "id", p.get("cityId")) == null) {
				return StubServer.fail("请先选择所在的城市");
			}
			JsonArray villages = new JsonArray();
			for (JsonObject village : db.where("villages", "cityId", p.get("cityId"))) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(village, "id"));
				row.addProperty("name", str(village, "name"));
				row.addProperty("sortletter", str(village, "sortletter"));
				villages.add(row);
			}
			return StubServer.ok(villages);
		});
		s.on("User/CodeSend.aspx", p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return StubServer.fail("请输入正确的手机号");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JsonObject sent = db.find("codes", "mobile", mobile);
			if (sent == null) {
				sent = new JsonObject();
				sent.addProperty("mobile", mobile);
				db.table("codes").add(sent);
			}
			sent.addProperty("code", code);
			return ok(mobile, "验证码已发送");
		});
		s.on("User/IsRegister.aspx", p -> {
			JsonObject info = new JsonObject();
			info.addProperty("isRegister", db.find("residents", "mobile", p.get("mobile")) == null ? "0" : "1");
			return StubServer.ok(info);
		});
		// The houses of a village, less those the phone's resident already holds (a new phone: all).
		s.on("User/HouseDetailAddressList.aspx", p -> {
			JsonObject village = db.find("villages", "id", p.get("districtId"));
			if (village == null) {
				return StubServer.fail("请先选择所在小区");
			}
			String cityId = p.getOrDefault("cityId", "");
			if (!cityId.isEmpty() && !cityId.equals(str(village, "cityId"))) {
				return StubServer.fail("所选小区不在该城市");
			}
			JsonObject resident = db.find("residents", "mobile", p.get("phoneNum"));
			JsonArray houses = new JsonArray();
			for (JsonObject house : db.where("houses", "districtId", str(village, "id"))) {
				if (resident == null || held(resident, str(house, "id")) == null) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(house, "id"));
					row.addProperty("address", str(house, "address"));
					houses.add(row);
				}
			}
			return StubServer.ok(houses);
		});
		s.on("User/Register.aspx", p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return StubServer.fail("请输入正确的手机号");
			}
			if (db.find("residents", "mobile", mobile) != null) {
				return StubServer.fail("该手机号码已被注册");
			}
			if (!sent(db, mobile, p.get("code"))) {
				return StubServer.fail("输入的验证码与收到的验证码不一致");
			}
			if (db.find("houses", "id", p.get("houseId")) == null) {
				return StubServer.fail("请选择所在小区的详细地址信息");
			}
			if (p.getOrDefault("password", "").isEmpty()) {
				return StubServer.fail("请输入密码");
			}
			JsonObject resident = new JsonObject();
			resident.addProperty("mobile", mobile);
			resident.addProperty("password", p.get("password"));
			resident.addProperty("name", mobile);
			resident.addProperty("image", "");
			resident.addProperty("birthday", "");
			resident.addProperty("role", p.getOrDefault("role", ""));
			JsonArray houses = new JsonArray();
			houses.add(house(p.get("houseId"), "1"));
			resident.add("houses", houses);
			db.insert("residents", resident);
			return ok(userInfo(s, resident), "注册成功");
		});
		s.on("User/FindPassword.aspx", p -> {
			JsonObject resident = db.find("residents", "mobile", p.get("mobile"));
			if (resident == null) {
				return StubServer.fail("该手机号码未被注册无法找回密码");
			}
			if (!sent(db, p.get("mobile"), p.get("code"))) {
				return StubServer.fail("输入的验证码与收到的验证码不一致");
			}
			if (p.getOrDefault("newpassword", "").isEmpty()) {
				return StubServer.fail("请输入新密码");
			}
			resident.addProperty("password", p.get("newpassword"));
			return ok("", "密码已重置，请用新密码登录");
		});
		s.on("User/ModifyPassword.aspx", p -> {
			JsonObject resident = db.find("residents", "id", p.get("id"));
			if (resident == null) {
				return StubServer.fail("请先登录");
			}
			if (!str(resident, "password").equals(p.get("password"))) {
				return StubServer.fail("原密码错误");
			}
			if (p.getOrDefault("newpassword", "").isEmpty()) {
				return StubServer.fail("请输入新密码");
			}
			resident.addProperty("password", p.get("newpassword"));
			return ok("", "密码修改成功，请重新登录");
		});
		s.on("User/UserInfo.aspx", p -> {
			JsonObject resident = db.find("residents", "id", p.get("userId"));
			return resident == null ? StubServer.fail("请先登录") : StubServer.ok(userInfo(s, resident));
		});
		s.on("User/UpdateUserInfo.aspx", p -> {
			JsonObject resident = db.find("residents", "id", p.get("userId"));
			if (resident == null) {
				return StubServer.fail("请先登录");
			}
			if (p.containsKey("image")) {
				byte[] picture;
				try {
					picture = Base64.getMimeDecoder().decode(p.get("image"));
				} catch (IllegalArgumentException e) {
					picture = new byte[0];
				}
				if (picture.length == 0) {
					return StubServer.fail("头像图片有误");
				}
				// a new address for each upload, so the app's image cache shows the new picture
				String path = "pic/upload/avatar" + str(resident, "id") + "-" + System.currentTimeMillis() + ".jpg";
				s.keep(path, picture);
				resident.addProperty("image", path);
			} else if (p.containsKey("name")) {
				if (p.get("name").trim().isEmpty()) {
					return StubServer.fail("昵称不能为空");
				}
				resident.addProperty("name", p.get("name").trim());
			} else if (p.containsKey("birthday")) {
				resident.addProperty("birthday", p.get("birthday"));
			} else if (p.containsKey("houseId")) {
				JsonObject held = held(resident, p.get("houseId"));
				if ("1".equals(p.get("addOrDelete"))) {
					if (db.find("houses", "id", p.get("houseId")) == null) {
						return StubServer.fail("没有该房产");
					}
					if (held != null) {
						return StubServer.fail("该房产已在您名下");
					}
					resident.getAsJsonArray("houses").add(house(p.get("houseId"), "0"));
				} else if ("0".equals(p.get("addOrDelete"))) {
					if (held == null) {
						return StubServer.fail("您名下没有该房产");
					}
					if ("1".equals(str(held, "isRegisterHouse"))) {
						return StubServer.fail("注册时的房产不能删除");
					}
					resident.getAsJsonArray("houses").remove(held);
				} else {
					return StubServer.fail("请说明添加还是删除房产");
				}
			} else {
				return StubServer.fail("没有要修改的信息");
			}
			return ok(userInfo(s, resident), "修改成功");
		});
		s.on("User/FeedBack.aspx", p -> {
			if (db.find("residents", "id", p.get("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return StubServer.fail("请输入反馈的内容");
			}
			JsonObject row = new JsonObject();
			row.addProperty("userId", p.get("userId"));
			row.addProperty("phoneNum", p.getOrDefault("phoneNum", ""));
			row.addProperty("content", p.get("content"));
			row.addProperty("time", System.currentTimeMillis());
			db.insert("feedback", row);
			return ok("", "感谢您的反馈");
		});
		// Residents who logged in within the last half hour.
		s.on("Seller/OnlineCount.aspx", p -> {
			long since = System.currentTimeMillis() - ONLINE_MILLIS;
			int online = 0;
			for (JsonElement resident : db.table("residents")) {
				JsonElement last = resident.getAsJsonObject().get("lastLogin");
				if (last != null && last.getAsLong() >= since) {
					online++;
				}
			}
			return StubServer.ok(online);
		});
	}

	/** A resident as the log-in and profile replies give it, with its houses. */
	static JsonObject userInfo(StubServer s, JsonObject resident) {
		Store db = s.store();
		JsonObject info = new JsonObject();
		info.addProperty("id", str(resident, "id"));
		info.addProperty("name", str(resident, "name"));
		info.addProperty("image", s.url(str(resident, "image")));
		info.addProperty("birthday", str(resident, "birthday"));
		info.addProperty("householderPhone", str(resident, "mobile"));
		JsonArray houses = new JsonArray();
		for (JsonElement held : resident.getAsJsonArray("houses")) {
			JsonObject house = db.find("houses", "id", str(held.getAsJsonObject(), "houseId"));
			JsonObject village = db.find("villages", "id", str(house, "districtId"));
			JsonObject city = db.find("cities", "id", str(village, "cityId"));
			JsonObject row = new JsonObject();
			row.addProperty("houseId", str(house, "id"));
			row.addProperty("districtId", str(village, "id"));
			row.addProperty("district", str(village, "name"));
			row.addProperty("cityId", str(city, "id"));
			row.addProperty("city", str(city, "name"));
			row.addProperty("homeAddress", str(house, "address"));
			row.addProperty("isRegisterHouse", str(held.getAsJsonObject(), "isRegisterHouse"));
			houses.add(row);
		}
		info.add("houseInfo", houses);
		return info;
	}

	/** Whether code is the last SMS code sent to the phone. */
	private static boolean sent(Store db, String mobile, String code) {
		JsonObject sent = db.find("codes", "mobile", mobile);
		return sent != null && str(sent, "code").equals(code);
	}

	/** The resident's entry for the house, or null when the resident doesn't hold it. */
	private static JsonObject held(JsonObject resident, String houseId) {
		for (JsonElement held : resident.getAsJsonArray("houses")) {
			if (str(held.getAsJsonObject(), "houseId").equals(houseId)) {
				return held.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject house(String houseId, String isRegisterHouse) {
		JsonObject held = new JsonObject();
		held.addProperty("houseId", houseId);
		held.addProperty("isRegisterHouse", isRegisterHouse);
		return held;
	}

	/** A success reply with its own message (the screens toast it). */
	private static JsonObject ok(Object info, String message) {
		JsonObject reply = StubServer.ok(info);
		reply.addProperty("message", message);
		return reply;
	}
}
