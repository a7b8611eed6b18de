/*
 * Edits the text of a mini weke section. The edited text either goes back to the caller or goes to
 * a section-save screen. The caller passes a section mode, a request mode, a micro weke id and the
 * initial text as extras, and initData reads them after initView has created the input. Mode 1,
 * unless the request mode is 258, builds a SectionMo and starts the SECTION_SAVE action. This
 * editor closes once that screen returns OK. Every other case returns the text as "result_content"
 * with RESULT_OK. The back arrow and the hardware back key follow the same branching.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.KeyboardUtils;
import org.norletia.common.util.util.SizeUtils;

public class MiniWekeTextActivity extends ActionBarActivity {
    /**
     * Built fresh on every save from the current mode, the id and the input text.
     */
    private SectionMo mSectionMo;
    private long mMicroWekeId;
    /**
     * Assigned in initView by findViewById, and initData and every click handler depend on it
     * already being set.
     */
    NoEmojiMultiEditInputView editInput;

    private int mSectionMode;
    private int mRequestMode;
    private String mContent;

    /**
     * The request code is also stored as "request_mode" because the branching reads it from the
     * intent extras.
     */
    public static void startMiniWekeTextActivity(final Activity activity, int requestcode, int sectionMode, long microWekeId, String content) {
        Intent mIntent = new Intent(activity, MiniWekeTextActivity.class);
        mIntent.putExtra("section_mode", sectionMode);
        mIntent.putExtra("request_mode", requestcode);
        mIntent.putExtra("micro_weke_id", microWekeId);
        mIntent.putExtra("section_text", content);
        activity.startActivityForResult(mIntent, requestcode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_miniweke_text);
        // initView must run first because initData writes the original text into editInput.
        initView();
        initData();
        CrashReport.setUserSceneTag(this, 62977);

    }

    private void initView() {
        editInput = (NoEmojiMultiEditInputView) findViewById(com.selvevia.bsmeet.room.R.id.edit_input);
        // The minimum height of 500 dp is converted to pixels for the current screen.
        editInput.setMinHeight(SizeUtils.dp2px(500));
        editInput.setContentMaxLine(40);
        setTitle(R.string.add_text);
        setLeftImg(R.drawable.ic_common_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(MiniWekeTextActivity.this);
                // section mode 1, unless opened with request code 258
                if (mSectionMode == 1 && (mRequestMode != 258)) {
                    giveUpSaveSection();
                } else  {
                    // Compares against the text the editor opened with. Unchanged text finishes
                    // without calling setResult, so the caller receives RESULT_CANCELED.
                    if (!editInput.getContentText().equals(mContent))
                        new CommonDialog(MiniWekeTextActivity.this, 1, "文字已经修改，是否保存", "", getString(R.string.give_up), getString(R.string.save), new CommonDialog.DialogListner() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent();
                                intent.putExtra("result_content", editInput.getContentText());
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }).show();
                    else {
                        finish();
                    }
                }
            }
        });
        setRightText(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(MiniWekeTextActivity.this);
                // Empty input shows a one-button dialog whose callbacks do nothing, so the editor
                // stays open.
                if (TextUtils.isEmpty(editInput.getContentText())) {
                    new CommonDialog(MiniWekeTextActivity.this, 0, getString(R.string.please_input_text), "", getString(R.string.confirm), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    if (mSectionMode == 1 && (mRequestMode != 258)) {
                        mSectionMo = new SectionMo();
                        mSectionMo.type = mSectionMode;
                        mSectionMo.microCourseId = mMicroWekeId;
                        mSectionMo.article = editInput.getContentText();
                        // An implicit action made from the package name, so the system chooses
                        // which screen handles the save.
                        Intent mIntent = new Intent(getPackageName() + ".SECTION_SAVE");
                        mIntent.putExtra("section_mo", mSectionMo);
                        // Request code 1024 is matched in onActivityResult, and this editor stays
                        // open until that screen returns.
                        startActivityForResult(mIntent, 1024);
                    } else  {
                        Intent intent = new Intent();
                        intent.putExtra("result_content", editInput.getContentText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

    }

    private void initData() {
        // A missing extra gives -1, which matches neither 1 nor 258. Example: opened without
        // extras, mSectionMode is -1, so confirming returns the text to the caller.
        mSectionMode = getIntent().getIntExtra("section_mode", -1);
        mRequestMode = getIntent().getIntExtra("request_mode", -1);
        mMicroWekeId = getIntent().getLongExtra("micro_weke_id", 0);
        // The original text, used both to fill the editor and as the baseline for change checks.
        mContent = getIntent().getStringExtra("section_text");
        editInput.setContentText(mContent);
    }

    /**
     * Save-or-discard dialog for new sections. Save sends non-empty text to the save screen just
     * as the confirm button does. Empty text only shows a toast and stays open. Give up hides the
     * keyboard and finishes with no result.
     */
    private void giveUpSaveSection() {
        new CommonDialog(this, 1, getString(R.string.give_up_save_section), "", getString(R.string.give_up), getString(R.string.save), new CommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                if (!TextUtils.isEmpty(editInput.getContentText())) {
                    mSectionMo = new SectionMo();
                    mSectionMo.type = mSectionMode;
                    mSectionMo.microCourseId = mMicroWekeId;
                    mSectionMo.article = editInput.getContentText();
                    Intent mIntent = new Intent(getPackageName() + ".SECTION_SAVE");
                    mIntent.putExtra("section_mo", mSectionMo);
                    startActivityForResult(mIntent, 1024);
                } else {
                    ToastUtils.showShort(R.string.please_input_text);
                }
            }

            @Override
            public void onCancel() {
                KeyboardUtils.hideSoftInput(MiniWekeTextActivity.this);
                finish();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the section save screen finished successfully
        if (resultCode == RESULT_OK && requestCode == 1024) {
            // This path closes the editor without setting a result of its own.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns true, so the default finish never runs and the dialog or
        // branch alone decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSectionMode == 1 && (mRequestMode != 258)) {
                giveUpSaveSection();
            } else  {
                if (!editInput.getContentText().equals(mContent))
                    new CommonDialog(MiniWekeTextActivity.this, 1, "文字已经修改，是否保存", "", getString(R.string.give_up), getString(R.string.save), new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.putExtra("result_content", editInput.getContentText());
                            setResult(RESULT_OK, intent);
                            finish();
                        }


                        @Override
                        public void onCancel() {
                            finish();
                        }
                    }).show();
                else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
