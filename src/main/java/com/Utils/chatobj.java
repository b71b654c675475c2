package com.Utils;

/**
 * One row of the chat history: d_type 1 sent, 2 voice file, 3 received.
 */
public class chatobj {
	public String d_type = "";
	/**
	 * Holds the text for types 1 and 3, and the voice file path for type 2.
	 */
	public String d_value = "";
}
