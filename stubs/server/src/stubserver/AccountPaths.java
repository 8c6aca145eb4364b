// The stub server's (see StubServer) paths for residents: registration count, log-in.
package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountPaths {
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
			return StubServer.ok(userInfo(s, resident));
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
}
