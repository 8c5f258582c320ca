/*
 * Stand-in for the app's API server (https://api.health.example/oauth2/... and
 * https://api.example/oauth2/...): JDK only, state in memory, on a loopback port.
 * Run: java stubs/server/ApiServer.java [port]   (0 or none takes a free port)
 * The verification codes it "sends by SMS" are printed to its console.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
	// The fields each method that only stores what it is sent requires.
	private static final Map<String, String[]> STORED = Map.of(
			"addPhoneCall", new String[] { "callNo" },
			"addClubNote", new String[] { "clubId", "content" },
			"addClubbbsReply", new String[] { "clubId", "bbsId", "content" },
			"editClubNotice", new String[] { "clubId", "noticeId", "content" });

	public final Map<String, String> codes = new ConcurrentHashMap<>();
	public final Map<String, String> passwords = new ConcurrentHashMap<>();
	public final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
	private final String secret = UUID.randomUUID().toString();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;

	public ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/oauth2/", exchange -> {
			String method = exchange.getRequestURI().getPath().replaceAll(".*/|\\.htm$", "");
			byte[] body = answer(method, params(new String(exchange.getRequestBody().readAllBytes(), UTF_8))).getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private String answer(String method, Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "");
		switch (method) {
		case "getVerCode":
			if (!mobile.matches("1\\d{10}")) {
				return reply("400", "手机号码不正确", "");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": verification code " + code);
			return reply("200", "验证码已发送", "");
		case "checkPassword":
			String password = p.getOrDefault("checkedPassword", "");
			if (!validPassword(password)) {
				return reply("400", "密码为6-20位数字、字母", "");
			}
			int level = 0;
			for (String kind : new String[] { ".*[a-z].*", ".*[A-Z].*", ".*[0-9].*" }) {
				level += password.matches(kind) ? 1 : 0;
			}
			return reply("200", "ok", ",\"passwordLevel\":" + level);
		case "upPasswordCode":
			if (!p.getOrDefault("verCode", "").equals(codes.get(mobile))) {
				return reply("401", "验证码错误", "");
			}
			if (!validPassword(p.getOrDefault("newPassword", ""))) {
				return reply("400", "密码为6-20位数字、字母", "");
			}
			codes.remove(mobile);
			passwords.put(mobile, p.get("newPassword"));
			return reply("200", "密码已修改", "");
		case "login":
			if (!p.getOrDefault("password", "").equals(passwords.get(mobile))) {
				return reply("401", "手机号或密码错误", "");
			}
			return reply("200", "登录成功", ",\"token\":" + quote(UUID.randomUUID().toString()));
		case "getPaySign":
			String order = p.getOrDefault("pay", "");
			if (order.isEmpty()) {
				return reply("400", "缺少订单号", "");
			}
			String signUrl = "out_trade_no=\"" + order + "\"&sign=\"" + UUID.nameUUIDFromBytes((secret + order).getBytes(UTF_8)) + "\"";
			return reply("200", "ok", ",\"signUrl\":" + quote(signUrl));
		default:
			String[] required = STORED.get(method);
			if (required == null) {
				return reply("404", "没有这个接口: " + method, "");
			}
			for (String field : required) {
				if (p.getOrDefault(field, "").isEmpty()) {
					return reply("400", "缺少 " + field, "");
				}
			}
			records.computeIfAbsent(method, k -> new CopyOnWriteArrayList<>()).add(p);
			return reply("200", "已保存", "");
		}
	}

	private static boolean validPassword(String password) {
		return password.matches("[A-Za-z0-9]{6,20}");
	}

	private static String reply(String result, String info, String more) {
		return "{\"result\":" + quote(result) + ",\"info\":" + quote(info) + more + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> params(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API stand-in on http://127.0.0.1:" + server.port());
	}
}
