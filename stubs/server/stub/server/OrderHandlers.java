// Backend stand-in for tests and the README: the order, review and message-centre request handlers, on
// the orders buyers placed (seeded from stubs/server/orders.json, with their reviews and the platform's
// messages), and the admin hooks for what buyers and the platform staff do: place or cancel an order, push.
package stub.server;

import static stub.server.StandInServer.handle;
import static stub.server.StandInServer.list;
import static stub.server.StandInServer.parse;
import static stub.server.StandInServer.s;
import static stub.server.StandInServer.shopOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class OrderHandlers {
	private static List<JsonObject> orders, messages;

	static void register() {
		handle("GetOrderform", (user, json) -> {
			JsonObject req = parse(json);
			String status = s(req, "status");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject o : orders(s(req, "shopId")))
				if (status.isEmpty() || status.equals(s(o, "status"))) found.add(row(o, "orderformId", "ordertime", "totalmoney"));
			return list("respOrderformBean", found, req.get("pageNum").getAsInt(), req.get("pageSize").getAsInt());
		});
		handle("SearchOrderList", (user, json) -> {
			String no = JsonParser.parseString(json).getAsString();
			JsonArray found = new JsonArray();
			for (JsonObject o : orders(shopOf(user)))
				if (s(o, "orderNo").contains(no)) found.add(row(o, "orderNo", "time", "totalMoney"));
			return StandInServer.Reply.ok(found);
		});
		handle("GetListOrder", (user, json) -> {
			JsonObject o = order(user, s(parse(json), "orderId"));
			if (o == null) return new StandInServer.Reply("0", null);
			JsonObject r = o.deepCopy();
			r.remove("reviews");
			r.addProperty("totalMoney", total(o));
			return StandInServer.Reply.ok(r);
		});
		// 接单 0→1、拒单 0→2、完成 1→6；买家已取消（7）答 "3"，其他答 "0"
		handle("UpdateOrderStatus", (user, json) -> {
			JsonObject req = parse(json), o = order(user, s(req, "id")), r = new JsonObject();
			String to = s(req, "status"), from = o == null ? "" : s(o, "status");
			boolean ok = "0".equals(from) && ("1".equals(to) || "2".equals(to)) || "1".equals(from) && "6".equals(to);
			if (ok) o.addProperty("status", to);
			r.addProperty("status", "7".equals(from) ? "3" : ok ? "1" : "0");
			return StandInServer.Reply.ok(r);
		});
		handle("GetReview", (user, json) -> {
			JsonObject o = order(user, JsonParser.parseString(json).getAsString());
			return StandInServer.Reply.ok(o == null || !o.has("reviews") ? new JsonArray() : o.get("reviews"));
		});
		// 没有 shopId 的消息（系统消息）发给所有店铺
		handle("GetMessage", (user, json) -> {
			JsonObject req = parse(json);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject m : messages)
				if (s(m, "status").equals(s(req, "status")) && (!m.has("shopId") || s(m, "shopId").equals(s(req, "shopId")))) {
					JsonObject r = m.deepCopy();
					r.remove("status");
					r.remove("shopId");
					found.add(r);
				}
			return list("list_respmessbean", found, req.get("pageNum").getAsInt(), req.get("pageSize").getAsInt());
		});
	}

	static void reset() throws IOException {
		JsonObject seed = StandInServer.seed("orders.json");
		orders = objects(seed.getAsJsonArray("orders"));
		messages = objects(seed.getAsJsonArray("messages"));
	}

	/** A buyer orders from the merchant's shop: a new 待接单 order, a message for the centre and a push (type "1"). */
	public static synchronized String placeOrder(String merchant, String orderJson) throws IOException {
		JsonObject o = parse(orderJson), m = new JsonObject();
		Date now = new Date();
		String id = String.valueOf(orders.size() + 1), no = new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", orders.size() + 1);
		o.addProperty("id", id);
		o.addProperty("orderNo", no);
		o.addProperty("shopId", shopOf(merchant));
		o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
		o.addProperty("status", "0");
		orders.add(o);
		m.addProperty("status", "3");
		m.addProperty("shopId", shopOf(merchant));
		m.addProperty("title", "新订单");
		m.addProperty("content", "您有新的订单：" + no);
		m.addProperty("time", s(o, "time"));
		messages.add(0, m);
		push(merchant, "1", s(m, "content"));
		return no;
	}

	/** The buyer cancels the order (已取消, "7"). */
	public static synchronized void cancelOrder(String orderNo) {
		for (JsonObject o : orders)
			if (s(o, "orderNo").equals(orderNo)) o.addProperty("status", "7");
	}

	/** Platform staff push a MessBean {type, content} to a signed-in merchant; false when not signed in. */
	public static boolean push(String merchant, String type, String content) throws IOException {
		JsonObject mess = new JsonObject();
		mess.addProperty("type", type);
		mess.addProperty("content", content);
		return StandInServer.push(merchant, mess.toString());
	}

	/** The shop's orders, newest first. */
	static synchronized List<JsonObject> orders(String shopId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject o : orders)
			if (s(o, "shopId").equals(shopId)) r.add(o);
		r.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
		return r;
	}

	/** True when one of the shop's orders lists a good of that name. */
	static boolean ordered(String shopId, String name) {
		for (JsonObject o : orders(shopId))
			for (JsonElement e : o.getAsJsonArray("list"))
				if (s(e.getAsJsonObject(), "name").equals(name)) return true;
		return false;
	}

	/** One of the signed-in merchant's orders by id, or null. */
	private static JsonObject order(String user, String id) {
		for (JsonObject o : orders(shopOf(user)))
			if (s(o, "id").equals(id)) return o;
		return null;
	}

	/** A list row under the key names of the reply bean; flag "1" when the order has reviews. */
	private static JsonObject row(JsonObject o, String noKey, String timeKey, String moneyKey) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "name", "address", "tel", "status" }) r.add(k, o.get(k));
		r.addProperty(noKey, s(o, "orderNo"));
		r.addProperty(timeKey, s(o, "time"));
		r.addProperty(moneyKey, total(o));
		r.addProperty("flag", o.has("reviews") && o.getAsJsonArray("reviews").size() > 0 ? "1" : "0");
		return r;
	}

	private static String total(JsonObject o) {
		double sum = 0;
		for (JsonElement e : o.getAsJsonArray("list"))
			sum += Double.parseDouble(s(e.getAsJsonObject(), "price")) * Double.parseDouble(s(e.getAsJsonObject(), "num"));
		return String.format("%.2f", sum);
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : a) r.add(e.getAsJsonObject());
		return r;
	}
}
