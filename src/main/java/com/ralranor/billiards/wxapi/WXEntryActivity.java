/*
 * Activity the WeChat app opens to deliver login replies. onCreate hands its intent to
 * WXSDK.wx_api, which calls back into onResp. onResp accepts a successful reply only if its state
 * matches WXSDK.wx_state, reports the outcome through WXSDK.loginCallFunc and closes itself.
 */
package com.ralranor.billiards.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralranor.billiards.WXSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public static int ReqState = -1;

    @Override  
    protected void onCreate(Bundle savedInstanceState)
    {  
        super.onCreate(savedInstanceState);  
        Log.e("tt", "wxEntryActivity onCreate");  
        
        try {  
			// Needs regToWx to have run; if wx_api is null or handling throws, the activity
			// finishes without telling JavaScript anything.
			WXSDK.wx_api.handleIntent(getIntent(), this);  
		} catch (Exception e) {  
			e.printStackTrace();
			finish();
		}    
    }

    @Override  
    public void onReq(BaseReq req) {
    	
    	 System.out.println("Enter the onReq");
     
    	}  
  
    @Override
    public void onResp(BaseResp resp) {  
    	
    	     System.out.println("回调》》》》");
    		 System.out.println("错误信息：" + resp.errCode);
    		 System.out.println(resp.toString());

    		 
    		 String code = "";
    		if (resp.errCode == BaseResp.ErrCode.ERR_OK)
    		{
    			//微信登陆有返回到cocos的     
    			 SendAuth.Resp auth_res = (SendAuth.Resp) resp; 
    			 // The state is cleared before comparing, so a duplicate reply finds null and is
    			 // reported as ERR_AUTH_DENIED with an empty code.
    			 String expectedState = WXSDK.wx_state;
    			 WXSDK.wx_state = null;
    			 if (expectedState != null && expectedState.equals(auth_res.state))
    			 {
    				 code = auth_res.code;
    				 System.out.println("==========code is ===========" + code);
    				 WXSDK.loginCallFunc(code, resp.errCode);
    			 }
    			 else
    			 {
    				 WXSDK.loginCallFunc(code, BaseResp.ErrCode.ERR_AUTH_DENIED);
    			 }
    		}
    		else
    		{
    			 // On cancel or failure, the empty code is passed along with the SDK's own error
    			 // code.
    			 WXSDK.loginCallFunc(code,resp.errCode);
    		}
			
    		 finish();
    		        }
 }
