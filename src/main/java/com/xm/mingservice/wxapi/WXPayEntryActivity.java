/*
 * Passes WeChat's return intent to the SDK and reacts only to pay responses, closing itself after
 * any response. On success it broadcasts "finish" on the default EventBus and then opens
 * OrderFinishActivity with the order id.
 */
package com.xm.mingservice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.mingservice.services.OrderFinishActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay callback. Success closes the order screens ("finish") and opens the finished order
 * (extData carries its id); cancel and failure only toast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Intents the SDK can't handle close the screen straight away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current when WeChat returns to an instance that is already open.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types fall through to finish() without any message.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Posted before the new screen starts, so the earlier order screens can close
                // while OrderFinishActivity opens on top.
                EventBus.getDefault().post(MessageWrap.getInstance("finish"));
                Intent intent = new Intent(this, OrderFinishActivity.class);
                // extData is the value the app put into its pay request, read back here as the
                // order id.
                intent.putExtra("orderId", ((PayResp) resp).extData);
                startActivity(intent);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
