/*
 * One notice from inforeader: its title and its detail text.
 */
package com.landerex;

public class infoobj {
	public String showinfo = "";
	public String msginfo = "";
}
