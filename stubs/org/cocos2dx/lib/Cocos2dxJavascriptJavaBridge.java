// Cocos2d-x 引擎的替身：这里没有脚本引擎，evalString 把收到的脚本写进日志。
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

	public static void evalString(String script) {
		Log.i("Cocos2dxJavascriptJavaBridge", script);
	}
}
