// Backend stand-in for tests and the README: the XMPP server on 5222 (STARTTLS, in-band registration,
// non-SASL auth, roster, NotificationIQ requests routed to StandInServer's handlers, pushes).
package stub.server;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class Xmpp implements Runnable {
	static final String NOTIFICATION = "androidpn:iq:notification";
	private final ServerSocket server;
	private final SSLContext tls;
	/** Logged-in sessions by username. */
	final Map<String, Session> online = new ConcurrentHashMap<String, Session>();

	Xmpp(Path keystore) throws Exception {
		char[] pw = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(Files.newInputStream(keystore), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = new ServerSocket(5222, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(this, "standin-xmpp").start();
	}

	@Override
	public void run() {
		try {
			for (;;) new Thread(new Session(server.accept()), "standin-xmpp-session").start();
		} catch (IOException closed) {
		}
	}

	static String gbk(String s) throws IOException {
		return s == null ? "" : URLEncoder.encode(s, "GBK");
	}

	final class Session implements Runnable {
		private Socket socket;
		private OutputStream out;
		private String domain = "test.im-server.example", streamId, user, jid;

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				out = socket.getOutputStream();
				Xml.Reader in = new Xml.Reader(socket.getInputStream());
				boolean secure = false;
				for (Xml x; (x = in.next()) != null;) {
					if (x.name.equals("stream:stream")) {
						if (x.attr("to") != null) domain = x.attr("to");
						streamId = UUID.randomUUID().toString().replace("-", "");
						send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
								+ streamId + "' from='" + domain + "' version='1.0'><stream:features>" + (secure
								? "<auth xmlns='http://jabber.org/features/iq-auth'/><register xmlns='http://jabber.org/features/iq-register'/>"
								: "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>") + "</stream:features>");
					} else if (x.name.equals("starttls")) {
						send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
						// host/port form: Conscrypt, the default provider under Robolectric, has no server-side consumed-input form
						SSLSocket tlsSocket = (SSLSocket) tls.getSocketFactory().createSocket(socket, domain, 5222, true);
						tlsSocket.setUseClientMode(false);
						socket = tlsSocket;
						out = socket.getOutputStream();
						in = new Xml.Reader(socket.getInputStream());
						secure = true;
					} else if (x.name.equals("iq")) {
						iq(x);
					} else if (x.name.equals("/stream:stream")) {
						break;
					}
				}
				send("</stream:stream>");
			} catch (SocketException gone) {// the client went away
			} catch (Exception e) {
				if (!socket.isClosed()) e.printStackTrace();
			} finally {
				close();
			}
		}

		synchronized void send(Object xml) throws IOException {
			out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		void close() {
			if (user != null) online.remove(user, this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		/** Another login of the same account ends this stream. */
		void conflict() {
			try {
				send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
			} catch (IOException e) {
			}
			close();
		}

		/** A NotificationIQ from the server: type set for pushes, type result for replies. */
		void notification(String type, String id, String from, String nid, String token, String iqcode, String json) throws IOException {
			send(new Xml("iq").set("type", type).set("id", id).set("to", jid).set("from", from)
					.add(new Xml("notification").set("xmlns", NOTIFICATION)
							.add("id", nid).add("token", token).add("iqcode", iqcode).add("message", gbk(json))));
		}

		private Xml reply(Xml iq, String type) {
			return new Xml("iq").set("type", type).set("id", iq.attr("id")).set("to", jid).set("from", iq.attr("to"));
		}

		private Xml error(Xml iq, String code, String type, String condition) {
			return reply(iq, "error").add(new Xml("error").set("code", code).set("type", type)
					.add(new Xml(condition).set("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas")));
		}

		private void iq(Xml iq) throws Exception {
			String type = iq.attr("type");
			if (!"get".equals(type) && !"set".equals(type)) return;
			Xml q = iq.kids.isEmpty() ? new Xml("") : iq.kids.get(0);
			String ns = String.valueOf(q.attr("xmlns"));
			Store store = StandInServer.store();
			if (ns.equals("jabber:iq:register")) {
				String u = q.childText("username"), p = q.childText("password");
				if (type.equals("get"))
					send(reply(iq, "result").add(new Xml("query").set("xmlns", ns).add("instructions", "username, password").add("username", null).add("password", null)));
				else if (u == null || u.isEmpty() || p == null)
					send(error(iq, "406", "modify", "not-acceptable"));
				else send(store.register(u, p) ? reply(iq, "result") : error(iq, "409", "cancel", "conflict"));
			} else if (ns.equals("jabber:iq:auth")) {
				String u = q.childText("username"), p = q.childText("password"), d = q.childText("digest"), r = q.childText("resource");
				String pw = u == null ? null : store.password(u);
				if (type.equals("get")) {
					send(reply(iq, "result").add(new Xml("query").set("xmlns", ns).add("username", u).add("password", null).add("digest", null).add("resource", null)));
				} else if (pw != null && (pw.equals(p) || d != null && d.equalsIgnoreCase(sha1(streamId + pw)))) {
					user = u.toLowerCase();
					jid = user + "@" + domain + "/" + (r == null || r.isEmpty() ? "standin" : r);
					Session old = online.put(user, this);
					if (old != null && old != this) old.conflict();
					send(reply(iq, "result"));
				} else {
					send(error(iq, "401", "auth", "not-authorized"));
				}
			} else if (ns.equals("jabber:iq:roster")) {
				send(reply(iq, "result").add(new Xml("query").set("xmlns", ns)));
			} else if (ns.equals("urn:ietf:params:xml:ns:xmpp-session") || ns.equals("urn:xmpp:ping")) {
				send(reply(iq, "result"));
			} else if (ns.equals(NOTIFICATION) && user != null) {
				String id = q.childText("id"), token = q.childText("token"), msg = q.childText("message");
				StandInServer.Reply r = StandInServer.handle(user, id, msg == null ? null : URLDecoder.decode(msg, "GBK"));
				notification("result", iq.attr("id"), iq.attr("to"), id, token, r.code, r.json);
			} else if (ns.equals(NOTIFICATION)) {
				send(error(iq, "401", "auth", "not-authorized"));
			} else {
				send(error(iq, "503", "cancel", "service-unavailable"));
			}
		}
	}

	static String sha1(String s) throws Exception {
		byte[] h = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%040x", new BigInteger(1, h));
	}
}
