// Backend stand-in for tests and the README: the shop request handlers on the merchant's record (its "shop" holds
// the UpdateApplyBean fields), feedback, and the app version the platform published (seeded from stubs/server/shop.json).
package stub.server;

import static stub.server.StandInServer.handle;
import static stub.server.StandInServer.parse;
import static stub.server.StandInServer.s;
import static stub.server.StandInServer.status;
import static stub.server.StandInServer.store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ShopHandlers {
	private static final String[] SHOP = { "name", "contact", "disrange", "distime", "sfee", "afee", "introduction",
			"notice", "bussihour", "bussihour1", "scope" };
	private static JsonObject versions;
	private static List<JsonObject> feedback;

	static void register() {
		handle("UpdCompanyBusy", (user, json) -> {
			JsonObject req = parse(json), m = merchant(user, s(req, "shopId"));
			if (m == null) return new StandInServer.Reply("0", null);
			m.addProperty("isBusy", s(req, "isBusy"));
			return AccountHandlers.loginResult(m, store().password(user));
		});
		handle("UpdateShopStatus", (user, json) -> {
			JsonObject req = parse(json), m = merchant(user, s(req, "shopId"));
			boolean ok = m != null && s(req, "status").matches("[0-3]");
			if (ok) m.addProperty("busistatus", s(req, "status"));
			return status(ok ? "1" : "0");
		});
		handle("SearchCompany", (user, json) -> {
			JsonObject m = merchant(user, JsonParser.parseString(json).getAsString());
			return m == null || !m.has("shop") ? new StandInServer.Reply("0", null) : StandInServer.Reply.ok(m.get("shop"));
		});
		// 首次申请：建店铺资料，商家转入审核（companyAuditFlag 4）
		handle("Applyshop", (user, json) -> {
			JsonObject req = parse(json), m = merchant(user, s(req, "id"));
			if (m == null || m.has("shop")) return status("0");
			m.add("shop", new JsonObject());
			save(m, req);
			m.addProperty("companyAuditFlag", "4");
			return status("1");
		});
		// 修改店铺资料；nc 为 "1"（名称、简介、公告或范围有改动）时转入审核
		handle("UpdateApplyshop", (user, json) -> {
			JsonObject req = parse(json), m = merchant(user, s(req, "commodityId"));
			if (m == null || !m.has("shop")) return new StandInServer.Reply("0", null);
			save(m, req);
			if ("1".equals(s(req, "nc"))) m.addProperty("companyAuditFlag", "4");
			return status("1");
		});
		handle("AddFeedback", (user, json) -> {
			feedback.add(parse(json));
			return status("1");
		});
		handle("GetVersion", (user, json) -> {
			JsonElement v = versions.get(JsonParser.parseString(json).getAsString());
			if (v == null) return new StandInServer.Reply("0", null);
			JsonObject r = v.getAsJsonObject().deepCopy();
			r.addProperty("downloadUrl", StandInServer.APK_URL);
			r.addProperty("fileSize", String.valueOf(StandInServer.APK.length));
			return StandInServer.Reply.ok(r);
		});
	}

	static void reset() throws IOException {
		versions = StandInServer.seed("shop.json").getAsJsonObject("versions");
		feedback = new ArrayList<JsonObject>();
	}

	/** The platform publishes a new version of the merchant app ("2"); ifUpdate "1" = the update is required. */
	public static void publishVersion(String verCode, String ifUpdate) {
		JsonObject v = versions.getAsJsonObject("2");
		v.addProperty("verId", v.get("verId").getAsInt() + 1);
		v.addProperty("verCode", verCode);
		v.addProperty("ifUpdate", ifUpdate);
		v.addProperty("verTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/** The feedback received so far, as the staff read it. */
	public static List<JsonObject> feedback() {
		return feedback;
	}

	/** The session's merchant when the shop id is its own, else null. */
	private static JsonObject merchant(String user, String shopId) {
		JsonObject m = store().merchant(user);
		return m != null && s(m, "shopId").equals(shopId) ? m : null;
	}

	/** The shop fields into the shop record, and the ones the LoginResult shows into the merchant's. */
	private static void save(JsonObject m, JsonObject req) {
		JsonObject shop = m.getAsJsonObject("shop");
		for (String f : SHOP)
			if (req.has(f)) shop.add(f, req.get(f));
		m.addProperty("shopname", s(shop, "name"));
		m.addProperty("bussihour", s(shop, "bussihour"));
		m.addProperty("bussihour1", s(shop, "bussihour1"));
		String photo = s(req, "shopPhotoUrl");
		if (!photo.isEmpty()) m.addProperty("logo", GoodsHandlers.image(photo));
	}
}
