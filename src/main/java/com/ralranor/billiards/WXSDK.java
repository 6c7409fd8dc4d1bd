/*
 * Wraps the WeChat OpenSDK login flow. regToWx creates and registers the shared wx_api, and login
 * must come after it because it calls wx_api directly. login sends an auth request tagged with a
 * random state kept in wx_state. WXEntryActivity later checks that state and passes the result to
 * loginCallFunc, which, like callJsFunction, builds a call to NTSDK.wxCallResult and runs it on
 * the Cocos GL thread. getAccessToken exchanges a code over HTTP GET and only logs the body, which
 * getStringByStream reads.
 */
package com.ralranor.billiards;

import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WXSDK 
{
	public static final String wx_appid = "YOUR_WX_APPID"; // FIXME 填移动应用上申请的APPID(不是公众帐号上的appid)
	
	/**
	 * Set by regToWx; login and WXEntryActivity.onCreate call through it, so regToWx must have run
	 * first.
	 */
	public static IWXAPI wx_api = null;
	
	/**
	 * State of the last login request sent; WXEntryActivity compares the reply's state with it and
	 * then clears it, so each state matches at most one reply.
	 */
	public static String wx_state = null;
	
	public static String wx_oauth_server = "https://api.weixin.qq.com"; // 微信 OAuth 服务器的地址

    public static void regToWx() 
    {// 将应用的appId注册到微信  
    	// AppActivity.app serves as the context, and the true argument asks the SDK to check the
    	// app signature.
    	wx_api = WXAPIFactory.createWXAPI(AppActivity.app, wx_appid, true);
    	System.out.println("注册到微信" + wx_appid);
    	wx_api.registerApp(wx_appid); 
    } 
    
    
    static public void callJsFunction(String result){
        System.out.println("微信回调：" + result);
        // 转义引号和反斜杠，避免结果破坏或注入JS代码
        String escaped = result == null ? null : result.replace("\\", "\\\\").replace("\"", "\\\"");
    	// A null result still yields a valid script, because concatenating a null reference writes
    	// the text null inside the quotes.
    	final String script = "NTSDK.wxCallResult(\"login\",\"" +escaped+ "\")";
        // Queued to the GL thread because the script must run where the Cocos JavaScript engine
        // runs.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	//js
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
    
    
    public static void login(String from)
    {
    	System.out.printf("微信登录:");
    	SendAuth.Req req = new SendAuth.Req(); 
    	req.scope = "snsapi_userinfo"; 
    	System.out.printf("微信登录:" + req.scope);
    	// 130 random bits in base 32 give at most 26 digits, so from "wechat_sdk_demo_test" gives
    	// wechat_sdk_demo_test_ followed by up to 26 characters.
    	req.state = from + "_" + new BigInteger(130, new SecureRandom()).toString(32);
    	// Saved before sending so the reply can be matched; a second login overwrites it, and only
    	// the latest request's reply is then accepted.
    	wx_state = req.state;
    	System.out.printf("微信登录:" + req.state);
    	System.out.println("微信登录:" + req);
    	wx_api.sendReq(req);
    }
    
    static public void loginCallFunc(String result, int errCode)
    {
        System.out.println("微信回调：" + result);
        // 转义引号和反斜杠，避免结果破坏或注入JS代码
        String escaped = result == null ? null : result.replace("\\", "\\\\").replace("\"", "\\\"");
    	// Unlike callJsFunction, the error code goes in as a third, unquoted argument, e.g. code
    	// abc with errCode 0 gives NTSDK.wxCallResult("login","abc",0).
    	final String script = "NTSDK.wxCallResult(\"login\",\"" +escaped+ "\"," + errCode + ")";
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	//js
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
   
        /**
   	 * 发送Get请求获取AccessToken
   	 * @param code
   	 */
   		public static void getAccessToken(String code){
   			System.out.printf("发送Get请求获取AccessToken");
   			
   				HttpURLConnection connection = null;
   				try {
   					// Exchanges the login code with grant_type=authorization_code; the 3000 ms
   					// timeouts below bound connecting and reading separately.
   					String url = wx_oauth_server + "/sns/oauth2/access_token?appid=YOUR_WX_APPID&secret=&code="+code+"&grant_type=authorization_code";
   					URL urlObj = new URL(url);
   					connection = (HttpURLConnection)urlObj.openConnection();
   					connection.setConnectTimeout(3000);//设置连接超时时间 
   					connection.setReadTimeout(3000);//设置读取数据超时时间
   					connection.setRequestMethod("GET");//设置请求方法，"POST","GET",必须大写
   						connection.setDoInput(true); 
   						connection.setDoOutput(false); //如果使用post，必须设置DoOutput为true
   						connection.connect();
   					
   					
   					// Blocks until the server answers; a non-200 code becomes an IOException so it
   					// ends in the same catch as network errors.
   					int responseCode = connection.getResponseCode();
   					if(responseCode == HttpURLConnection.HTTP_OK){//响应码为200
   						InputStream inputStream = connection.getInputStream();
   						String str = getStringByStream(inputStream);
   						inputStream.close();
   						// Null here means getStringByStream hit a read or decoding error and
   						// swallowed it.
   						if (str == null) {
   							Log.d("Fail", "失败了");
   						}else{
   						Log.d("succuss", "成功了 ");
   						System.out.printf("Get请求结果：%s",str);
   						}
   					}else{
   						throw new IOException("HTTP error code"+responseCode);
   					}
   					
   				} catch (Exception e) {
   					// Failures are only printed; the caller gets no result or error either way.
   					e.printStackTrace();
   				} finally {
   					// Runs on success and failure alike, but only once a connection was opened.
   					if (connection != null) connection.disconnect();
   				}
   			}  
                  
         public  static String getStringByStream(InputStream in) { 
 			Reader reader;
 			try { 
 				reader = new InputStreamReader(in, "UTF-8"); 
 				char[] rawBuffer = new char[512]; 
 				StringBuffer result = new StringBuffer();
 				int length; 
 				// Reads at most 512 characters per call until read returns -1, so a 1300-character
 				// body needs at least three reads.
 				while ((length = reader.read(rawBuffer)) != -1) { 
 					result.append(rawBuffer, 0, length); 
 					} 
 					return result.toString(); 
 				} catch (UnsupportedEncodingException e) { 
 					e.printStackTrace(); 
 				} catch (IOException e) { 
 					e.printStackTrace(); 
 				} 
 				// Reached only when decoding or reading threw; callers treat null as failure.
 				return null; 
 			}
        
 			}
