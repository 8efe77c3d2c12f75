// Backend stand-in for tests and the README: the goods request handlers. The platform's product library
// (barcodes, categories) and each shop's goods are seeded from stubs/server/goods.json; this file answers
// the requests that find library products and add goods to a shop, review() is the platform staff's
// decision on a new product, and StockHandlers answers the shop's goods management.
package stub.server;

import static stub.server.StandInServer.list;
import static stub.server.StandInServer.parse;
import static stub.server.StandInServer.s;
import static stub.server.StandInServer.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoodsHandlers {
	static final List<JsonObject> categories = new ArrayList<JsonObject>();
	/** Library products by productId. */
	static final Map<String, JsonObject> library = new LinkedHashMap<String, JsonObject>();
	/** Every shop's goods by nId, oldest first: the shop's own fields over the library product's. */
	static final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
	private static int nextId;

	static void register() {
		on("GetBarCode", (user, json) -> {
			String code = JsonParser.parseString(json).getAsString().trim();
			JsonArray a = new JsonArray();
			for (JsonObject p : library.values()) {
				if (code.equals(s(p, "barcode"))) {
					a.add(pick(p, "commodityId=productId", "name", "logo"));
				}
			}
			return StandInServer.Reply.ok(a);
		});
		on("ProductExists", (user, json) -> {
			JsonObject r = parse(json);
			JsonArray a = new JsonArray();
			for (JsonElement id : r.getAsJsonArray("productId")) {
				if (inShop(s(r, "companyId"), id.getAsString()) != null) {
					JsonObject e = new JsonObject();
					e.add("productId", id);
					a.add(e);
				}
			}
			return StandInServer.Reply.ok(a);
		});
		on("SearchListCompany", (user, json) -> {
			JsonObject r = parse(json);
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject p : library.values()) {
				if (s(p, "name").contains(s(r, "productName"))
						&& (s(r, "typeId").isEmpty() || inClass(p, s(r, "typeId")))) {
					hits.add(pick(p, "productId", "productName=name", "shopUrl=logo"));
				}
			}
			return list("list_resplistCompany", hits, r.get("pageNo").getAsInt(), r.get("pageSize").getAsInt());
		});
		on("GetCategory", (user, json) -> StandInServer.Reply.ok(categories("")));
		on("GetProductCategory", (user, json) -> StandInServer.Reply.ok(categories(s(parse(json), "type"))));
		on("SearchCommodity", (user, json) -> {
			String id = JsonParser.parseString(json).getAsString();
			JsonObject v = goods.containsKey(id) ? view(goods.get(id)) : library.containsKey(id) ? view(library.get(id)) : null;
			return v == null ? new StandInServer.Reply("0", null) : StandInServer.Reply.ok(pick(v, "commodityId",
					"name", "logo", "price", "stock", "specification", "classId", "className", "barcode", "brand",
					"productNo", "introduction", "companyName", "setting", "source"));
		});
		// a library product into the shop: 2 when the shop has it already
		on("SaveProduct", (user, json) -> {
			JsonObject n = parse(json);
			if (!library.containsKey(s(n, "commodityId"))) return status("0");
			if (inShop(s(n, "shopId"), s(n, "commodityId")) != null) return status("2");
			JsonObject g = add(s(n, "shopId"), s(n, "commodityId"), s(n, "setting"), "1");
			g.add("price", n.get("price"));
			g.addProperty("stock", s(n, "num"));
			g.addProperty("productNo", s(n, "productsn"));
			return status("1");
		});
		// a product the library lacks: the shop's own, waiting for review
		on("AddStorage", (user, json) -> {
			JsonObject b = parse(json);
			JsonObject g = add(s(b, "shopId"), "", s(b, "setting"), "0");
			for (String k : new String[] { "name", "barcode", "brand", "specification", "classId", "source",
					"introduction", "productNo", "stock" }) {
				g.addProperty(k, s(b, k));
			}
			g.addProperty("companyName", s(b, "maker"));
			g.addProperty("logo", image(s(b, "logo")));
			g.add("price", b.get("price"));
			return status("1");
		});
		StockHandlers.register();
	}

	static void reset() throws IOException {
		JsonObject seed = StandInServer.seed("goods.json");
		synchronized (GoodsHandlers.class) {
			categories.clear();
			library.clear();
			goods.clear();
			nextId = 0;
			for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
			for (JsonElement e : seed.getAsJsonArray("library")) library.put(s(e.getAsJsonObject(), "productId"), e.getAsJsonObject());
			for (JsonElement e : seed.getAsJsonArray("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (!g.has("setting")) g.addProperty("setting", s(g, "state"));
				goods.put(s(g, "nId"), g);
				nextId = Math.max(nextId, Integer.parseInt(s(g, "nId")) + 1);
			}
		}
	}

	/**
	 * The platform staff's review of a shop's new or changed product: approved, it goes on the shelf or
	 * into the store as the shop chose; rejected, it waits for the shop to apply again.
	 */
	public static synchronized void review(String nId, boolean approve) {
		JsonObject g = goods.get(nId);
		if (approve) {
			g.addProperty("type", "1");
			g.addProperty("state", s(g, "setting"));
		} else {
			g.addProperty("state", "2");
		}
	}

	/** Handlers run one at a time, and not while a test's admin call runs. */
	static void on(String id, StandInServer.Handler h) {
		StandInServer.handle(id, (user, json) -> {
			synchronized (GoodsHandlers.class) {
				return h.handle(user, json);
			}
		});
	}

	/** A new good of the shop: type 1 is on sale, 0 waits for review; setting 1 is on the shelf, else in the store. */
	private static JsonObject add(String shopId, String libraryId, String setting, String type) {
		JsonObject g = new JsonObject();
		g.addProperty("nId", String.valueOf(nextId++));
		g.addProperty("shopId", shopId);
		g.addProperty("libraryId", libraryId);
		g.addProperty("setting", "1".equals(setting) ? "1" : "0");
		g.addProperty("state", s(g, "setting"));
		g.addProperty("type", type);
		g.addProperty("status", "0");
		goods.put(s(g, "nId"), g);
		return g;
	}

	static JsonObject inShop(String shopId, String libraryId) {
		for (JsonObject g : goods.values()) {
			if (shopId.equals(s(g, "shopId")) && libraryId.equals(s(g, "libraryId"))) return g;
		}
		return null;
	}

	/** The category itself or one of its subcategories. */
	private static boolean inClass(JsonObject p, String classId) {
		for (JsonObject c : categories) {
			if (s(c, "classId").equals(s(p, "classId"))) {
				return classId.equals(s(c, "classId")) || classId.equals(s(c, "parent"));
			}
		}
		return false;
	}

	/** Categories under parent ("" = top level, named with their number of library products). */
	private static JsonArray categories(String parent) {
		JsonArray a = new JsonArray();
		for (JsonObject c : categories) {
			if (!parent.equals(s(c, "parent"))) continue;
			int n = 0;
			for (JsonObject p : library.values()) {
				if (inClass(p, s(c, "classId"))) n++;
			}
			JsonObject r = pick(c, "classId", "typeName");
			if (parent.isEmpty()) r.addProperty("typeName", s(c, "typeName") + "(" + n + ")");
			a.add(r);
		}
		return a;
	}

	/** A good (its library product's fields under its own) or a library product, with the derived fields. */
	static JsonObject view(JsonObject g) {
		JsonObject v = library.containsKey(s(g, "libraryId")) ? library.get(s(g, "libraryId")).deepCopy() : new JsonObject();
		for (Map.Entry<String, JsonElement> e : g.entrySet()) v.add(e.getKey(), e.getValue());
		v.addProperty("commodityId", v.has("nId") ? s(v, "nId") : s(v, "productId"));
		v.addProperty("productCategory", s(v, "classId"));
		v.addProperty("logoUrl", s(v, "logo"));
		for (JsonObject c : categories) {
			if (s(c, "classId").equals(s(v, "classId"))) v.addProperty("className", s(c, "typeName"));
		}
		return v;
	}

	/** An uploaded file's name as the URL it is served at. */
	static String image(String path) {
		return path.startsWith("http") ? path : "http://test.shop.example/extImage/" + path;
	}

	/** A reply object of src's fields: "key", or "key=keyInSrc". */
	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			String[] kv = (k + "=" + k).split("=");
			if (src.has(kv[1])) r.add(kv[0], src.get(kv[1]));
		}
		return r;
	}
}
