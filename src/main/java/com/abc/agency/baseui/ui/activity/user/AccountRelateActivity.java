/*
 * Lets the user view and create links between their account and three third-party logins through
 * UMShareAPI. On every resume the presenter is asked for the current bind state. onSuccess stores
 * the reply and updates each row's status text and the cached nickname and avatar. Tapping a row
 * opens the bind-info screen when that platform is already bound; otherwise, or before any reply
 * has arrived, it starts that platform's authorization. The authorization listener caches the
 * returned profile and asks the presenter to bind, and a BaseResponse reaching onSuccess then
 * opens the completion screen with the cached nickname.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.resp.ThirdAccountBindResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.presenter.user.AccountRelatePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.ArrowItemView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 账号关联界面
 */
public class AccountRelateActivity extends ActionBarActivity<AccountRelatePresenter> implements IBaseUIView {

    /**
     * Rows for the three platforms, found in initView. updateBindInfo writes their status text.
     */
    private ArrowItemView arrowWeChatItem;
    private ArrowItemView arrowQQItem;
    private ArrowItemView arrowWeiBoItem;
    /**
     * Cached profile per platform. It is filled either from the bind-state reply or from an
     * authorization result, and passed to the bind-info screen when a bound row is tapped.
     */
    private String mWeChatNickName;
    private String mWeChatAvater;
    /**
     * Nickname from the most recent authorization, whichever platform it came from. This is the
     * name the completion screen shows.
     */
    private String mNickName;
    private String mQQNickName;
    private String mQQAvater;
    private String mWeiBoNickName;
    private String mWeiBoAvater;
    /**
     * The last bind-state reply. While it or its data is null, every row is treated as unbound.
     */
    private ThirdAccountBindResp mThirdAccountBindResp;

    public static void startAccountRelateActivity(Activity activity) {
        Intent intent = new Intent(activity, AccountRelateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_account_relate);
        initView();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        showBackIcon();
        setTitle(R.string.user_account);
        arrowWeChatItem = (ArrowItemView) findViewById(R.id.arrow_wechat);
        arrowQQItem = (ArrowItemView) findViewById(R.id.arrow_qq);
        arrowWeiBoItem = (ArrowItemView) findViewById(R.id.arrow_weibo);
        arrowWeChatItem.setCivTitleVisable(true);
        arrowWeChatItem.setCivTitleImageRes(R.drawable.abc_ic_share_wechat);
        arrowQQItem.setCivTitleVisable(true);
        arrowQQItem.setCivTitleImageRes(R.drawable.abc_ic_share_qq);
        arrowWeiBoItem.setCivTitleVisable(true);
        arrowWeiBoItem.setCivTitleImageRes(R.drawable.abc_ic_share_weibo);

        // Platform codes used throughout are 2 for WEIXIN, 3 for QQ and 4 for SINA. They match the
        // codes the auth listener passes to bindThirdAccount.
        arrowWeChatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThirdAccountBindResp != null && mThirdAccountBindResp.data != null) {
                    if (mThirdAccountBindResp.data.bindWx) {
                        //已经绑定微信
                        AccountRelateInfoActivity.startBindInfoActivity(AccountRelateActivity.this, 2, mWeChatNickName, mWeChatAvater);
                    } else {
                        //未绑定微信
                        bindWeixin();
                    }
                } else {
                    //未绑定微信
                    bindWeixin();
                }

            }
        });

        arrowQQItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThirdAccountBindResp != null && mThirdAccountBindResp.data != null) {
                    if (mThirdAccountBindResp.data.bindQQ) {
                        //已经绑定QQ
                        AccountRelateInfoActivity.startBindInfoActivity(AccountRelateActivity.this, 3, mQQNickName, mQQAvater);
                    } else {
                        //未绑定QQ
                        bindQQ();
                    }
                } else {
                    //未绑定QQ
                    bindQQ();
                }
            }
        });

        arrowWeiBoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThirdAccountBindResp != null && mThirdAccountBindResp.data != null) {
                    if (mThirdAccountBindResp.data.bindWeibo) {
                        //已经绑定微博
                        AccountRelateInfoActivity.startBindInfoActivity(AccountRelateActivity.this, 4, mWeiBoNickName, mWeiBoAvater);
                    } else {
                        //未绑定微博
                        bindSinaWeibo();
                    }
                } else {
                    //未绑定微博
                    bindSinaWeibo();
                }
            }
        });
    }


    /**
     * The query runs on every resume rather than once in onCreate, so coming back from
     * authorization or from another screen refreshes the row states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //发送请求，获取第三方的绑定信息
        mPresenter.getThirdBindInfo();
    }

    /**
     * Expects a non-null data object. A bound platform gets the bind text, and its cached nickname
     * and avatar are replaced by the reply's values. An unbound platform gets the bind-immediately
     * text and keeps whatever was cached.
     */
    private void updateBindInfo(ThirdAccountBindResp thirdAccountBindResp) {
        if(thirdAccountBindResp.data.bindQQ){
            arrowQQItem.setTvContent(getString(R.string.bind));
            mQQAvater = thirdAccountBindResp.data.qqAvatarUrl;
            mQQNickName = thirdAccountBindResp.data.qqNickName;
        }else{
            arrowQQItem.setTvContent(getString(R.string.bind_immediately));
        }

        if(thirdAccountBindResp.data.bindWx){
            arrowWeChatItem.setTvContent(getString(R.string.bind));
            mWeChatAvater = thirdAccountBindResp.data.wxAvatarUrl;
            mWeChatNickName = thirdAccountBindResp.data.wxNickName;
        }else{
            arrowWeChatItem.setTvContent(getString(R.string.bind_immediately));
        }

        if(thirdAccountBindResp.data.bindWeibo){
            arrowWeiBoItem.setTvContent(getString(R.string.bind));
            mWeiBoAvater = thirdAccountBindResp.data.weiboAvatarUrl;
            mWeiBoNickName = thirdAccountBindResp.data.weiboNickName;
        }else{
            arrowWeiBoItem.setTvContent(getString(R.string.bind_immediately));
        }

    }

    /**
     * objects[0] decides the case. A ThirdAccountBindResp is the bind-state reply and is tested
     * first, so it wins even if it is also a BaseResponse. Any other BaseResponse is the bind
     * result, and objects[1] must then be the Integer platform code.
     */
    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        if(objects[0] instanceof  ThirdAccountBindResp){
            mThirdAccountBindResp = (ThirdAccountBindResp) objects[0];
            updateBindInfo(mThirdAccountBindResp);
        }else if(objects[0] instanceof  BaseResponse){
            AccountRelateCompleteActivity.startBindCompleteActivity(AccountRelateActivity.this, (Integer)objects[1], mNickName);
        }
    }

    /**
     * One listener serves all three platforms, and onComplete branches on share_media. showLoading
     * runs on start, and hideLoading runs on error or cancel.
     */
    private UMAuthListener umUserInfoistener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null map ends the callback without any bind request.
            if (map == null) return;
            try {
                // For QQ and WEIXIN the unionid is sent as the account id; for SINA it is the uid.
                // Each branch caches the nickname and avatar for its platform and in mNickName
                // before calling bindThirdAccount with the platform code.
                if (share_media == SHARE_MEDIA.QQ) {
                    String openId = map.get("unionid");
                    String nickName = "";
                    String avatar = "";
                    try {
                        nickName = map.get("screen_name");
                        try {
                            avatar = map.get("profile_image_url");
                            String accessToken = map.get("access_token");
                            mQQNickName = nickName;
                            mQQAvater = avatar;
                            mNickName = nickName;
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {
                        nickName = "";
                    }

                    mPresenter.bindThirdAccount(openId, nickName, avatar, 3);
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    String openId = map.get("unionid");
                    String nickName = map.get("screen_name");
                    String avatar = map.get("profile_image_url");
                    String accessToken = map.get("access_token");

                    mWeChatNickName = nickName;
                    mWeChatAvater = avatar;
                    mNickName = nickName;
                    mPresenter.bindThirdAccount(openId, nickName, avatar, 2);

                } else if (share_media == SHARE_MEDIA.SINA) {
                    String nickName = map.get("screen_name");
                    String avatar = map.get("profile_image_url");
                    String id = map.get("uid");

                    mWeiBoNickName = nickName;
                    mWeiBoAvater = avatar;
                    mNickName = nickName;
                    mPresenter.bindThirdAccount(id, nickName, avatar, 4);

                }
            } catch (Exception e) {
                // An exception in any branch is logged through BuglyLog with the class name as
                // tag. If it happened before bindThirdAccount, no bind request is sent.
                BuglyLog.e(getClass().getSimpleName(), e.getMessage());
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hideLoading();
        }
    };

    /**
     * 绑定QQ
     */
    private void bindQQ() {
        // getPlatformInfo starts the platform's authorization and reports the resulting profile to
        // umUserInfoistener.
        UMShareAPI.get(this).getPlatformInfo(AccountRelateActivity.this, SHARE_MEDIA.QQ,
                umUserInfoistener);
    }

    /**
     * 绑定微信
     */
    private void bindWeixin() {
        UMShareAPI.get(this).getPlatformInfo(AccountRelateActivity.this, SHARE_MEDIA.WEIXIN,
                umUserInfoistener);
    }

    /**
     * 绑定微博
     */
    private void bindSinaWeibo() {
        UMShareAPI.get(this).getPlatformInfo(AccountRelateActivity.this, SHARE_MEDIA.SINA,
                umUserInfoistener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the authorization screens are passed on to UMShareAPI, which needs them to
        // deliver the callbacks to umUserInfoistener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected AccountRelatePresenter getPresenter() {
        // Created lazily on the first call; later calls return the same presenter.
        if (mPresenter == null) {
            mPresenter = new AccountRelatePresenter(this);
        }
        return mPresenter;
    }
}
