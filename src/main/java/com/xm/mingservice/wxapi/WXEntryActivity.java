/*
 * Receives the intent WeChat sends back and lets the SDK dispatch it to onReq or onResp. The
 * activity closes itself once the response is handled. Only a successful sign-in response posts
 * its code on the default EventBus.
 */
package com.xm.mingservice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unis.baselibs.eventbus.MessageLoginWrap;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's sign-in callback. A granted sign-in posts MessageLoginWrap; the code WeChat returns
 * stands for the unionid, since exchanging it needs WeChat's server.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // If the intent isn't a WeChat callback, there is nothing to wait for, so the screen
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent() current when WeChat calls back into an instance
        // that is already running.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new MessageLoginWrap(new MessageLoginWrap.WxUser(((SendAuth.Resp) resp).code)));
        }
        // Finishes after every response; denied or cancelled sign-ins post nothing.
        finish();
    }
}
