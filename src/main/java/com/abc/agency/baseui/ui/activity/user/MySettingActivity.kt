/*
 * Shows the signed-in user's settings screen: the masked phone number, the class reminder and pen
 * type from the server, and the cache size, with each row opening a related screen or action. Data
 * flows from onResume, which asks the presenter for settings, into onSuccess and then setData,
 * which fills the rows and stores the pen type locally. initView must run before any response
 * arrives, because setData reads the reminder labels it loads. Logging out clears local user
 * state, signs out of push and IM, and restarts at the login screen.
 */
package com.abc.agency.baseui.ui.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.abc.agency.baseapi.mo.SettingMo
import com.abc.agency.baseapi.mo.UserMo
import com.abc.agency.baseapi.resp.GetUserSettingResp
import com.abc.agency.baseapi.util.SharePreferencesUtil
import com.abc.agency.baseui.ErrorDataResult
import com.abc.agency.baseui.R
import com.abc.agency.baseui.presenter.user.UserPresenter
import com.abc.agency.baseui.ui.AboutActivity
import com.abc.agency.baseui.ui.PenSettingActivity
import com.abc.agency.baseui.ui.activity.ActionBarActivity
import com.abc.agency.baseui.ui.activity.LoginActivity
import com.abc.agency.baseui.ui.activity.OpenClassRemindActivity
import com.abc.agency.baseui.ui.widget.ArrowItemView
import com.abc.agency.baseui.ui.widget.CommonDialog
import com.abc.agency.baseui.utils.CacheUtils
import com.abc.agency.baseui.utils.CommonUtil
import com.abc.agency.baseui.utils.GlideCacheUtil
import com.norletia.im.core.im.ABCIMClient
import com.norletia.im.core.listener.ABCResultCallback
import com.norletia.im.util.ABCErrorCode
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

class MySettingActivity : ActionBarActivity<UserPresenter>() {

    /**
     * Set only by getPresenter; onResume and loginOut dereference it with !!, so they depend on
     * getPresenter having run first.
     */
    private var userPresenter: UserPresenter? = null
    private var settingMo: SettingMo? = null
    private var userMo: UserMo? = null
    /**
     * Reminder labels loaded in initView and indexed by setData according to the server's notify
     * value.
     */
    private var itemList: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        setContentView(R.layout.ac_setting)
        setTitle(R.string.setting)
        showBackIcon()
        initView()
        // With no stored user the screen falls back to ErrorDataResult.cleanLogin and skips
        // filling the phone row.
        userMo = SharePreferencesUtil.getInstance(this).userMo
        if (userMo == null) {
            ErrorDataResult.cleanLogin()
            return
        }
        findViewById<ArrowItemView>(R.id.arrow_pwd).setTvContent(CommonUtil.replacePhone(userMo!!.mobile),21, resources.getColor(R.color.b4))
        CrashReport.setUserSceneTag(this,62976)
    }

    override fun getPresenter(): UserPresenter {
        userPresenter = UserPresenter(this)
        return userPresenter!!
    }

    override fun onResume() {
        super.onResume()
        userPresenter!!.getUserSettingInfo()
    }

    /**
     * Only a GetUserSettingResp fills the screen; a success with any other first object clears the
     * stored user through cleanUser(true).
     */
    override fun onSuccess(vararg objects: Any) {
        super.onSuccess(*objects)
        if (objects[0] is GetUserSettingResp) {
            setData(objects[0] as GetUserSettingResp)
        } else {
            SharePreferencesUtil.getInstance(this).cleanUser(true)
        }
    }

    fun setData(settingResp: GetUserSettingResp?) {
        settingMo = settingResp!!.data
        if (settingMo == null) {
            return
        }
        // The notify codes do not follow array order: 1 to 3 show entries 0 to 2 and 0 shows entry
        // 3, so notify 2 displays itemList[1]. A value outside 0 to 3 leaves the row text
        // unchanged.
        when (settingMo!!.notify) {
            0 -> findViewById<ArrowItemView>(R.id.arrow_open_class).setTvContent(itemList!![3], 21, resources.getColor(R.color.b4))
            1 -> findViewById<ArrowItemView>(R.id.arrow_open_class).setTvContent(itemList!![0], 21, resources.getColor(R.color.b4))
            2 -> findViewById<ArrowItemView>(R.id.arrow_open_class).setTvContent(itemList!![1], 21, resources.getColor(R.color.b4))
            3 -> findViewById<ArrowItemView>(R.id.arrow_open_class).setTvContent(itemList!![2], 21, resources.getColor(R.color.b4))
        }
        // Pen codes 1 to 5 each pick a fixed label; any other code leaves the row untouched but is
        // still saved by setPenType below.
        when (settingMo!!.pen) {
            1 -> findViewById<ArrowItemView>(R.id.arrow_pen_setting).setTvContent(getString(R.string.type_pen_1), 21, resources.getColor(R.color.b4))
            2 -> findViewById<ArrowItemView>(R.id.arrow_pen_setting).setTvContent(getString(R.string.type_pen_2), 21, resources.getColor(R.color.b4))
            3 -> findViewById<ArrowItemView>(R.id.arrow_pen_setting).setTvContent(getString(R.string.type_pen_3), 21, resources.getColor(R.color.b4))
            4 -> findViewById<ArrowItemView>(R.id.arrow_pen_setting).setTvContent(getString(R.string.bridge_pen), 21, resources.getColor(R.color.b4))
            5 -> findViewById<ArrowItemView>(R.id.arrow_pen_setting).setTvContent(getString(R.string.tsr_pen), 21, resources.getColor(R.color.b4))
        }
        // The cache size is refreshed each time settings arrive, which happens on every onResume.
        setCacheSize()
        SharePreferencesUtil.getInstance(this).setPenType(settingMo!!.pen)
    }

    /**
     * Measures the app's internal cache directory with CacheUtils; if the directory is absent the
     * row shows the no-cache text instead.
     */
    private fun setCacheSize() {
        val cacheDir = cacheDir
        val path = cacheDir.path
        val file =  File(path)
        if (file.exists()) {
            findViewById<ArrowItemView>(R.id.arrow_clean_cache).setTvContent(CacheUtils.getCacheSize(file), 21, resources.getColor(R.color.b4))
        } else {
            findViewById<ArrowItemView>(R.id.arrow_clean_cache).setTvContent(getString(R.string.no_cache_size), 21, resources.getColor(R.color.b4))
        }
    }

    private fun initView() {
        findViewById<ArrowItemView>(R.id.arrow_pen_setting).setTvTitle(R.string.pen_setting)
        findViewById<ArrowItemView>(R.id.arrow_about).setTvTitle(R.string.develop)
        findViewById<ArrowItemView>(R.id.arrow_open_class).setTvTitle(R.string.open_class_remind)
        findViewById<ArrowItemView>(R.id.arrow_pwd).setTvTitle(R.string.pwd_set)
        findViewById<ArrowItemView>(R.id.arrow_feed_back).setTvTitle(R.string.feed_back)
        findViewById<ArrowItemView>(R.id.arrow_clean_cache).setTvTitle(getString(R.string.clean_cache))
        findViewById<ArrowItemView>(R.id.arrow_clean_cache).setDriverVisibility(View.GONE)
        findViewById<ArrowItemView>(R.id.arrow_feed_back).setDriverVisibility(View.GONE)

        // Must be filled before setData runs, since setData indexes this array.
        itemList = resources.getStringArray(R.array.open_class_remind)
    }

    /**
     * Routes a tap by the tapped view's id.
     */
    fun onClick(v: View?) {
        when (v!!.id) {
            R.id.arrow_about -> AboutActivity.startAboutActivity(this)
            R.id.arrow_clean_cache -> {

                val dialog = CommonDialog(this, 1, getString(R.string.sure_clean),"", getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.DialogListner {

                    // Clears the internal cache and Glide's image caches, then shows the no-cache
                    // text without measuring the directory again.
                    override fun onConfirm() {
                        CacheUtils.cleanInternalCache(this@MySettingActivity)
                        GlideCacheUtil.getInstance().clearImageAllCache(this@MySettingActivity)
                        ToastUtils.showShort(getString(R.string.clean_cache_success))
                        findViewById<ArrowItemView>(R.id.arrow_clean_cache).setTvContent(getString(R.string.no_cache_size), 21, resources.getColor(R.color.b4))
                    }

                    override fun onCancel() {

                    }
                })
                dialog.show()
                // Button colours are set after show().
                dialog.setLeftBtnColor(R.color.c1)
                dialog.setRightBtnColor(R.color.b1)
            }
            R.id.arrow_feed_back -> MyFeedbackActivity.startMyFeedbackActivity(this)
            // Passes the current notify code, or 0 when settings have not loaded yet.
            R.id.arrow_open_class -> {
                if (settingMo != null) {
                    OpenClassRemindActivity.startOpenClassRemindActivity(this, settingMo!!.notify)
                } else {
                    OpenClassRemindActivity.startOpenClassRemindActivity(this, 0)
                }
            }
            R.id.arrow_pen_setting -> PenSettingActivity.startPensettingActivity(this)
            R.id.arrow_pwd -> FindPwdActivity.startFindPwdActivity(this, FindPwdActivity.MODE_RESET)
            R.id.btn_login_out -> loginOut()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears the presenter session, re-registers push, wipes the stored user and cached token,
     * then requests IM logout. That logout is asynchronous and its callbacks only log, so
     * navigation to the login screen does not wait for it.
     */
    private fun loginOut() {
        userPresenter!!.loginOut()
        XGPushManager.registerPush(applicationContext, "*")
        SharePreferencesUtil.getInstance(this).cleanUser(false)
        SharePreferencesUtil.getInstance(this).setCacheToken("")
        ABCIMClient.getInstance().loginOut(object : ABCResultCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                LogUtils.i("pq", "logout success")
            }
            override fun onError(error: ABCErrorCode?) {
                LogUtils.i("pq", "logout error")
            }
        })
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK together with CLEAR_TASK empties the current task, so this screen and
        // everything beneath it are removed and Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    companion object {
        /**
         * Launches this screen from any Context.
         */
        fun startSettingActivity(context: Context) {
            context.startActivity(Intent(context, MySettingActivity::class.java))
        }
    }
}
