// Backend stand-in for tests and the README: the shop's goods management requests (shelf lists, price and
// stock, delete, review list, low stock, search, edit, recommend) on GoodsHandlers' goods.
package stub.server;

import static stub.server.GoodsHandlers.goods;
import static stub.server.GoodsHandlers.image;
import static stub.server.GoodsHandlers.on;
import static stub.server.GoodsHandlers.pick;
import static stub.server.GoodsHandlers.view;
import static stub.server.StandInServer.list;
import static stub.server.StandInServer.parse;
import static stub.server.StandInServer.s;
import static stub.server.StandInServer.shopOf;
import static stub.server.StandInServer.status;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class StockHandlers {
	/** Goods on sale with less stock than this are listed as low. */
	private static final int LOW = 5;

	static void register() {
		// type 1 = on sale (reviewed), state 1 = on the shelf, 0 = in the store, 2 = review failed
		on("IndexCommodity", (user, json) -> {
			JsonObject r = parse(json);
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject g : goods.values()) {
				if (s(g, "shopId").equals(s(r, "busId")) && "1".equals(s(g, "type")) && s(g, "state").equals(s(r, "status"))) {
					hits.add(item(g));
				}
			}
			return list("list_commodity", hits, r.get("pageNum").getAsInt(), r.get("pageSize").getAsInt());
		});
		// the shop's id comes as commodityId
		on("GetCommodityList", (user, json) -> {
			JsonObject r = parse(json);
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject g : goods.values()) {
				if (s(g, "shopId").equals(s(r, "commodityId")) && s(view(g), "name").contains(s(r, "name"))) hits.add(item(g));
			}
			return list("list_CommodityResults", hits, 1, hits.size());
		});
		on("GetListexamine", (user, json) -> {
			JsonObject r = parse(json);
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject g : goods.values()) {
				if (s(g, "shopId").equals(s(r, "shopId")) && ("0".equals(s(g, "type")) || "2".equals(s(g, "state")))) {
					JsonObject e = pick(view(g), "nId", "commodityName=name", "logo");
					e.addProperty("status", "2".equals(s(g, "state")) ? "2" : "0");
					hits.add(e);
				}
			}
			return list("list_respExamineBean", hits, r.get("pageNum").getAsInt(), r.get("pageSize").getAsInt());
		});
		on("Nostock", (user, json) -> {
			JsonObject r = parse(json);
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonObject g : goods.values()) {
				if (s(g, "shopId").equals(s(r, "shopId")) && "1".equals(s(g, "type")) && Integer.parseInt(s(g, "stock")) < LOW) {
					hits.add(pick(view(g), "commodityId=nId", "commodityName=name", "libraryId", "logo", "num=stock", "price"));
				}
			}
			return list("list_nostock", hits, r.get("pageNum").getAsInt(), r.get("pageSize").getAsInt());
		});
		// price and stock, and status 1 puts the good on the shelf, 0 into the store
		on("InventoryCommodity", (user, json) -> {
			JsonObject r = parse(json), g = own(s(r, "shopId"), s(r, "commodityId"));
			if (g == null) return status("0");
			g.add("price", r.get("price"));
			g.addProperty("stock", s(r, "stock"));
			g.addProperty("setting", s(r, "status"));
			g.addProperty("state", s(r, "status"));
			return status("1");
		});
		// refused while a buyer's order names the good
		on("DeleteStock", (user, json) -> {
			JsonObject r = parse(json), g = own(s(r, "shopId"), s(r, "commodityId"));
			if (g == null || OrderHandlers.ordered(s(g, "shopId"), s(view(g), "name"))) return status("0");
			goods.remove(s(g, "nId"));
			return status("1");
		});
		on("Addnostock", (user, json) -> {
			JsonObject r = parse(json), g = own(shopOf(user), s(r, "commodityId"));
			if (g == null) return status("0");
			g.addProperty("stock", s(r, "num"));
			return status("1");
		});
		// every field as sent; nc 1: what the platform reviews has changed (or a failed product is applied for again): under review
		on("UpdateCommodityX", (user, json) -> {
			JsonObject x = parse(json), g = own(shopOf(user), s(x, "commodityId"));
			if (g == null) return status("0");
			g.add("price", x.get("price"));
			g.addProperty("stock", s(x, "stock"));
			g.addProperty("productNo", s(x, "productNo"));
			if (!s(x, "setting").isEmpty()) g.addProperty("setting", s(x, "setting"));
			for (String k : new String[] { "name", "barcode", "brand", "specification", "classId", "source",
					"introduction", "companyName" }) {
				g.addProperty(k, s(x, k));
			}
			if ("1".equals(s(x, "nc"))) {
				if (!s(x, "logoUrl").isEmpty()) g.addProperty("logo", image(s(x, "logoUrl")));
				g.addProperty("type", "0");
			}
			if ("1".equals(s(x, "nc")) || "1".equals(s(g, "type"))) g.addProperty("state", s(g, "setting"));
			return status("1");
		});
		// the ids ("a,b,") are the shop's whole choice among the goods on the shelf
		on("RecommendedState", (user, json) -> {
			JsonObject r = parse(json);
			List<String> ids = Arrays.asList(s(r, "commodityId").split(","));
			for (JsonObject g : goods.values()) {
				if (s(g, "shopId").equals(s(r, "shopId")) && "1".equals(s(g, "type")) && "1".equals(s(g, "state"))) {
					g.addProperty("status", ids.contains(s(g, "nId")) ? "1" : "0");
				}
			}
			return status("1");
		});
	}

	/** A good as CommodityResult. */
	private static JsonObject item(JsonObject g) {
		return pick(view(g), "nId", "name", "logo", "logoUrl", "price", "stock", "state", "type", "status", "libraryId",
				"productCategory");
	}

	/** The shop's good, null when the shop has none with that id. */
	private static JsonObject own(String shopId, String nId) {
		JsonObject g = goods.get(nId);
		return g != null && shopId.equals(s(g, "shopId")) ? g : null;
	}
}
