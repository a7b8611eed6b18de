/*
 * Receives WeChat SDK callbacks. Each incoming intent goes to IWXAPI.handleIntent with this
 * activity as the handler. onResp forwards pay results over RxBus and then closes the page.
 */
package com.selvevia.bsmeet.room.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.abc.agency.baseui.ui.activity.PayActivity;
import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页（必须位于 包名.wxapi）：把结果以 RxBus 标签 WX_PAY_RESULT 发给支付页后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, PayActivity.APP_ID);
        // An intent the SDK does not handle closes the page at once.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the activity is reused.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types are not posted, but they still close the page.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.get().post("WX_PAY_RESULT", baseResp);
        }
        finish();
    }
}
