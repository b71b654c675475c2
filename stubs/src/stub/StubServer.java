/*
 * Stand-in for the servers that the app talks to and that can't be had here: the traffic police
 * site (www.hnxtjj.gov.cn), the licence site (so.jtjc.cn), the m.hbgajg.com / www.hbgajg.com form,
 * and the app's own service hosts (chat, reports, notices, areas, help pages, ads, images, the
 * update package). One small HTTP server on 127.0.0.1:80; stubs/hosts points every host name there.
 * It answers from the data files in stubs/data and from what it was sent; what it is sent
 * (chat messages, uploads, logs, counters) goes to target/stubdata.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class StubServer {
	static final String DATA = System.getProperty("stub.data", "stubs/data");
	static final File OUT = new File(System.getProperty("stub.out", "target/stubdata"));
	static final String KEY = "stub.server.socket";
	static final Set<String> customers = new HashSet<String>();
	static final Map<String, List<String>> replies = new HashMap<String, List<String>>();
	static int queries = 0;

	/**
	 * Starts the server once per JVM, even when test sandboxes load this class more than once:
	 * the listening socket is kept in the JVM's system properties.
	 */
	public static synchronized void start() throws IOException {
		if (System.getProperties().get(KEY) != null) return;
		OUT.mkdirs();
		ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		System.getProperties().put(KEY, server);
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Stops answering, as a server that can't be reached; start() serves again. */
	public static synchronized void stop() throws IOException {
		ServerSocket server = (ServerSocket) System.getProperties().remove(KEY);
		if (server != null) server.close();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in servers on 127.0.0.1:80");
		Thread.currentThread().join();
	}

	static class Request {
		String method, host, path;
		Map<String, String> query = new HashMap<String, String>();
		byte[] body = new byte[0];
		String contentType = "";
		boolean gzip = false;

		/** Form fields, URL-decoded in the given charset. */
		Map<String, String> form(String charset) throws IOException {
			return fields(new String(body, StandardCharsets.ISO_8859_1).trim(), charset);
		}
	}

	static class Response {
		int status = 200;
		String contentType = "text/html; charset=UTF-8";
		List<String> cookies = new ArrayList<String>();
		byte[] body = new byte[0];
		int pace = 0;

		Response text(String s, String charset) throws IOException {
			body = s.getBytes(charset);
			contentType = "text/html; charset=" + charset;
			return this;
		}
	}

	static void serve(Socket s) {
		try {
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			Request r = new Request();
			String[] first = line(in).split(" ");
			r.method = first[0];
			String target = first[1];
			int q = target.indexOf('?');
			r.path = q < 0 ? target : target.substring(0, q);
			if (q >= 0) r.query = fields(target.substring(q + 1), "UTF-8");
			int length = 0;
			for (String h; (h = line(in)).length() > 0;) {
				String name = h.substring(0, h.indexOf(':')).trim().toLowerCase(), value = h.substring(h.indexOf(':') + 1).trim();
				if (name.equals("host")) r.host = value.replaceAll(":\\d+$", "");
				if (name.equals("content-length")) length = Integer.parseInt(value);
				if (name.equals("content-type")) r.contentType = value;
				if (name.equals("accept-encoding")) r.gzip = value.contains("gzip");
			}
			// Reads the body only by Content-Length; a chunked request body is not read here,
			// unlike an HTTP/1.1 server, which must accept chunked bodies.
			r.body = in.readNBytes(length);
			Response res;
			try {
				res = route(r);
			} catch (Exception e) {
				e.printStackTrace();
				res = new Response();
				res.status = 500;
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 " + res.status + (res.status == 200 ? " OK" : " Error") + "\r\n");
			head.append("Content-Type: ").append(res.contentType).append("\r\n");
			// Like a real server, it compresses the answer when the client says it takes gzip.
			if (r.gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
					z.write(res.body);
				}
				res.body = zipped.toByteArray();
				head.append("Content-Encoding: gzip\r\n");
			}
			for (String c : res.cookies) head.append("Set-Cookie: ").append(c).append("; path=/\r\n");
			// Every answer closes the connection after one request, so a client never reuses a
			// connection here.
			head.append("Content-Length: ").append(res.body.length).append("\r\nConnection: close\r\n\r\n");
			OutputStream out = s.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			int step = res.pace > 0 ? res.pace : Math.max(res.body.length, 1);
			for (int i = 0; i < res.body.length; i += step) {
				out.write(res.body, i, Math.min(step, res.body.length - i));
				if (res.pace > 0) Thread.sleep(100);
			}
			out.flush();
			s.shutdownOutput();
			// Read what the client still sends until it closes, so closing sends no reset.
			s.setSoTimeout(2000);
			while (in.read() >= 0) ;
		} catch (Exception e) {
			// a client that went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static Response route(Request r) throws Exception {
		Response res = new Response();
		String host = r.host == null ? "" : r.host, p = r.path;
		if (host.equals("www.hnxtjj.gov.cn") && p.endsWith("offense!saveCustomer")) return saveCustomer(r, res);
		if (host.equals("www.hnxtjj.gov.cn") && p.endsWith("offense!offenseQuery")) return offenseQuery(r, res);
		if (p.equals("/drv/query")) return driverQuery(r, res);
		if (host.equals("m.hbgajg.com") && p.equals("/")) return hbForm(res);
		if (host.equals("m.hbgajg.com") && p.equals("/jt")) return hbQuery(r, res);
		if (host.equals("www.hbgajg.com") && p.equals("/index.php")) return res.text(code(r.query.get("nocache"), 4), "UTF-8");
		if (p.equals("/android/chat.asp")) return chat(r, res);
		if (p.equals("/android/chatr.asp")) return chatReplies(r, res);
		if (p.equals("/android/chatq.asp")) return queueReply(r, res);
		if (p.equals("/android/upload.aspx")) return upload(r, res);
		if (p.equals("/android/savelog.asp") || p.equals("/android/savewfs.asp")) {
			Map<String, String> f = r.form("UTF-8");
			append(p.substring(9, p.length() - 4) + ".txt", (f.containsKey("d_packet") ? f.get("d_packet") + ":" : "") + f.get("d_message"));
			return res.text("ok", "UTF-8");
		}
		if (p.equals("/android/count.asp")) return count(r, res);
		if (p.equals("/android/getarea.asp")) return areas(r, res);
		if (p.endsWith(".apk")) {
			res.body = Files.readAllBytes(new File(System.getProperty("stub.apk", "target/resources.ap_")).toPath());
			res.contentType = "application/vnd.android.package-archive";
			res.pace = 2048; // 2 KB each 0.1 s, as over a slow mobile link
			return res;
		}
		if (p.startsWith("/img/")) {
			res.body = Files.readAllBytes(new File("src/main/res/drawable", new File(p).getName()).toPath());
			res.contentType = "image/png";
			return res;
		}
		if (p.equals("/android/appgg.asp")) return res.text("<html><head><title>汽车</title></head><body>汽车用品</body></html>", "UTF-8");
		if (p.startsWith("/help/")) return res.text("<html><head><title>ok</title></head><body>" + host + p + "</body></html>", "UTF-8");
		res.status = 404;
		return res;
	}

	// The traffic police site: a vehicle must be registered once (saveCustomer) before its
	// violations are listed.
	static Response offenseQuery(Request r, Response res) throws Exception {
		Map<String, String> f = r.form("GBK");
		String plate = f.get("o.vplate_no"), type = f.get("o.nplate_type"), engine = f.get("o.vengine_no");
		if (!customers.contains(plate + "|" + type)) {
			return res.text("<html><body><form action=\"offense!saveCustomer\">\n<p>您只需填写一次有效信息，以后即可直接查询。</p>\n</form>\n</body>\n</html>\n", "GBK");
		}
		StringBuilder sb = new StringBuilder("<html><body>\n<table cellpadding=\"0\" cellspacing=\"0\" border=\"1\" width=\"100%\" class=\"datalist\">\n");
		sb.append("<tr class=\"head\"><th>序号</th><th>违法时间</th><th>违法地点</th><th>代码</th><th>违法行为</th><th>罚款</th><th>记分</th></tr>\n");
		int n = 0;
		for (String[] v : rows("offenses.txt")) {
			if (v[0].equals(plate) && v[1].equals(type) && v[2].equalsIgnoreCase(engine)) {
				sb.append("<tr class=\"row\">\n<td>").append(++n).append("</td><td>").append(v[3]).append("</td><td><span>").append(v[4])
						.append("</span></td><td>").append(v[5]).append("</td><td><a href=\"#\">").append(v[6]).append("</a></td><td>")
						.append(v[7]).append("</td><td>").append(v[8]).append("</td>\n</tr>\n");
			}
		}
		return res.text(sb.append("</table>\n</body>\n</html>\n").toString(), "GBK");
	}

	// A record whose engine number differs from the one the site holds for the vehicle does not take.
	static Response saveCustomer(Request r, Response res) throws Exception {
		Map<String, String> f = r.form("GBK");
		String plate = f.get("c.vplate_no"), type = f.get("c.nplate_type");
		for (String[] v : rows("offenses.txt"))
			if (v[0].equals(plate) && v[1].equals(type) && !v[2].equalsIgnoreCase(f.get("c.vengine_no")))
				return res.text("<html><body>发动机号不符</body></html>\n", "GBK");
		if (plate != null && plate.length() > 2 && f.get("c.vphone") != null && f.get("c.vphone").length() == 11) {
			customers.add(plate + "|" + type);
			append("customers.txt", plate + "|" + type + "|" + f.get("c.vengine_no"));
			return res.text("<html><body>登记成功</body></html>\n", "GBK");
		}
		return res.text("<html><body>登记信息不完整</body></html>\n", "GBK");
	}

	// The licence site: sfzmhm is the licence number, dabh the file number's last four.
	static Response driverQuery(Request r, Response res) throws Exception {
		String jszh = r.query.get("sfzmhm"), dabh = r.query.get("dabh");
		for (String[] v : rows("drivers.txt")) {
			if (!v[0].equalsIgnoreCase(jszh)) continue;
			if (dabh == null || !v[1].endsWith(dabh)) return res.text("{\"msg\":\"档案编号后四位不一致\"}\n", "UTF-8");
			int no;
			synchronized (StubServer.class) {
				no = ++queries;
			}
			return res.text("{\"QueryNo\":\"Q" + no + "\",\"DRVXM\":\"" + v[2] + "\",\"DRVZJCX\":\"" + v[3] + "\",\"DRVCCLZRQ\":\""
					+ v[4] + "\",\"DRVYXQS\":\"" + v[5] + "\",\"DRVYXQZ\":\"" + v[6] + "\",\"DRVSYRQ\":\"" + v[7]
					+ "\",\"DRVLJJF\":\"" + v[8] + "\",\"DRVZT\":\"" + v[9] + "\"}\n", "UTF-8");
		}
		return res.text("{\"msg\":\"您所查验的驾驶证号在该发证机关不存在\"}\n", "UTF-8");
	}

	// The m.hbgajg.com form: a token on the page, then a check-code image and sslcode for a query.
	static Response hbForm(Response res) throws Exception {
		String session = code(String.valueOf(System.nanoTime()), 16);
		res.cookies.add("PHPSESSID=" + session);
		res.cookies.add("hb_lang=zh");
		String token = session.substring(0, 6) + "/" + session.substring(6);
		return res.text("<html><body><form method=\"post\" action=\"/jt\">\n<input name=\"weifa_troning\" type=\"hidden\" value=\""
				+ token + "\"/>\n</form></body></html>\n", "GBK");
	}

	static Response hbQuery(Request r, Response res) throws Exception {
		Map<String, String> f = r.form("GBK");
		String seed = f.get("weifa_troning") + f.get("CC_JDCWZ_Two") + f.get("CC_JDCWZ_Four");
		res.cookies.add("jdc=" + code(seed, 8));
		return res.text("<html><body>\n<img id='checkcodeimg' alt='验证码'  src='http://m.hbgajg.com/checkcode.php?k=" + code(seed, 8)
				+ "' class='code'/>\n<input type=\"hidden\" id=\"sslcode\" name=\"sslcode\" value=\"" + code(seed, 12)
				+ "\" />\n</body></html>\n", "GBK");
	}

	// Customer-service chat: messages are kept per user; replies wait in a queue until fetched.
	static Response chat(Request r, Response res) throws Exception {
		Map<String, String> f = r.form("UTF-8");
		int n = append("chat-" + f.get("d_userid") + ".txt", f.get("d_message"));
		return res.text("客服已收到您的第" + n + "条消息：" + f.get("d_message"), "UTF-8");
	}

	static Response chatReplies(Request r, Response res) throws Exception {
		List<String> list;
		synchronized (replies) {
			list = replies.remove(r.form("UTF-8").get("d_userid"));
		}
		return res.text(list == null ? "" : String.join("<br>", list), "UTF-8");
	}

	/** The stand-in's own call: queues a reply (d_message) for the user d_userid. */
	static Response queueReply(Request r, Response res) throws Exception {
		Map<String, String> f = r.form("UTF-8");
		f.putAll(r.query);
		synchronized (replies) {
			replies.computeIfAbsent(f.get("d_userid"), k -> new ArrayList<String>()).add(f.get("d_message"));
		}
		return res.text("ok", "UTF-8");
	}

	static Response upload(Request r, Response res) throws Exception {
		String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9);
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int m = part.indexOf("filename=\"");
			if (m < 0) continue;
			String name = new File(part.substring(m + 10, part.indexOf('"', m + 10))).getName();
			String data = part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2);
			File dir = new File(OUT, "uploads");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(data.getBytes(StandardCharsets.ISO_8859_1));
			}
			return res.text("ok", "UTF-8");
		}
		res.status = 400;
		return res;
	}

	// Notices: the counters reported are recorded, the answer comes from notice.xml.
	static Response count(Request r, Response res) throws Exception {
		append("counts.txt", new java.util.TreeMap<String, String>(r.query).toString());
		return res.text(new String(Files.readAllBytes(new File(DATA, System.getProperty("stub.notice", "notice.xml")).toPath()),
				StandardCharsets.UTF_8), "UTF-8");
	}

	static Response areas(Request r, Response res) throws Exception {
		String parent = r.query.containsKey("code") ? r.query.get("code") : "";
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<areas>\n");
		for (String[] v : rows("areas.txt"))
			if ((v.length > 2 ? v[2] : "").equals(parent)) sb.append("<item><area>" + v[1] + "</area><code>" + v[0] + "</code></item>\n");
		return res.text(sb.append("</areas>\n").toString(), "UTF-8");
	}

	static List<String[]> rows(String file) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		for (String l : Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8))
			if (l.length() > 0 && !l.startsWith("#")) list.add(l.split("\\|"));
		return list;
	}

	/** Appends a line to a file under target/stubdata; returns how many lines it now has. */
	static synchronized int append(String file, String line) throws IOException {
		File f = new File(OUT, file);
		try (FileOutputStream out = new FileOutputStream(f, true)) {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).size();
	}

	static Map<String, String> fields(String s, String charset) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), charset), URLDecoder.decode(kv.substring(i + 1), charset));
		}
		return m;
	}

	/** A code of the given length worked out from the seed. */
	static String code(String seed, int length) {
		String h = Integer.toHexString(String.valueOf(seed).hashCode() & 0x7fffffff) + Long.toHexString(String.valueOf(seed).length() * 2654435761L);
		while (h.length() < length) h += h;
		return h.substring(0, length);
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0 && c != '\n';) b.write(c);
		return new String(b.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
	}
}
