// Backend stand-in for tests and the README: the account request handlers (merchant accounts are the XMPP accounts).
// companyAuditFlag: "3" registered without legal-person info, "0" legal-person info under review,
// "2" sent back for correction, "1" approved (next: the shop application); 4/5/6 belong to the shop.
package stub.server;

import static stub.server.StandInServer.handle;
import static stub.server.StandInServer.parse;
import static stub.server.StandInServer.s;
import static stub.server.StandInServer.status;
import static stub.server.StandInServer.store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public final class AccountHandlers {
	/**
	 * The LoginResult the app reads: the merchant's record without its shop and legal-person parts, status "1",
	 * and the home counters from the shop's orders and goods: today's orders, orders waiting for acceptance,
	 * goods on the shelf, recommended goods, and the score (0-10) as the mean of the orders' reviews.
	 */
	static StandInServer.Reply loginResult(JsonObject merchant, String password) {
		JsonObject r = merchant.deepCopy();
		r.remove("shop");
		r.remove("legalperson");
		r.addProperty("status", "1");
		r.addProperty("password", password);
		String shopId = s(r, "shopId"), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int todays = 0, waiting = 0, onShelf = 0, recommended = 0, reviews = 0, score = 0;
		for (JsonObject o : OrderHandlers.orders(shopId)) {
			if (s(o, "time").startsWith(today)) todays++;
			if ("0".equals(s(o, "status"))) waiting++;
			if (o.has("reviews")) for (JsonElement e : o.getAsJsonArray("reviews")) {
				try {
					score += Integer.parseInt(s(e.getAsJsonObject(), "score"));
					reviews++;
				} catch (NumberFormatException noScore) {// a review without a score is left out of the mean
				}
			}
		}
		synchronized (GoodsHandlers.class) {
			for (JsonObject g : GoodsHandlers.goods.values())
				if (shopId.equals(s(g, "shopId")) && "1".equals(s(g, "type")) && "1".equals(s(g, "state"))) {
					onShelf++;
					if ("1".equals(s(g, "status"))) recommended++;
				}
		}
		r.addProperty("toCount", String.valueOf(todays));
		r.addProperty("waitorder", String.valueOf(waiting));
		r.addProperty("sellCommodity", String.valueOf(onShelf));
		r.addProperty("haswin", String.valueOf(recommended));
		if (reviews > 0) r.addProperty("score", String.valueOf(Math.round((float) score / reviews)));
		return StandInServer.Reply.ok(r);
	}

	static void register() {
		handle("Loginin", (user, json) -> {
			JsonObject bean = parse(json);
			String username = bean.get("username").getAsString(), password = bean.get("password").getAsString();
			JsonObject m = store().merchant(username);
			JsonObject r = new JsonObject();
			if (m == null || !password.equals(store().password(username))) {
				r.addProperty("status", "0");
				r.addProperty("comment", "用户名或密码错误");
				return StandInServer.Reply.ok(r);
			}
			return loginResult(m, password);
		});
		// 验证码：生成后记在手机号下，不发短信
		handle("ResYzm", (user, json) -> {
			store().newSmsCode(s(parse(json), "mobile"));
			return StandInServer.Reply.ok(Collections.singletonMap("bs", "1"));
		});
		// 注册：5 用户名重复，4 手机号已存在，2 验证码错误，1 成功
		handle("Registered", (user, json) -> {
			JsonObject bean = parse(json);
			String username = s(bean, "username"), phone = s(bean, "phone");
			String status;
			if (store().password(username) != null) status = "5";
			else if (byField("phone", phone) != null) status = "4";
			else if (!store().useSmsCode(phone, s(bean, "verifyCode"))) status = "2";
			else {
				JsonObject m = new JsonObject();
				int id = store().merchants().size() + 1;
				m.addProperty("username", username);
				m.addProperty("userId", String.valueOf(1000 + id));
				m.addProperty("shopId", String.valueOf(2000 + id));
				m.addProperty("phone", phone);
				m.addProperty("companyAuditFlag", "3");
				status = store().addMerchant(username, s(bean, "password"), m) ? "1" : "5";
			}
			return status(status);
		});
		// 忘记密码：按手机号找到账号，验证码对了就改成新密码
		handle("GetPassword", (user, json) -> {
			JsonObject bean = parse(json);
			JsonObject m = byField("phone", s(bean, "phone"));
			boolean ok = m != null && store().useSmsCode(s(bean, "phone"), s(bean, "verCode"));
			if (ok) store().setPassword(s(m, "username"), s(bean, "newpassword1"));
			return status(ok ? "1" : "0");
		});
		// 修改密码：newpassword 是原密码，newpassword1 是新密码
		handle("ChangePassword", (user, json) -> {
			JsonObject bean = parse(json);
			String username = s(bean, "userId");
			JsonObject m = store().merchant(username);
			boolean ok = m != null && s(bean, "newpassword").equals(store().password(username))
					&& s(m, "phone").equals(s(bean, "phone")) && store().useSmsCode(s(bean, "phone"), s(bean, "verCode"));
			if (ok) store().setPassword(username, s(bean, "newpassword1"));
			return status(ok ? "1" : "0");
		});
		// 注册时提交法人信息（游客会话发出，凭用户名密码）
		handle("Legalperson", (user, json) -> {
			JsonObject bean = parse(json);
			String username = s(bean, "username");
			JsonObject m = store().merchant(username);
			boolean ok = m != null && s(bean, "password").equals(store().password(username));
			if (ok) {
				bean.remove("username");
				bean.remove("password");
				bean.remove("phone");
				m.add("legalperson", bean);
				m.addProperty("companyAuditFlag", "0");
			}
			return status(ok ? "1" : "0");
		});
		handle("Searchlegalperson", (user, json) -> {
			JsonObject m = byField("shopId", JsonParser.parseString(json).getAsString());
			return m == null || !m.has("legalperson") ? new StandInServer.Reply("0", null)
					: StandInServer.Reply.ok(m.get("legalperson"));
		});
		handle("Updatelegalperson", (user, json) -> {
			JsonObject bean = parse(json);
			JsonObject m = store().merchant(user);
			if (m != null) {
				bean.remove("name");
				m.add("legalperson", bean);
				m.addProperty("companyAuditFlag", "0");
			}
			return status(m != null ? "1" : "0");
		});
	}

	/** The platform's staff audit the legal-person info under review: approved "1", sent back "2". */
	public static void audit(String username, boolean approved) {
		store().merchant(username).addProperty("companyAuditFlag", approved ? "1" : "2");
	}

	private static JsonObject byField(String key, String value) {
		for (JsonObject m : store().merchants())
			if (m.has(key) && m.get(key).getAsString().equals(value)) return m;
		return null;
	}
}
