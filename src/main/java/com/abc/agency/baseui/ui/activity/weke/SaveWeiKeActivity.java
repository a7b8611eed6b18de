/*
 * Screen for naming and classifying a course item (subject, public or private visibility, labels
 * and, in the two mini modes, a cover image) in one of four modes read from the TYPE extra.
 * onCreate binds the views, then initData loads the mode's extras and requests the subject list
 * (plus a random cover in SAVE_MINI_WEI_KE), and initListener wires the clicks. The fields
 * mSubjectMo, currentPropertyMode, currentWeiKeCoverUrl and isNeedUploadImg are written by
 * updateUi, onSuccess, onActivityResult and onTakeResultData, and read by the confirm handler.
 * SAVE_WEI_KE returns the edited WeikeMo to its caller with no request. The other modes send a
 * presenter request, whose reply reaches onSuccess keyed by the same constant.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.resp.DefaultImageResp;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.BaseTakePhotoActivity;
import com.abc.agency.baseui.ui.activity.PrivateSelectActivity;
import com.abc.agency.baseui.ui.activity.SubjectListActivity;
import com.abc.agency.baseui.ui.activity.WeiKeDataPresenter;
import com.abc.agency.baseui.ui.widget.AddCustomLabelView;
import com.abc.agency.baseui.ui.widget.ArrowItemView;
import com.abc.agency.baseui.ui.widget.dialog.PhotoDialog;
import com.abc.agency.baseui.ui.widget.dialog.ToastDialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.tencent.bugly.crashreport.CrashReport;

import org.norletia.common.util.util.KeyboardUtils;

public class SaveWeiKeActivity extends BaseTakePhotoActivity {
    /**
     * Intent key for the long id that SAVE_MINI_WEI_KE needs; when it is absent the value reads as
     * -1 and initData closes the screen.
     */
    public static final String MI_NI_WEI_KE_ID = "MI_NI_WEI_KE_ID";
    private static final int SUBJECT_REQUEST_CODE = 2001;
    private static final int PRIVATE_SELECT_REQUEST_CODE = 2002;
    private EditText mEtName;
    private ArrowItemView mArrowCourseSubject;
    private Button mBtnConfirm;
    private ImageView mIvCover;
    private CardView mCardView;
    private ArrowItemView mArrowCoursePrivate;
    private AddCustomLabelView mLlCourseLabel;


    /**
     * Starts the screen without waiting for a result, carrying both model extras and the mode, so
     * it suits the EDIT modes, which read WEI_KE_LIST_MO.
     */
    public static void startSaveWeiKeActivity(Context mContext, WeikeMo weikeMo, WeKeListResp.ContentBean weiKeListMo, int type) {
        Intent intent = new Intent(mContext, SaveWeiKeActivity.class);
        intent.putExtra(WEI_KE_MO, weikeMo);
        intent.putExtra(WEI_KE_LIST_MO, weiKeListMo);
        intent.putExtra(TYPE, type);
        mContext.startActivity(intent);
    }

    /**
     * Starts the screen for a result: in SAVE_WEI_KE the edited WeikeMo comes back under WEI_KE_MO
     * with RESULT_OK, and in SAVE_MINI_WEI_KE RESULT_OK comes back with no data.
     */
    public static void startSaveWeiKeActivity(Activity mContext, WeikeMo weikeMo, int type, int requestCode) {
        Intent intent = new Intent(mContext, SaveWeiKeActivity.class);
        intent.putExtra(WEI_KE_MO, weikeMo);
        intent.putExtra(TYPE, type);
        mContext.startActivityForResult(intent, requestCode);
    }

    private WeiKeDataPresenter mWeiKeDataPresenter;
    private WeikeMo mWeikeMo;
    private long mMiNiWeiKeId;

    private WeKeListResp.ContentBean mWeiKeListMo;

    private SubjectMo mSubjectMo = null;
    public int mode;
    private ToastDialog saveLoadingDialog;
    private PhotoDialog mPhotoDialog;
    /**
     * Sent as visibility on confirm, passed to PrivateSelectActivity as the current choice, and
     * replaced by that screen's result.
     */
    private int currentPropertyMode = 1;// 1：公开  2：私密
    private String currentWeiKeCoverUrl = "";
    /**
     * Becomes true only in onTakeResultData, where currentWeiKeCoverUrl changes from a server URL
     * to a local compressed path; the mini save and edit requests pass both values.
     */
    private boolean isNeedUploadImg = false;

    public static final String TYPE = "type";
    /**
     * The mode values and these request codes also serve as presenter request codes, which
     * onSuccess reads back from params[0].
     */
    public static final int GET_SUBJECT_LIST = 1365;
    public static final int SAVE_WEI_KE = 0x111;
    public static final int EDIT_WEI_KE = 0x222;
    public static final int SAVE_MINI_WEI_KE = 0x333;
    public static final int EDIT_MINI_WEI_KE = 0x444;
    public static final int GET_RANDOM_IMG = 0x666;

    public static final String WEI_KE_MO = "wei_ke_mo";

    public static final String WEI_KE_LIST_MO = "wei_ke_list_mo";

    public static final String TITLE = "title";
    /**
     * Limit in the weighted units of calculateLengthCn: 20 non-ASCII characters or 40 ASCII ones.
     */
    private static final int MAX_COUNT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_wei_ke);
        // Without a TYPE extra the screen runs as SAVE_WEI_KE.
        mode = getIntent().getIntExtra(TYPE, SAVE_WEI_KE);
        initView();
        initData();
        initListener();
        CrashReport.setUserSceneTag(this, 62976);
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtName.addTextChangedListener(mTextWatcher);
        mArrowCourseSubject = (ArrowItemView) findViewById(R.id.arrow_course_subject);
        mLlCourseLabel = (AddCustomLabelView) findViewById(R.id.ll_course_label);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mCardView = (CardView) findViewById(R.id.card_view);
        mArrowCoursePrivate = (ArrowItemView) findViewById(R.id.arrow_course_private);
    }

    private void initData() {
        // mWeiKeDataPresenter must already be set by getPresenter at this point; the subject list
        // is requested in every mode, but onSuccess only uses it to preselect a default in the
        // save modes.
        mWeiKeDataPresenter.getSubjectList(GET_SUBJECT_LIST);

        if (mode == SAVE_WEI_KE) {
            setTitle(getString(R.string.save_big_wei_ke));
            //编辑微课
            mWeikeMo = getIntent().getParcelableExtra(WEI_KE_MO);
            // finish() does not stop onCreate: after this return initListener still runs, but
            // showBackIcon and the default visibility text are skipped.
            if (mWeikeMo == null) {
                ToastUtils.showShort(R.string.dataerror);
                finish();
                return;
            }
            mEtName.setText(mWeikeMo.name);
            mEtName.setSelection(mEtName.getText().length());
        } else if (mode == EDIT_WEI_KE) {
            setTitle(R.string.edit_wei_ke);
            //编辑微课
            mWeiKeListMo = getIntent().getParcelableExtra(WEI_KE_LIST_MO);
            if (mWeiKeListMo == null) {
                ToastUtils.showShort(R.string.dataerror);
                finish();
                return;
            }
        } else if (mode == SAVE_MINI_WEI_KE) {
            setTitle(R.string.save_mi_ni_wei_ke);
            setCrop(16, 9);
            // This default cover is a server URL, so isNeedUploadImg stays false unless the user
            // later picks a photo.
            mWeiKeDataPresenter.getRandomImgUrl(GET_RANDOM_IMG);
            mCardView.setVisibility(View.VISIBLE);
            //保存微课
            mMiNiWeiKeId = getIntent().getLongExtra(MI_NI_WEI_KE_ID, -1);
            if (mMiNiWeiKeId == -1) {
                ToastUtils.showShort(R.string.dataerror);
                finish();
                return;
            }
        } else if (mode == EDIT_MINI_WEI_KE) {
            setTitle(R.string.edit_mi_ni_wei_ke);
            mCardView.setVisibility(View.VISIBLE);
            //编辑微课
            mWeiKeListMo = getIntent().getParcelableExtra(WEI_KE_LIST_MO);
            if (mWeiKeListMo == null) {
                ToastUtils.showShort(R.string.dataerror);
                finish();
                return;
            }
            // Editing starts from the stored cover URL with isNeedUploadImg false, so an unchanged
            // cover is sent back as-is.
            currentWeiKeCoverUrl = mWeiKeListMo.coverUrl;
            ImageLoaderUtil.loadImage(mIvCover, currentWeiKeCoverUrl);
        }
        showBackIcon();
        // Shows "public" to match the initial currentPropertyMode of 1; in the edit modes updateUi
        // then overwrites it with the stored visibility.
        mArrowCoursePrivate.setTvContent(getString(R.string.public_str), 21, getResources().getColor(R.color.b4));
        if (mode == EDIT_MINI_WEI_KE || mode == EDIT_WEI_KE) {
            // Only the edit modes reach this point with mWeiKeListMo set, because the checks above
            // finish the screen when the extra is missing.
            updateUi(mWeiKeListMo);
        }
    }

    /**
     * 编辑微课时数据显示
     *
     * @param mWeiKeListMo
     */
    private void updateUi(WeKeListResp.ContentBean mWeiKeListMo) {
        // The parameter shadows the field, and the subject lines read this.mWeiKeListMo; the only
        // caller passes the field, so both refer to the same object.
        mEtName.setText(mWeiKeListMo.name);
        mEtName.setSelection(mEtName.getText().length());
        // Building mSubjectMo here is what lets the subject click in the edit modes read
        // mSubjectMo.id without a null check.
        mSubjectMo = new SubjectMo();
        mSubjectMo.id = this.mWeiKeListMo.subjectId;
        mSubjectMo.name = this.mWeiKeListMo.subjectStr;
        int showType = mWeiKeListMo.visibility;
        // Visibility 2 shows as private, and any other value, 0 for example, is treated as public
        // (mode 1).
        if (showType == 1) {
            currentPropertyMode = 1;
            mArrowCoursePrivate.setTvContent(getString(R.string.public_str), 21, getResources().getColor(R.color.b4));
        } else if (showType == 2) {
            currentPropertyMode = 2;
            mArrowCoursePrivate.setTvContent(getString(R.string.private_str), 21, getResources().getColor(R.color.b4));
        } else {
            currentPropertyMode = 1;
            mArrowCoursePrivate.setTvContent(getString(R.string.public_str), 21, getResources().getColor(R.color.b4));
        }
        mArrowCourseSubject.setTvContent(mWeiKeListMo.subjectStr, 21, getResources().getColor(R.color.b4));
        if (mWeiKeListMo.labelBOList != null && mWeiKeListMo.labelBOList.size() > 0) {
            // Each stored label is added to the label view, and getAllLabelStr later gathers them
            // back into the string that confirm sends.
            for (LabelMo mode : mWeiKeListMo.labelBOList) {
                mLlCourseLabel.addLabelText(mode.content);
            }
        }
    }

    @Override
    public void onSuccess(Object... params) {
        super.onSuccess(params);
        // params[0] is the request code given to the presenter call, and params[1] carries the
        // response object when there is one.
        int type = (int) params[0];
        if (type == GET_SUBJECT_LIST) {
            if (params[1] instanceof SubjectListResp) {
                SubjectListResp subjectListResp = (SubjectListResp) params[1];
                // Only the save modes take the server default, so the edit modes keep the subject
                // set by updateUi; if no subject has defult == 1, mSubjectMo stays null.
                if (mode == SAVE_MINI_WEI_KE || mode == SAVE_WEI_KE) {
                    for (SubjectMo mode : subjectListResp.data) {
                        if (mode.defult == 1) {
                            mSubjectMo = mode;
                            mArrowCourseSubject.setTvContent(mSubjectMo.name, 21, getResources().getColor(R.color.b4));
                            break;
                        }
                    }
                }
            }
        } else if (type == EDIT_MINI_WEI_KE) {
            ToastUtils.showShort(R.string.save_success);
            finish();
        } else if (type == EDIT_WEI_KE) {
            ToastUtils.showShort(R.string.save_success);
            // 通知微课列表页刷新数据
            RxBus.get().post("wei_ke_edit_success", Integer.parseInt("1"));
            finish();
        } else if (type == SAVE_MINI_WEI_KE) {
            ToastUtils.showShort(R.string.save_success);
            // Reports success to a caller that used startActivityForResult, without any data.
            setResult(RESULT_OK);
            finish();
        } else if (type == GET_RANDOM_IMG) {
            DefaultImageResp defaultImageResp = (DefaultImageResp) params[1];
            ImageLoaderUtil.loadImage(mIvCover, defaultImageResp.data);
            // The URL is stored as well as shown so that the mini save request sends it as the
            // cover.
            currentWeiKeCoverUrl = defaultImageResp.data;
        }
    }

    private void initListener() {
        mArrowCourseSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == EDIT_WEI_KE || mode == EDIT_MINI_WEI_KE) {
                    // In the edit modes, updateUi has always set mSubjectMo; in the save modes it
                    // may still be null, so -1 is passed to mean that nothing is selected.
                    SubjectListActivity.startSubjectListActivity(SaveWeiKeActivity.this, SUBJECT_REQUEST_CODE, mSubjectMo.id);
                } else {
                    SubjectListActivity.startSubjectListActivity(SaveWeiKeActivity.this, SUBJECT_REQUEST_CODE, mSubjectMo != null ? mSubjectMo.id : -1);
                }
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseName = mEtName.getText().toString().trim();
                // The name is trimmed first, so a name of spaces only is rejected like an empty
                // one.
                if (TextUtils.isEmpty(courseName)) {
                    ToastUtils.showShort(R.string.wei_ke_name_not_non);
                } else {
                    KeyboardUtils.hideSoftInput(SaveWeiKeActivity.this);
                    // 大微课保存
                    if (mode == SAVE_WEI_KE) {
                        // 内容修改
                        mWeikeMo.name = courseName;
                        // 分类修改
                        if (mSubjectMo != null) {
                            mWeikeMo.subjectId = mSubjectMo.id;
                            mWeikeMo.subjectStr = mSubjectMo.name;
                        }
                        mWeikeMo.courseLabelStr = mLlCourseLabel.getAllLabelStr();
                        mWeikeMo.visibility = currentPropertyMode;
                        Intent intent = new Intent();
                        intent.putExtra(WEI_KE_MO, mWeikeMo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (mode == EDIT_WEI_KE) { // 大微课编辑
                        mWeiKeListMo.name = courseName;
                        if (mSubjectMo != null) {
                            mWeiKeListMo.subjectId = mSubjectMo.id;
                            mWeiKeListMo.subjectStr = mSubjectMo.name;
                        }
                        mWeiKeListMo.visibility = currentPropertyMode;
                        mWeiKeListMo.courseLabelStr = mLlCourseLabel.getAllLabelStr();
                        // Large items have no cover card, so this call always passes no upload and
                        // an empty cover.
                        mWeiKeDataPresenter.upDateWeiKeInfo(EDIT_WEI_KE, mWeiKeListMo.id, mWeiKeListMo.subjectId,
                                mWeiKeListMo.name, mWeiKeListMo.courseLabelStr, false, "", mWeiKeListMo.visibility);
                    } else if (mode == SAVE_MINI_WEI_KE) {
                        // 微课保存
                        if (mSubjectMo != null) {
                            // Without a chosen subject, -1 is sent as the subject id.
                            mWeiKeDataPresenter.createMiNiWeKe(SAVE_MINI_WEI_KE, mMiNiWeiKeId, courseName,
                                    mSubjectMo.id, mLlCourseLabel.getAllLabelStr(),currentPropertyMode,isNeedUploadImg,currentWeiKeCoverUrl);
                        } else {
                            mWeiKeDataPresenter.createMiNiWeKe(SAVE_MINI_WEI_KE, mMiNiWeiKeId, courseName, -1,
                                    mLlCourseLabel.getAllLabelStr(),currentPropertyMode,isNeedUploadImg,currentWeiKeCoverUrl);
                        }
                    } else if (mode == EDIT_MINI_WEI_KE) {
                        mWeiKeListMo.name = courseName;
                        if (mSubjectMo != null) {
                            mWeiKeListMo.subjectId = mSubjectMo.id;
                            mWeiKeListMo.subjectStr = mSubjectMo.name;
                        }
                        mWeiKeListMo.visibility = currentPropertyMode;
                        mWeiKeListMo.courseLabelStr = mLlCourseLabel.getAllLabelStr();
                        // Sends the current cover path or URL, with isNeedUploadImg telling the
                        // presenter whether it is a local file.
                        mWeiKeDataPresenter.upDateWeiKeInfo(EDIT_MINI_WEI_KE, mWeiKeListMo.id, mWeiKeListMo.subjectId,
                                mWeiKeListMo.name, mWeiKeListMo.courseLabelStr, isNeedUploadImg, currentWeiKeCoverUrl, mWeiKeListMo.visibility);
                    }
                }
            }
        });

        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(SaveWeiKeActivity.this);
                // Hides the keyboard first so that it does not stay over the photo dialog.
                showPhotoDialog();
            }
        });

        mArrowCoursePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current mode so the picker can show it; the choice comes back in
                // onActivityResult under "property_mode".
                PrivateSelectActivity.startPrivateSelectActivity(SaveWeiKeActivity.this, currentPropertyMode, PRIVATE_SELECT_REQUEST_CODE);
            }
        });
    }

    /**
     * The dialog cannot be cancelled by the user and is kept in a field so that onDestroy can
     * dismiss it.
     */
    protected void showSaveLoading(String message) {
        saveLoadingDialog = new ToastDialog(this);
        saveLoadingDialog.setText(message);
        saveLoadingDialog.setCancelable(false);
        saveLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away, because a dialog still showing after
        // its activity is destroyed leaks its window.
        if (saveLoadingDialog != null) {
            saveLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the earlier subject and visibility stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == SUBJECT_REQUEST_CODE) {
                if (data != null) {
                    if (data.getParcelableExtra("subject") != null) {
                        if (mArrowCourseSubject != null) {
                            mSubjectMo = data.getParcelableExtra("subject");
                            mArrowCourseSubject.setTvContent(mSubjectMo.name, 21, getResources().getColor(R.color.b4));
                        }
                    }

                }
            } else if (requestCode == PRIVATE_SELECT_REQUEST_CODE) {
                if (data != null) {
                    // A missing extra means public (1), and any value other than 1 is shown as
                    // private.
                    currentPropertyMode = data.getIntExtra("property_mode", 1);
                    if (currentPropertyMode == 1) {
                        mArrowCoursePrivate.setTvContent(getString(R.string.public_str), 21, getResources().getColor(R.color.b4));
                    } else {
                        mArrowCoursePrivate.setTvContent(getString(R.string.private_str), 21, getResources().getColor(R.color.b4));
                    }
                }
            }
        }
    }

    /**
     * Keeps the name at or under MAX_COUNT weighted units by cutting characters off the end of the
     * text after each change.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        // editStart starts at 0, and once the loop has trimmed text it becomes nonzero, so later
        // calls skip the raw-length check.
        private int editEnd;
        private int editStart;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editEnd = mEtName.getText().length();
            if (editStart == 0) {
                if (calculateLengthIgnoreCnOrEn(s.toString()) > MAX_COUNT) {
                    editStart = MAX_COUNT;
                    editEnd = s.toString().length();
                }
            }
            // The watcher removes itself while deleting, because s.delete would otherwise call
            // afterTextChanged again inside this loop.
            mEtName.removeTextChangedListener(mTextWatcher);
            // 超出长度时逐个删除末尾字符
            while (calculateLengthCn(s.toString()) > MAX_COUNT) {
                ToastUtils.showShort(R.string.wei_ke_name_to_long, String.valueOf(MAX_COUNT));
                editStart = editEnd - 1;
                // This always removes the last character of the text, wherever the cursor is.
                s.delete(editStart, editEnd);
                editEnd--;
            }
            mEtName.addTextChangedListener(mTextWatcher);
        }


    };

    /**
     * 判断字符串长度
     *
     * @param text
     * @return
     */
    private int calculateLengthIgnoreCnOrEn(CharSequence text) {
        // Each char counts as 1, so the result equals text.length().
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            int newLen = 1;
            len += newLen;
        }
        return len;
    }

    /**
     * 计算字符长度，一个汉字算1，一个（数字/字符/英文等）算0.5
     *
     * @param text
     * @return
     */
    private long calculateLengthCn(CharSequence text) {
        double valueLength = 0;
        // A character outside the BMP takes two chars in Java, and both are 127 or above, so an
        // emoji counts as 2.
        for (int i = 0; i < text.length(); i++) {
            /* 获取一个字符 */
            char c = text.charAt(i);
            // Chars 1 to 126 count as half; char 0 and char 127 count as a whole.
            if (c > 0 && c < 127) {
                valueLength += 0.5;
            } else {
                valueLength += 1;
            }
        }
        // 进位取整
        return Math.round(valueLength);
    }

    /**
     * 获得presenter
     *
     * @return
     */
    @Override
    protected BasePresenter getPresenter() {
        // The presenter is kept in mWeiKeDataPresenter so that initData and the click handlers can
        // call it directly.
        mWeiKeDataPresenter = new WeiKeDataPresenter(this);
        return mWeiKeDataPresenter;
    }

    @Override
    public void onTakeResultData(@NonNull String compressPath) {
        if (null != mPhotoDialog) {
            mPhotoDialog.dismiss();
        }
        currentWeiKeCoverUrl = compressPath;
        isNeedUploadImg = true;
        ImageLoaderUtil.loadImage(mIvCover, compressPath);
    }

    @Override
    protected void showPhotoDialog() {
        // A new dialog is built on each call, with this activity registered to receive the photo
        // result through onTakeResultData.
        mPhotoDialog = new PhotoDialog(this, R.style.ActionSheetDialogStyle);
        mPhotoDialog.setOnTakePhotoResultListener(this);

        if (mPhotoDialog.isShowing())
            mPhotoDialog.dismiss();
        else
            mPhotoDialog.show();
    }
}
