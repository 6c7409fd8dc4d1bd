// Cocos2d-x 引擎的替身：这里没有 GL 线程，runOnGLThread 把任务排进 UI 线程的队列，调用者返回后执行。
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
