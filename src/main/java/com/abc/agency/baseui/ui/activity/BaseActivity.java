/*
 * Base activity for screens that follow the presenter pattern. In onCreate it sets the window
 * flags and status-bar tint, then attaches the presenter that getPresenter returns; in onDestroy
 * it disposes every tracked RxJava Disposable and detaches that presenter. Each lifecycle step is
 * logged to Bugly under the subclass's simple name. The IBaseUIView callbacks are empty hooks for
 * subclasses to override. Share actions, and the activity results that come back from them, go
 * through ShareUtil.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.share.IOtherShareData;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.AppUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.utils.SystemBarTintManager;
import com.abc.agency.baseui.utils.helper.Helper;
import com.abc.agency.baseui.utils.share.ShareUtil;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements IBaseUIView {

    /**
     * Created in onCreate, so it is null if read before super.onCreate has run.
     */
    protected SystemBarTintManager tintManager;

    /**
     * Stays null unless a subclass overrides getPresenter; all attach and detach calls are skipped
     * when it is null.
     */
    public P mPresenter;
    /**
     * Created lazily by addDisposable, so it stays null until the first disposable is added.
     */
    protected Set<Disposable> requestDisposable;

    public SystemBarTintManager getTintManager() {
        return tintManager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BuglyLog.d(getClass().getSimpleName(), "onCreate");
        // The translucent flags are added before super.onCreate, so they are already on the window
        // when subclasses call setContentView. They apply below KitKat, or whenever a subclass
        // opts into a custom status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isCustomizeTinBar()) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        // The presenter is attached after super.onCreate but before the tint setup, so a
        // subclass's onCreate code that runs after its own super call sees an attached presenter.
        mPresenter = getPresenter();
        if (mPresenter != null)
            mPresenter.attach(this);
        tintManager = new SystemBarTintManager();
        tintManager.showStatusBar(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        if (!isCustomizeTinBar()) {
            // The value returned is stored in the shared static AppUtil.SYSTEM_TYPE; -1 selects
            // tint colour b1 and any other value selects b7.
            AppUtil.SYSTEM_TYPE = Helper.statusBarLightMode(this);
            if (AppUtil.SYSTEM_TYPE != -1) {
                tintManager.setTintColor(R.color.b7);
            } else {
                tintManager.setTintColor(R.color.b1);
            }
        } else {
            // On the custom status-bar path, false is passed to the light-mode helper and the tint
            // view is hidden. Content is then laid out under the status bar only while
            // isCleanStatusColor returns true, which is the default.
            Helper.statusBarLightMode(this, false);
            tintManager.setStatusBarVisibility(View.GONE);
            if (isCleanStatusColor()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }


    /**
     * 自定义状态栏时是否让布局延伸到状态栏下
     */
    public boolean isCleanStatusColor() {
        return true;
    }

    /**
     * 是否自定义状态栏
     */
    public boolean isCustomizeTinBar() {
        return false;
    }

    /**
     * Override this to supply a presenter; returning null skips both attach and detach.
     */
    protected P getPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        // hideLoading runs on every resume, before super.onResume, so a loading state shown before
        // pausing is cleared on return.
        hideLoading();
        BuglyLog.d(getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        BuglyLog.d(getClass().getSimpleName(), "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        BuglyLog.d(getClass().getSimpleName(), "onRestart");
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        BuglyLog.d(getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        BuglyLog.d(getClass().getSimpleName(), "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BuglyLog.d(getClass().getSimpleName(), "onDestroy");
        // Pending requests are disposed before super.onDestroy, and the presenter is detached only
        // after it.
        cancelAllRequest();
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detach();
    }

    @Override
    public void showLoading(Object... objects) {

    }

    @Override
    public void hideLoading(Object... objects) {

    }

    @Override
    public void onComplete(Object... objects) {

    }

    @Override
    public void onError(Object... objects) {
        // A null varargs array returns without logging; an empty array is still logged.
        if (objects == null) {
            return;
        }
        BuglyLog.e(getClass().getSimpleName(), "onError");
    }

    @Override
    public void onSuccess(Object... objects) {

    }

    @Override
    public void showEmpty(Object... objects) {

    }

    @Override
    public void hideEmpty(Object... objects) {

    }

    @Override
    public void addDisposable(Disposable disposable) {
        // The HashSet is created on first use, and adding the same disposable twice keeps one
        // entry.
        if (requestDisposable == null) {
            requestDisposable = new HashSet<>();
        }
        requestDisposable.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        // Does nothing if no disposable was ever added.
        if (requestDisposable != null) {
            requestDisposable.remove(disposable);
        }
    }

    /**
     * 取消所有请求
     */
    private void cancelAllRequest() {
        // Already-disposed entries are skipped, and the set is cleared afterwards, so a second
        // call does nothing.
        if (requestDisposable != null) {
            for (Disposable disposable : requestDisposable) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            requestDisposable.clear();
        }
    }

    protected void startShareChat(int type, Parcelable data) {
        ShareTargetSelectActivity.startShareTargetSelectActivity(this, type, data);
    }

    protected void startShare(SHARE_MEDIA platform, IOtherShareData data) {
        ShareUtil.startShareMicro(this, platform, data);
        // The analytics event is sent only when the shared data is a MicroMo, and only after the
        // share has been started.
        if (data instanceof MicroMo)
            ABCDotUtil.onEvent("course_weijiang_share_click");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ShareUtil after super, so share callbacks arrive even when
        // a subclass does not handle them.
        ShareUtil.onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * V is inferred at the call site and the cast is unchecked, so a wrong type surfaces as a
     * ClassCastException at the caller.
     */
    public <V extends View> V getView(int id) {
        return findViewById(id);
    }

    public <V extends View> V getView(View parent, int id) {
        return parent.findViewById(id);
    }
}
