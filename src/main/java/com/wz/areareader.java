/*
 * A SAX handler that creates one code object per item element and fills area and code from the
 * trimmed text of those child tags. The object is appended when its item closes, so GetAreas
 * returns the entries in document order.
 */
package com.wz;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the area list: <areas><item><area>name</area><code>code</code></item>...</areas>
 */
public class areareader extends DefaultHandler {
	private List<code> areas = new ArrayList<code>();
	private code item = null;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("item")) {
			item = new code();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("item")) {
			areas.add(item);
		} else if (qName.equals("area")) {
			// area and code must sit inside an item; before the first item, item is null.
			item.area = text.toString().trim();
		} else if (qName.equals("code")) {
			item.code = text.toString().trim();
		}
	}

	public List<code> GetAreas() {
		return areas;
	}
}
