// Backend stand-in for tests and the README (see README): a small XML element, and a reader that
// takes an XMPP stream apart into its header, its stanzas and its end, straight off the socket.
package stub.server;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds outgoing stanzas as a small element tree whose toString escapes text and attribute
 * values. Reader parses incoming ones and hands back each element whole, with its text trimmed and
 * entities unescaped, except for the stream header.
 */
final class Xml {
	final String name;
	final Map<String, String> attrs = new LinkedHashMap<String, String>();
	final List<Xml> kids = new ArrayList<Xml>();
	String text = "";

	Xml(String name) {
		this.name = name;
	}

	String attr(String k) {
		return attrs.get(k);
	}

	Xml set(String k, String v) {
		if (v != null) attrs.put(k, v);
		return this;
	}

	Xml add(Xml kid) {
		kids.add(kid);
		return this;
	}

	/** Adds a child element holding text (none when text is null). */
	Xml add(String name, String text) {
		Xml k = new Xml(name);
		if (text != null) k.text = text;
		return add(k);
	}

	Xml child(String name) {
		for (Xml k : kids)
			if (k.name.equals(name)) return k;
		return null;
	}

	String childText(String name) {
		Xml k = child(name);
		return k == null ? null : k.text;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> a : attrs.entrySet())
			sb.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
		if (kids.isEmpty() && text.isEmpty()) return sb.append("/>").toString();
		sb.append('>').append(esc(text));
		for (Xml k : kids) sb.append(k);
		return sb.append("</").append(name).append('>').toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String unesc(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int end = c == '&' ? s.indexOf(';', i) : -1;
			if (end < 0) {
				sb.append(c);
				continue;
			}
			String e = s.substring(i + 1, end);
			i = end;
			if (e.startsWith("#x")) sb.appendCodePoint(Integer.parseInt(e.substring(2), 16));
			else if (e.startsWith("#")) sb.appendCodePoint(Integer.parseInt(e.substring(1)));
			else sb.append(e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : "&");
		}
		return sb.toString();
	}

	/** Reads one stream: next() gives the stream:stream header (without children), each stanza whole, "/stream:stream" at its end, null at EOF. */
	static final class Reader {
		private final java.io.Reader in;

		Reader(InputStream is) {
			in = new InputStreamReader(is, StandardCharsets.UTF_8);
		}

		Xml next() throws IOException {
			int c;
			while ((c = in.read()) != '<')
				if (c < 0) return null;
			Xml x = tag(true);
			return x == null ? next() : x;
		}

		private int read() throws IOException {
			int c = in.read();
			if (c < 0) throw new EOFException();
			return c;
		}

		/** After '<': an element with its content, "/name" for an end tag, null for <?..?> and <!..>. */
		private Xml tag(boolean top) throws IOException {
			int c = read();
			StringBuilder sb = new StringBuilder();
			if (c == '?' || c == '!' || c == '/') {
				for (int d = c; d != '>'; d = read()) sb.append((char) d);
				return c == '/' ? new Xml(sb.toString().trim()) : null;
			}
			for (; !Character.isWhitespace(c) && c != '/' && c != '>'; c = read()) sb.append((char) c);
			Xml e = new Xml(sb.toString());
			for (;;) {
				while (Character.isWhitespace(c)) c = read();
				if (c == '/') {
					read();
					return e;
				}
				if (c == '>') break;
				StringBuilder k = new StringBuilder();
				for (; c != '='; c = read())
					if (!Character.isWhitespace(c)) k.append((char) c);
				int q = read();
				while (q != '"' && q != '\'') q = read();
				StringBuilder v = new StringBuilder();
				for (c = read(); c != q; c = read()) v.append((char) c);
				e.attrs.put(k.toString(), unesc(v.toString()));
				c = read();
			}
			// The stream header stays open until the session ends, so it is returned as soon as
			// its start tag closes rather than after its content.
			if (top && e.name.equals("stream:stream")) return e;
			StringBuilder t = new StringBuilder();
			for (;;) {
				c = read();
				if (c != '<') {
					t.append((char) c);
					continue;
				}
				Xml k = tag(false);
				if (k == null) continue;
				if (k.name.startsWith("/")) {
					e.text = unesc(t.toString()).trim();
					return e;
				}
				e.kids.add(k);
			}
		}
	}
}
