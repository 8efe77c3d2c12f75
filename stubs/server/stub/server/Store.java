// Backend stand-in for tests and the README: the in-memory store, seeded from stubs/server/data.json
// (read from the file system, relative to the project root; -Dstandin.dir=... points elsewhere).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
	/** Merchants by username (lower case): the LoginResult fields the app reads, without status and password. */
	private final Map<String, JsonObject> merchants = new HashMap<String, JsonObject>();
	/** XMPP accounts, merchants and guests alike: username (lower-cased, as XMPP nodeprep and Smack's login do) → password. */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** SMS codes made by ResYzm (never sent): phone → the last code. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	Store() throws IOException {
		for (JsonElement e : StandInServer.seed("data.json").getAsJsonArray("merchants")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			String username = m.get("username").getAsString();
			register(username, m.remove("password").getAsString());
			merchants.put(username.toLowerCase(), m);
		}
	}

	/** The merchant's record (changes to it stay), null when there is no such merchant. */
	public synchronized JsonObject merchant(String username) {
		return username == null ? null : merchants.get(username.toLowerCase());
	}

	/** Every merchant's record. */
	public synchronized List<JsonObject> merchants() {
		return new ArrayList<JsonObject>(merchants.values());
	}

	/** A new merchant account: false when the name is taken. */
	public synchronized boolean addMerchant(String username, String password, JsonObject record) {
		if (accounts.putIfAbsent(username.toLowerCase(), password) != null) return false;
		merchants.put(username.toLowerCase(), record);
		return true;
	}

	/** Changes an account's password. */
	public synchronized void setPassword(String username, String password) {
		accounts.put(username.toLowerCase(), password);
	}

	/** In-band registration: false when the name is taken by another password (a merchant made by Registered registers its XMPP side with its own). */
	public synchronized boolean register(String username, String password) {
		String old = accounts.putIfAbsent(username.toLowerCase(), password);
		return old == null || old.equals(password);
	}

	/** Makes a new 6-digit code for the phone and keeps it (the last one counts). */
	public synchronized void newSmsCode(String phone) {
		codes.put(phone, String.format("%06d", random.nextInt(1000000)));
	}

	/** The code last made for the phone, null when none (what the SMS would have said). */
	public synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	/** True when the code is the phone's; it is then used up. */
	public synchronized boolean useSmsCode(String phone, String code) {
		return codes.remove(phone, code);
	}

	/** The account's password, null when there is no such account. */
	public synchronized String password(String username) {
		return accounts.get(username.toLowerCase());
	}
}
