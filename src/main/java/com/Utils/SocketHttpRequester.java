/*
 * Builds a multipart/form-data body by hand and streams it to the server. Each map entry is
 * written as a text part, then one file part carries the file's bytes, and a closing boundary ends
 * the body. The caller learns only whether the server answered 200.
 */
package com.Utils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends form fields and one file as a multipart/form-data POST.
 */
public class SocketHttpRequester {
	/**
	 * The same text must appear in the Content-Type header and in the body. Each part opens with
	 * "--" plus this text, and the body ends with "--" plus this text plus "--".
	 */
	private static final String BOUNDARY = "---------7d4a6d158c9";

	/*
	 * 服务器回答 200 时为 true
	 */
	public static boolean post(String url, Map<String, String> params, FormFile file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.parameterName
				+ "\"; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.contentType
				+ "\r\n\r\n").getBytes("UTF-8"));
		// The file is copied in 1024-byte chunks, so a large file is never held whole in memory.
		InputStream in = new FileInputStream(file.file);
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// The leading CRLF ends the file's bytes before the closing delimiter.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		// Asking for the response code completes the request, so the status is known only after
		// the whole body has been written.
		int code = conn.getResponseCode();
		conn.disconnect();
		return code == 200;
	}
}
