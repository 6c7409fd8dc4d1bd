// 微信 OAuth 服务器的替身（这里无法访问），运行在本机：GET /sns/oauth2/access_token 用请求里的 code 生成 access_token 和 openid。
// 启动：java -cp target/classes wechat.OAuthServer <端口>
package wechat;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class OAuthServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sns/oauth2/access_token", exchange -> {
			String code = "";
			// Only code is read here, and appid and secret go unchecked; a missing code gets a
			// bare 400 rather than WeChat's errcode JSON.
			for (String param : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				if (param.startsWith("code=")) {
					code = param.substring(5);
				}
			}
			if (code.isEmpty()) {
				exchange.sendResponseHeaders(400, -1);
			} else {
				byte[] body = ("{\"access_token\":\"ACCESS_TOKEN_" + code + "\",\"expires_in\":7200,\"openid\":\"OPENID_" + code + "\"}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
	}
}
