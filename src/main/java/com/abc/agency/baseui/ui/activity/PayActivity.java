/*
 * Shows one order's title, price and description, taken from the IPayModel in the launch intent,
 * and lets the user pay it with Alipay or WeChat Pay through PayPresenter. The presenter answers
 * through the IPayView callbacks. onAlipay runs the Alipay SDK on a worker thread and sends the
 * outcome back to the main thread through MyHandler. onWxPay sends a request through the WeChat
 * SDK, and its outcome returns later as an RxBus event tagged WX_PAY_RESULT. The page-pay
 * callbacks hand the order to InsteadPayActivity. The selected method is kept in pay_method, which
 * every click reads, and the RxBus registration made in onCreate is released in onDestroy.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.abc.agency.baseapi.mo.pay.IPayModel;
import com.abc.agency.baseapi.mo.pay.PayResult;
import com.abc.agency.baseapi.resp.GetPayResultResp;
import com.abc.agency.baseapi.resp.pay.AliPayResp;
import com.abc.agency.baseapi.resp.pay.WxPagePayResp;
import com.abc.agency.baseapi.resp.pay.WxPayResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.discovery.order.IPayView;
import com.abc.agency.baseui.presenter.discovery.order.PayPresenter;
import com.abc.agency.baseui.utils.CommonUtil;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayActivity extends ActionBarActivity<PayPresenter> implements IPayView {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_buy_other)
    TextView tvBuyOther;
    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.view8)
    View view8;
    @BindView(R.id.tv_count_price)
    TextView tvCountPrice;
    @BindView(R.id.view9)
    View view9;
    @BindView(R.id.textView6)
    TextView textView6;
    @BindView(R.id.view_diver)
    View viewDiver;
    @BindView(R.id.tv_ali_pay)
    TextView tvAliPay;
    @BindView(R.id.iv_aliPay)
    ImageView ivAliPay;
    @BindView(R.id.view_diver_2)
    View viewDiver2;
    @BindView(R.id.tv_wx_pay)
    TextView tvWxPay;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.view_diver_3)
    View viewDiver3;
    @BindView(R.id.activity_go_Pay_class)
    RelativeLayout activityGoPayClass;
    @BindView(R.id.tv_need_to_pay_price)
    TextView tvNeedToPayPrice;

    //pay_method 付款方式
    private int pay_method = ALIPAY;
    /**
     * These are the two values pay_method takes. ALIPAY is also sent as the third argument of
     * getAliPayCharge by the buy-other button, while the submit button sends null there.
     */
    public static final int ALIPAY = 1;
    public static final int WXPAY = 2;
    /**
     * Intent extra key under which startPayActivity stores the model and initData reads it back.
     */
    public static final String PAY_MODEL = "PAY_MODEL";

    /**
     * Marks a message as an Alipay result posted by onAlipay's worker thread. MyHandler ignores
     * messages with any other what.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Used to register the WeChat API in onCreate and as the appId of every PayReq, so both must
     * hold the same value.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI mIwxapi;
    /**
     * Error codes compared in wxPayResult. Any code other than these two is shown as a failure.
     */
    private final static int WX_PAY_SUCCESS = 0;
    private final static int WX_PAY_CANCEL = -2;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * activity, which is the main thread. Messages and delayed posts therefore run on the UI
     * thread.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private IPayModel payModel;

    /**
     * Static, and holds only a WeakReference to the activity, so a pending message does not keep a
     * closed activity in memory. If the activity has already been collected, the message is
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PayActivity> mActivity;

        public MyHandler(PayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        // msg.obj is the Map returned by PayTask.payV2. PayResult wraps it so that
                        // its status can be read.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        activity.setResult(payResult);
                        break;
                }
            }
        }
    }

    /** 支付宝支付成功的号码，其他都是错的 */
    private static final String ALI_PAY_SUCCESS = "9000";

    /**
     * Overloads Activity.setResult(int). If the status equals "9000", it returns RESULT_OK to the
     * caller and closes. Any other status, including null, which TextUtils.equals accepts, only
     * shows the failure toast and leaves the screen open for another attempt.
     */
    public void setResult(PayResult payResult) {
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, ALI_PAY_SUCCESS)) {
            setResult(RESULT_OK);
            ToastUtils.showShort(getString(R.string.pay_success));
            finish();
        } else {
            ToastUtils.showShort(getString(R.string.pay_fail));
        }
    }

    /**
     * The caller's onActivityResult receives requestCode with RESULT_OK only after an Alipay or
     * WeChat payment that this screen reports as successful. The model travels as a Parcelable
     * extra.
     */
    public static void startPayActivity(Activity activity, int requestCode, IPayModel payModel) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(PAY_MODEL, payModel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_pay_class);
        // Binding must come before initData, because initData writes into the bound views.
        ButterKnife.bind(this);
        //bugly
        CrashReport.setUserSceneTag(this, 62976);
        initData();
        initListener();
        // The WeChat API is created and registered here, before any onWxPay callback can call
        // sendReq on it.
        mIwxapi = WXAPIFactory.createWXAPI(this, null);
        mIwxapi.registerApp(APP_ID);
        // Registration lets wxPayResult receive WX_PAY_RESULT events.
        RxBus.get().register(this);
        //dot
        ABCDotUtil.onEvent("pay_enter");
    }

    private void initData() {
        // When the extra is absent, finish() only schedules the close. The return skips filling
        // the views.
        payModel = getIntent().getParcelableExtra(PAY_MODEL);
        if (payModel == null) {
            finish();
            return;
        }
        tvOrderTitle.setText(payModel.getTitle());
        // Each price line formats payModel.getPrice() through R.string.rmb. The total line passes
        // 14 and 18 as the two size arguments of diffSizeString, and the payable line passes 14
        // for both, with the same two colours.
        tvPrice.setText(getString(R.string.rmb, String.valueOf(payModel.getPrice())));
        tvDescription.setText(payModel.getDescription());
        tvCountPrice.setText(CommonUtil.diffSizeString(getString(R.string.count_str),
                getString(R.string.rmb, String.valueOf(payModel.getPrice())),
                14, 18, getResources().getColor(R.color.b3),
                getResources().getColor(R.color.c5)));
        tvNeedToPayPrice.setText(CommonUtil.diffSizeString(getString(R.string.need_pay),
                getString(R.string.rmb, String.valueOf(payModel.getPrice())),
                14, 14, getResources().getColor(R.color.b3),
                getResources().getColor(R.color.c5)));

        // The initial icon state matches the default pay_method, ALIPAY. onClick later switches
        // the icons with setImageResource rather than the selected state.
        ivAliPay.setSelected(true);
        ivWechat.setSelected(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the title and back action are re-applied each time the screen
        // becomes visible. Back closes without setting a result, so the caller sees
        // RESULT_CANCELED.
        titleBar.setTitle(getResources().getString(R.string.verifypay));
        titleBar.setLeftBack(v -> finish());
    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        // Only a GetPayResultResp is acted on here. A data value of 3 opens PayResultActivity and
        // closes this screen, and any other value only shows the failure toast.
        if (args[0] instanceof GetPayResultResp) {
            if (((GetPayResultResp) args[0]).data == 3) {
                ToastUtils.showShort(getString(R.string.pay_success));
                PayResultActivity.startPayResultActivity(this);
                finish();
            } else {
                ToastUtils.showShort(getString(R.string.pay_fail));
            }
        }
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
    }

    /**
     * The two method rows only update pay_method and the icons. Submit and buy-other read
     * pay_method at the moment of the click to choose which presenter request to make.
     */
    @OnClick({R.id.tv_wx_pay, R.id.tv_ali_pay, R.id.tv_submit_order, R.id.tv_buy_other})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ali_pay:
                pay_method = ALIPAY;
                ivAliPay.setImageResource(R.drawable.ic_pay_select);
                ivWechat.setImageResource(R.drawable.ic_pay_un_select);
                ABCDotUtil.onEvent("pay_byAlipay_click");
                ABCDotUtil.onEvent(this, "pay_by_alipay");
                break;
            case R.id.tv_wx_pay:
                pay_method = WXPAY;
                ivWechat.setImageResource(R.drawable.ic_pay_select);
                ivAliPay.setImageResource(R.drawable.ic_pay_un_select);
                ABCDotUtil.onEvent("pay_bywx_chlick");
                ABCDotUtil.onEvent(this, "pay_by_wx");
                break;
            case R.id.tv_submit_order:
                ABCDotUtil.onEvent(this, "pay");
                if (pay_method == ALIPAY) {
                    // Submit sends null as the third argument, while buy-other sends ALIPAY. The
                    // presenter's answers arrive through the IPayView callbacks below.
                    mPresenter.getAliPayCharge(payModel.getSourceType(), payModel.getBizParams(), null);
                } else {
                    mPresenter.getWxPayCharge(payModel.getSourceType(), payModel.getBizParams());
                }
                break;
            case R.id.tv_buy_other:
                if (pay_method == ALIPAY) {
                    mPresenter.getAliPayCharge(payModel.getSourceType(), payModel.getBizParams(), ALIPAY);
                } else {
                    // Buy-other with WeChat selected asks for a page payment, which comes back in
                    // onWxPagePay.
                    mPresenter.getWXPagePay(payModel.getSourceType(), payModel.getBizParams());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected PayPresenter getPresenter() {
        // The presenter receives this activity as its IPayView.
        return new PayPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAlipay(AliPayResp resp) {
        // A null or empty order string does nothing and shows no message. payV2 blocks until the
        // payment UI returns, so it runs on a new thread. Its result map is posted to mHandler so
        // that setResult runs on the main thread.
        if (!TextUtils.isEmpty(resp.data.aliAppPayResult)) {
            new Thread(() -> {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(resp.data.aliAppPayResult, true);
                Message message = new Message();
                message.what = SDK_PAY_FLAG;
                message.obj = result;
                mHandler.sendMessage(message);
            }).start();
        }
    }

    @Override
    public void onWxPay(WxPayResp wxPayResp) {
        // Each field is copied from the server's wxAppPayParam, except appId, which comes from the
        // local APP_ID. sendReq only hands the request to WeChat, and the outcome arrives later in
        // wxPayResult.
        PayReq payReq = new PayReq();
        payReq.appId = APP_ID;
        payReq.partnerId = wxPayResp.data.wxAppPayParam.partnerId;
        payReq.prepayId = wxPayResp.data.wxAppPayParam.prepayId;
        payReq.packageValue = wxPayResp.data.wxAppPayParam.packagee;
        payReq.nonceStr = wxPayResp.data.wxAppPayParam.nonceStr;
        payReq.timeStamp = wxPayResp.data.wxAppPayParam.timeStamp;
        payReq.sign = wxPayResp.data.wxAppPayParam.sign;
        mIwxapi.sendReq(payReq);
    }

    @Override
    public void setOrderStatusError() {
        ToastUtils.showShort(R.string.order_failed);
    }

    @Override
    public void onWxPagePay(WxPagePayResp resp) {
        // The current pay_method and the response data are passed on. This screen then closes
        // without setting a result, so its caller gets RESULT_CANCELED.
        InsteadPayActivity.startInsteadPayActivity(this, payModel, pay_method, resp.data);
        finish();
    }

    @Override
    public void onAliPagePay(String url) {
        // This is the same hand-off as onWxPagePay, but with the URL string in place of the WeChat
        // response data.
        InsteadPayActivity.startInsteadPayActivity(this, payModel, pay_method, url);
        finish();
    }

    /**
     * Runs on the main thread for events tagged WX_PAY_RESULT. On success it closes with
     * RESULT_OK. Cancel, any other code and a null event only show a toast and keep the screen
     * open.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("WX_PAY_RESULT")
            }
    )
    public void wxPayResult(BaseResp baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case WX_PAY_SUCCESS:
                    ToastUtils.showShort(getString(R.string.pay_success));
                    // The 1000 ms delay lets the success toast appear before the screen closes.
                    mHandler.postDelayed(() -> {
                        setResult(RESULT_OK);
                        finish();
                    }, 1000);
                    break;
                case WX_PAY_CANCEL:
                    ToastUtils.showShort(getString(R.string.pay_cancel));
                    break;
                default:
                    ToastUtils.showShort(getString(R.string.pay_fail));
                    break;
            }
        } else {
            ToastUtils.showShort(getString(R.string.pay_fail));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends delivery of WX_PAY_RESULT events, pairing the registration in onCreate.
        RxBus.get().unregister(this);
    }

    private void initListener() {
    }
}
