/*
 * parse and toMessage convert between such a message and a map of element name to text, escaping
 * &, < and > on the way out and undoing that on the way in.
 */
package com.protocol.parser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The camera server's text messages: a flat XML document, one element per key, e.g.
 * <?xml version="1.0" encoding="UTF-8"?><message><commandname>1001</commandname>...</message>.
 * The senders rewrite the declared encoding to the charset they send in.
 */
public final class MessageParser {

	/**
	 * The backreference makes the closing tag match the opening one. Text holding < can't match,
	 * so the outer message element is skipped and only leaf elements become entries.
	 */
	private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z0-9_]+)>([^<]*)</\\1>");

	public static Map parse(String text) {
		Map map = new HashMap();
		Matcher m = ELEMENT.matcher(text);
		while (m.find()) {
			// &amp; is undone last, so an escaped "&lt;" comes back as those four characters
			// rather than as <. A key seen twice keeps its last value.
			map.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		return map;
	}

	public static String toMessage(HashMap map) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>");
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// & is escaped first so the & of the added &lt; and &gt; isn't escaped again. A null
			// value is written as the text null, and elements come out in the map's iteration
			// order.
			String value = String.valueOf(entry.getValue()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('<').append(entry.getKey()).append('>').append(value).append("</").append(entry.getKey()).append('>');
		}
		return sb.append("</message>").toString();
	}
}
