/*
 * Edits a feedback message and keeps an unsent draft for each user in CacheUtils, under FEEDBACK
 * plus userId. On create, any saved draft is put back into the editor before the text listener is
 * added, so the restore does not set isChanged. Commit sends the text through the presenter. On
 * success, onSuccess deletes the draft and closes the screen. Both back paths go through
 * saveFeedBack, which clears, keeps or asks about the draft depending on the text and isChanged.
 */
package com.abc.agency.baseui.ui.activity.user

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.abc.agency.baseapi.util.SharePreferencesUtil
import com.abc.agency.baseui.ErrorDataResult
import com.abc.agency.baseui.R
import com.abc.agency.baseui.presenter.user.FeedbackPresenter
import com.abc.agency.baseui.ui.activity.ActionBarActivity
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.ac_feedback.*
import org.norletia.common.util.util.CacheUtils
import org.norletia.common.util.util.KeyboardUtils
import org.norletia.common.util.util.SizeUtils

class MyFeedbackActivity : ActionBarActivity<FeedbackPresenter>() {

    var userId: String? = ""
    var isChanged = false
    /**
     * The cache key is this prefix plus userId: an id of 42 gives "feedback42".
     */
    var FEEDBACK = "feedback"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_feedback)
        edit_input?.setHintText(getString(R.string.feed_back_hint))
        edit_input?.setMinHeight(SizeUtils.dp2px(300F))
        edit_input?.setContentMaxLine(20)
        setTitle(R.string.feed_back)
        if (SharePreferencesUtil.getInstance(this).userMo == null) {
            ErrorDataResult.cleanLogin()
            finish()
            return
        }
        // userId must be set before initData, because both restoring and clearing the draft use it
        // to build the key.
        userId = SharePreferencesUtil.getInstance(this).userMo.id.toString()
        initData()
        initListener()
        CrashReport.setUserSceneTag(this, 62976)
    }

    // Restores a previously saved draft for this user
    private fun initData() {
        // The draft is restored only when the cache holds a non-null string for this user.
        if (CacheUtils.getInstance().getString(FEEDBACK + userId) != null) {
            edit_input?.setContentText(CacheUtils.getInstance().getString(FEEDBACK + userId))
        }

    }

    /**
     * The listener is added after initData, so only the user's own edits mark the text as changed.
     */
    private fun initListener() {
        edit_input?.addOnTextChangedListener(object : NoEmojiMultiEditInputView.onTextChangedListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isChanged = true
            }

        })
        // The keyboard is hidden before submitting so it does not stay open over the toast or
        // while the screen closes.
        titleBar.setRightText(getString(R.string.commit)) {
            KeyboardUtils.hideSoftInput(this@MyFeedbackActivity)
            submitFeedBack()
        }

        titleBar.setLeftBack {
            KeyboardUtils.hideSoftInput(this@MyFeedbackActivity)
            saveFeedBack()
        }
    }

    override fun getPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this)
    }

    override fun onSuccess(vararg objects: Any) {
        super.onSuccess(*objects)
        ToastUtils.showShort(R.string.commit_success)
        // The draft is removed only after the server accepts the feedback, so a failed commit
        // keeps the cached text.
        CacheUtils.getInstance().remove(FEEDBACK + userId)
        finish()
    }

    /**
     * super is not called, so the screen closes only through the finish calls inside saveFeedBack.
     */
    override fun onBackPressed() {
        saveFeedBack()
    }

    fun submitFeedBack() {
        if (!TextUtils.isEmpty(edit_input?.getContentText())) {
            // The empty check above guarantees that some text is present, so the "" fallback would
            // only apply if the view were missing.
            mPresenter?.commitFeedBack(edit_input?.getContentText() ?: "")
        } else {
            ToastUtils.showShort(R.string.feed_back_empty)
        }
    }

    fun saveFeedBack() {
        // Empty text deletes any stored draft and exits. Text that was not edited exits and keeps
        // the cache as it is. Edited text opens a dialog where Cancel deletes the draft and Save
        // overwrites it, and both then finish.
        if (!TextUtils.isEmpty(edit_input?.getContentText())) {
            if (isChanged) {
                val alertDialog: AlertDialog = AlertDialog.Builder(this)
                        .setTitle(R.string.is_save_draft)
                        .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                CacheUtils.getInstance().remove(FEEDBACK + userId)
                                finish()
                            }

                        })
                        .setPositiveButton(R.string.save, object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                CacheUtils.getInstance().put(FEEDBACK + userId, edit_input?.getContentText() ?: "")
                                finish()
                            }

                        })
                        .create()
                alertDialog.show()
            } else {
                finish()
            }
        } else {
            CacheUtils.getInstance().remove(FEEDBACK + userId)
            finish()
        }
    }

    companion object {
        fun startMyFeedbackActivity(context: Context) {
            context.startActivity(Intent(context, MyFeedbackActivity::class.java))
        }
    }

}
