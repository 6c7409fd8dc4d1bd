/*
 * Static entry points that log a message and start a WeChat login through WXSDK.login.
 */
package com.ralranor.billiards;

public class Bridge {
	
	public static void loginBtnClick(){
		
		System.out.printf("微信登录》》》");
		WXSDK.login("wechat_sdk_demo_test");
	}
	
    public  static void textFunc(){
       System.out.printf("桥调用成功！！");
    }
 
}
