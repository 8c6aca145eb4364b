// Stand-in for the com.tandong.sa bundle (no registry serves it): hands on to the served Gson.
package com.tandong.sa.json;

import java.lang.reflect.Type;

public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	/**
	 * Only this fromJson overload is offered; toJson and Gson's other fromJson forms are absent.
	 */
	public <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
