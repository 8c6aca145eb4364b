package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class LoginPathsTest extends StubServerTestBase {

	private JSONObject post(String path, RequestParams params) {
		final String[] reply = new String[1];
		HTTP.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				reply[0] = new String(body, StandardCharsets.UTF_8);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				reply[0] = "{\"result\":\"error\",\"message\":\"" + error + "\"}";
			}
		});
		await(() -> reply[0] != null);
		try {
			return new JSONObject(reply[0]);
		} catch (org.json.JSONException e) {
			throw new AssertionError(reply[0], e);
		}
	}

	@Test
	public void countAndLoginComeFromTheSeedResidents() throws Exception {
		assertEquals("2", post(Const.huoqu_ruzhu_shop, new RequestParams()).getString("info"));

		RequestParams login = new RequestParams();
		login.put("mobile", "13800000001");
		login.put("password", "123456");
		JSONObject info = post(Const.denglu_zhanghao, login).getJSONObject("info");
		assertEquals("1", info.getString("id"));
		assertEquals(2, info.getJSONArray("houseInfo").length());
		assertEquals("雨桥花园", info.getJSONArray("houseInfo").getJSONObject(0).getString("district"));

		login.put("password", "wrong");
		JSONObject refused = post(Const.denglu_zhanghao, login);
		assertEquals("fail", refused.getString("result"));
		assertEquals("密码错误", refused.getString("message"));
	}
}
