/*
 * Robolectric tests that launch the game activity from the manifest and check the WeChat login
 * both ways: the click must send a SendAuth request to the fake WeChat, and each reply delivered
 * to WXEntryActivity must reach the game as an NTSDK.wxCallResult script. Scripts are read back
 * from the log that the stubbed engine writes, and printed text from a swapped System.out. Most
 * tests call start first so that AppActivity.app and WXSDK.wx_api exist.
 */
package com.ralranor.billiards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.ralranor.billiards.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import wechat.OAuthServer;

/** 测试扮演微信：包管理器里有带 SDK 所校验签名的 com.tencent.mm，回复是 SDK 自己的 MMessageActV2.send 构造的 intent。 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static final String WECHAT = "com.tencent.mm";

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void installWeChat() throws Exception {
		// Taking the expected signature from the SDK's own private constant lets the fake
		// com.tencent.mm pass the SDK's signature check.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = WECHAT;
		wechat.signatures = new Signature[] { new Signature((String) signature.get(null)) };
		shadowOf(app.getPackageManager()).installPackage(wechat);
	}

	/** 像 Android 一样启动清单里的 launcher activity（README 的启动命令运行这个测试）。 */
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		// Both statics are cleared first so the assertions below prove that this launch set them,
		// not an earlier test.
		AppActivity.app = null;
		WXSDK.wx_api = null;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity started = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ShadowLog.stream = null;
		assertSame(started, AppActivity.app);
		assertNotNull(WXSDK.wx_api);
	}

	@Test
	public void textFuncPrints() throws Exception {
		assertEquals("桥调用成功！！", printedBy(Bridge::textFunc));
	}

	@Test
	public void accessTokenComesFromTheServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL; the stub
		// answers code CODE1 with access_token ACCESS_TOKEN_CODE1.
		HttpServer server = OAuthServer.start(0);
		WXSDK.wx_oauth_server = "http://127.0.0.1:" + server.getAddress().getPort();
		String printed = printedBy(() -> WXSDK.getAccessToken("CODE1"));
		server.stop(0);
		assertTrue(printed, printed.contains("Get请求结果：{\"access_token\":\"ACCESS_TOKEN_CODE1\""));
	}

	static String printedBy(Runnable job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured as UTF-8 so the Chinese text compares exactly, and the old stream is
		// put back after the job.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		job.run();
		System.setOut(out);
		return printed.toString("UTF-8");
	}

	@Test
	public void loginSendsAuthRequestToWeChat() throws Exception {
		start();
		Bridge.loginBtnClick();
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(WECHAT, sent.getComponent().getPackageName());
		SendAuth.Req req = new SendAuth.Req(sent.getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals(WXSDK.wx_state, req.state);
		assertTrue(req.state.startsWith("wechat_sdk_demo_test_"));
	}

	@Test
	public void loginReplyGoesToTheGame() throws Exception {
		start();
		Bridge.loginBtnClick();
		// Each round clicks again for a fresh wx_state, because a matching reply clears it. A
		// matching state passes the code with 0, a foreign state gives an empty code and -4, and
		// errCode -2 comes through with an empty code.
		assertEquals("NTSDK.wxCallResult(\"login\",\"CODE1\",0)", reply(0, WXSDK.wx_state, "CODE1"));
		assertNull(WXSDK.wx_state);
		Bridge.loginBtnClick();
		assertEquals("NTSDK.wxCallResult(\"login\",\"\",-4)", reply(0, "other_state", "CODE2"));
		Bridge.loginBtnClick();
		assertEquals("NTSDK.wxCallResult(\"login\",\"\",-2)", reply(-2, null, null));
	}

	@Test
	public void callJsFunctionEscapesQuotesAndBackslashes() throws Exception {
		start();
		// The argument holds one quote and one backslash. Each must come out preceded by a
		// backslash inside the quoted second argument, so the script stays valid JavaScript.
		WXSDK.callJsFunction("a\"b\\c");
		assertEquals("NTSDK.wxCallResult(\"login\",\"a\\\"b\\\\c\")", evaluated());
	}

	/** 微信的回复作为 WXEntryActivity 的 intent 启动；返回游戏收到的脚本。 */
	String reply(int errCode, String state, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.state = state;
		resp.code = code;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		// Reporting com.tencent.mm as this context's package makes the SDK build the intent as if
		// WeChat had sent it.
		MMessageActV2.send(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return WECHAT;
			}
		}, args);
		Intent intent = shadowOf(app).getNextStartedActivity();
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
		return evaluated();
	}

	static String evaluated() {
		// Idling the main looper runs the scripts that the stub's runOnGLThread queued. If nothing
		// was logged under the bridge tag, get(-1) throws.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
		return logs.get(logs.size() - 1).msg;
	}
}
