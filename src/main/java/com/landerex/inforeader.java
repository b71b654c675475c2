/*
 * A SAX handler that gathers the text between tags in a buffer. On each closing tag it stores the
 * trimmed text in the field named by that tag, and each info element yields a new infoobj that is
 * appended when it closes. After parsing, the getters return what was found, with "" for any tag
 * that never appeared.
 */
package com.landerex;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the count URL's answer:
 * <root><info><showinfo>title</showinfo><msginfo>detail</msginfo></info>...
 * <update>TRUE</update><showad>TRUE</showad><message>text</message><VersionName>1.1</VersionName></root>
 */
public class inforeader extends DefaultHandler {
	private List<infoobj> infos = new ArrayList<infoobj>();
	private infoobj info = null;
	private StringBuilder text = new StringBuilder();
	private String update = "";
	private String showad = "";
	private String message = "";
	private String versionName = "";

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing the buffer at each start tag keeps a parent's leading whitespace out of the
		// child's value.
		text.setLength(0);
		if (qName.equals("info")) {
			info = new infoobj();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one text node in several chunks, so the chunks are appended
		// rather than assigned.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String v = text.toString().trim();
		if (qName.equals("info")) {
			infos.add(info);
		} else if (qName.equals("showinfo")) {
			// showinfo and msginfo must sit inside an info element; before the first info, the
			// info field is still null.
			info.showinfo = v;
		} else if (qName.equals("msginfo")) {
			info.msginfo = v;
		} else if (qName.equals("update")) {
			update = v;
		} else if (qName.equals("showad")) {
			showad = v;
		} else if (qName.equals("message")) {
			message = v;
		} else if (qName.equals("VersionName")) {
			versionName = v;
		}
		text.setLength(0);
	}

	public List<infoobj> GetInfos() {
		return infos;
	}

	public String getUpdate() {
		return update;
	}

	public String getShowad() {
		return showad;
	}

	public String getMessage() {
		return message;
	}

	public String getVersionName() {
		return versionName;
	}
}
