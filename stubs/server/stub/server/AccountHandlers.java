// Backend stand-in for tests and the README: the account request handlers (merchant accounts are the XMPP accounts).
package stub.server;

import static stub.server.StandInServer.handle;
import static stub.server.StandInServer.store;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AccountHandlers {
	static void register() {
		handle("Loginin", (user, json) -> {
			JsonObject bean = JsonParser.parseString(json).getAsJsonObject();
			String username = bean.get("username").getAsString(), password = bean.get("password").getAsString();
			JsonObject m = store().merchant(username);
			JsonObject r = new JsonObject();
			if (m == null || !password.equals(store().password(username))) {
				r.addProperty("status", "0");
				r.addProperty("comment", "用户名或密码错误");
				return StandInServer.Reply.ok(r);
			}
			r = m.deepCopy();
			r.remove("shop");
			r.remove("legalperson");
			r.addProperty("status", "1");
			r.addProperty("password", password);
			return StandInServer.Reply.ok(r);
		});
	}

	static void reset() {
	}
}
