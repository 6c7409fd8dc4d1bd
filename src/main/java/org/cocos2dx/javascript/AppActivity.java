/*
 * After the engine's own setup, publishes this activity in the static app and registers with
 * WeChat through WXSDK.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.ralranor.billiards.WXSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	public static AppActivity app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		// 将应用注册到微信，登录需要 wx_api
		WXSDK.regToWx();
	}
}
