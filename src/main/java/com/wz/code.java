/*
 * One area entry from areareader: its display name and its code.
 */
package com.wz;

public class code {
	public String area = "";
	public String code = "";
}
