// The stub server's state (see StubServer): tables of JSON rows, loaded from every seed/*.json
// file (each an object of table name -> array of rows) and kept in memory until reset().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	private final File seedDir;
	private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();

	public Store(File seedDir) {
		this.seedDir = seedDir;
		reset();
	}

	/** Back to the seed data. */
	public synchronized void reset() {
		tables.clear();
		File[] files = seedDir.listFiles((d, name) -> name.endsWith(".json"));
		Arrays.sort(files);
		for (File file : files) {
			try {
				JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
					table(table.getKey()).addAll(table.getValue().getAsJsonArray());
				}
			} catch (IOException e) {
				throw new IllegalStateException(file.toString(), e);
			}
		}
	}

	public synchronized JsonArray table(String name) {
		JsonArray rows = tables.get(name);
		if (rows == null) {
			rows = new JsonArray();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows whose field holds value. */
	public synchronized List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement row : table(table)) {
			if (value != null && value.equals(str(row.getAsJsonObject(), field))) {
				found.add(row.getAsJsonObject());
			}
		}
		return found;
	}

	/** The first row whose field holds value, or null. */
	public JsonObject find(String table, String field, String value) {
		List<JsonObject> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public synchronized JsonObject last(String table) {
		JsonArray rows = table(table);
		return rows.size() == 0 ? new JsonObject() : rows.get(rows.size() - 1).getAsJsonObject();
	}

	/** Adds the row, giving it the next free numeric id when it has none. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			long max = 0;
			for (JsonElement other : table(table)) {
				try {
					max = Math.max(max, Long.parseLong(str(other.getAsJsonObject(), "id")));
				} catch (NumberFormatException e) {
					// ids that are no numbers take no part
				}
			}
			row.addProperty("id", String.valueOf(max + 1));
		}
		table(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, JsonObject row) {
		return table(table).remove(row);
	}

	/** The page a request asks for: "page" counts from 1 (1 when absent or no number), ten rows a page. */
	public static List<JsonObject> page(List<JsonObject> rows, String page) {
		int from = Math.min(rows.size(), (Math.max(number(page, 1), 1) - 1) * 10);
		return rows.subList(from, Math.min(rows.size(), from + 10));
	}

	/** Text as a whole number, otherwise when it is none. */
	public static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** A field as text, "" when absent. */
	public static String str(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}
}
