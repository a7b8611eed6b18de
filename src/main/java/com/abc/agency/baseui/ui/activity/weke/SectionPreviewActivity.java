/*
 * A read-only preview screen for one section: it takes a section id from its launch intent, asks
 * the presenter to load that section, and fills the title, up to three labels, a picture pager, an
 * audio player and optional article text once the result arrives in onSuccess. While the audio
 * plays, its progress is mapped through the time list parsed from operationRecord to a picture
 * index, so the pager follows the recording. Sharing is only offered after the section has loaded.
 * It goes through the Umeng share SDK or an in-app chat target, and the SDK reports back through
 * the UMShareListener callbacks.
 */
package com.abc.agency.baseui.ui.activity.weke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.resp.weke.SectionInfoResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.weike.IWeiKeSectionView;
import com.abc.agency.baseui.presenter.weike.WeiKeSectionPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.ui.widget.section.cycleviewpager.PictureViewPager;
import com.abc.agency.baseui.ui.widget.section.record.RecordPlayView;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class SectionPreviewActivity extends ActionBarActivity implements IWeiKeSectionView, ShareDialog.OnItemClickListener, UMShareListener {
    private static final String SECTION_ID = "section_id";
    TextView tvSectionLabelTip;
    TextView tvLabelFirst;
    TextView tvLabelSecond;
    TextView tvLabelThird;
    RelativeLayout rlSectionLabels;
    PictureViewPager pictureViewPager;
    RecordPlayView recordPlayView;
    TextView tvSectionText;
    /**
     * Null until onSuccess delivers a SectionInfoResp; the share paths check it before use.
     */
    private SectionMo mSectionMo;

    /**
     * Holds the loaded image URLs so the full-screen preview can receive the same list the pager
     * shows.
     */
    private ArrayList<String> mSelectPictures = new ArrayList<>();
    private ArrayList<LabelMo> mLabelMos = new ArrayList<>();

    private WeiKeSectionPresenter mWeiKeSectionPresenter;
    private long mSectionId;
    //标签列表
    private ArrayList<TextView> mTvLabelList = new ArrayList<>();
    /**
     * Each pair holds a picture position (first) and the recorded time at which it becomes current
     * (second), both as text, in the order they appear in operationRecord.
     */
    private ArrayList<Pair<String, String>> mAudioPictureSyncList = new ArrayList<>();

    private ShareDialog mShareDialog;

    /**
     * The id travels as a long extra under SECTION_ID, which initData reads back.
     */
    public static void startSectionPreviewActivity(Context context, long sectionId) {
        final Intent intent = new Intent(context, SectionPreviewActivity.class);
        intent.putExtra(SECTION_ID, sectionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_section_preview);
        initView();
        initData();
        CrashReport.setUserSceneTag(this, 62977);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the screen goes away.
        if (recordPlayView != null) {
            recordPlayView.release();
        }
    }

    private void initView() {
        tvSectionLabelTip = (TextView) findViewById(R.id.tv_section_label_tip);
        tvLabelFirst = (TextView) findViewById(R.id.tv_label_first);
        tvLabelSecond = (TextView) findViewById(R.id.tv_label_second);
        tvLabelThird = (TextView) findViewById(R.id.tv_label_third);
        rlSectionLabels = (RelativeLayout) findViewById(R.id.rl_section_labels);
        pictureViewPager = (PictureViewPager) findViewById(R.id.picture_view_pager);
        recordPlayView = (RecordPlayView) findViewById(R.id.record_play_view);
        tvSectionText = (TextView) findViewById(R.id.tv_section_text);
        // The order first, second, third matches the index used when labels are assigned in
        // updateSectionInfo.
        mTvLabelList.add(tvLabelFirst);
        mTvLabelList.add(tvLabelSecond);
        mTvLabelList.add(tvLabelThird);
        pictureViewPager.forceHideRecyclerView(true);
        pictureViewPager.hideDel();
        pictureViewPager.setCanScroll(false);
        showBackIcon();
        setRightImg(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping share before the section has loaded does nothing, because the share
                // payload is built from mSectionMo.
                if (mSectionMo != null) {
                    showShareDialog();
                }
            }
        });

        pictureViewPager.setPictureOptionListener(new PictureViewPager.PictureOptionListener() {
            @Override
            public void onPicViewClick() {
                // Opens the preview on the page the pager currently shows.
                PicturePreviewActivity.startPicPreviewActivity(SectionPreviewActivity.this, -1, mSelectPictures, pictureViewPager.getCurrentPos(), false);
            }

            // The empty callbacks below mean add, replace, delete and page-change events have no
            // effect on this screen.
            @Override
            public void onAddPicture(int styleId) {

            }

            @Override
            public void onPicReplace(int pos) {

            }

            @Override
            public void onPicDel(int position) {

            }

            @Override
            public void onPicPageChange(int position) {

            }
        });

        recordPlayView.setOnPlayListener(new RecordPlayView.OnPlayListener() {
            @Override
            public void onPlayProgress(int progress) {
                int position = getPosition(progress);
                LogUtils.dTag("onPlayProgress", "onPlayProgress: ", progress, position);
                // Only moves the pager when the mapped index differs from the current page, so
                // repeated progress ticks inside one interval do not reset it.
                if (position != pictureViewPager.getCurrentPos()) {
                    //播放时通知列表切换
                    pictureViewPager.setCurrentPos(position);
                }
            }

            //获取当前进度对应的图片位置
            private int getPosition(int progress) {
                int realPos = 0;
                int audioProg;
                // A single entry maps every progress value to its picture, whatever its time.
                if (mAudioPictureSyncList.size() == 1) {
                    return Integer.parseInt(mAudioPictureSyncList.get(0).first);
                }

                // Walks adjacent pairs as intervals. For entries (0,0),(1,5),(2,12) and progress
                // 7000, audioProg is 7: at i=1 the interval is 0–5 and 5 <= 7 but i is not last;
                // at i=2 the interval is 5–12 and it holds 7, so picture 1 is returned.
                for (int i = 1, size = mAudioPictureSyncList.size(); i < size; i++) {
                    int start = Integer.valueOf(mAudioPictureSyncList.get(i - 1).second);
                    int end = Integer.valueOf(mAudioPictureSyncList.get(i).second);
                    audioProg = progress / 1000;
                    // The start is inclusive and the end is exclusive, so a progress exactly at a
                    // boundary time belongs to the later picture.
                    if (start <= audioProg && end > audioProg) {
                        realPos = Integer.parseInt(mAudioPictureSyncList.get(i - 1).first);
                        return realPos;

                    } else if (end <= audioProg) {
                        //到达列表末尾取最后一项做图片位置
                        if (i == size - 1) {
                            return Integer.parseInt(mAudioPictureSyncList.get(i).first);
                        }
                    }
                }

                // Reached for an empty list or a progress before the first recorded time, which
                // both fall back to the first page. Both parts of every entry must be integer
                // text, or parsing throws NumberFormatException.
                return 0;
            }
        });
    }

    private void initData() {
        // A missing extra yields -1, which is still passed to the presenter.
        mSectionId = getIntent().getLongExtra(SECTION_ID, -1);
        // mWeiKeSectionPresenter is only assigned in getPresenter, so this call relies on that
        // having run before onCreate reaches here.
        mWeiKeSectionPresenter.getSectionById(mSectionId);
    }

    private void updateSectionInfo() {
        setTitle(mSectionMo.title);

        // Only three label views exist, so labelBOList is expected to hold at most three entries;
        // index i is used directly on mTvLabelList.
        mLabelMos.addAll(mSectionMo.labelBOList);
        //显示标签
        for (int i = 0; i < mLabelMos.size(); i++) {
            mTvLabelList.get(i).setVisibility(View.VISIBLE);
            mTvLabelList.get(i).setText(mLabelMos.get(i).content);
        }

        // The sync list must be filled before playback starts, since getPosition reads it on every
        // progress tick.
        updateAudioPicSyncData();
        pictureViewPager.setVisibility(View.VISIBLE);
        recordPlayView.setVisibility(View.VISIBLE);
        mSelectPictures.addAll(mSectionMo.imgUrlList);
        pictureViewPager.setPictures(mSectionMo.imgUrlList);
        recordPlayView.setPlayFileUrl(mSectionMo.audioUrl);

        // Without article text the text view is removed from the layout instead of showing an
        // empty block.
        if(!TextUtils.isEmpty(mSectionMo.article)) {
            tvSectionText.setVisibility(View.VISIBLE);
            tvSectionText.setText(mSectionMo.article);
        }
        else {
            tvSectionText.setVisibility(View.GONE);
        }
    }

    private void updateAudioPicSyncData() {
        String recordString = mSectionMo.operationRecord;
        if(recordString != null) {
            // Expects text such as "0:0,1:5,2:12". Comma-separated items are split at ':' into
            // position and time, and items without a ':' are skipped.
            String[] records = recordString.split(",");
            for (String record : records) {
                String[] itemStr = record.split(":");
                if (itemStr.length > 1) {
                    mAudioPictureSyncList.add(new Pair<>(itemStr[0], itemStr[1]));
                }
            }
        }
    }


    @Override
    public void onSuccess(Object... params) {
        super.onSuccess(params);
        // Expects at least one parameter; other response types are ignored here after the base
        // class has handled them.
        if(params[0] instanceof SectionInfoResp) {
            SectionInfoResp sectionInfoResp = (SectionInfoResp)params[0];
            mSectionMo = sectionInfoResp.data;
            updateSectionInfo();
        }
    }

    @Override
    public void onEmpty(Object... params) {

    }

    @Override
    protected BasePresenter getPresenter() {
        if (mWeiKeSectionPresenter == null) {
            mWeiKeSectionPresenter = new WeiKeSectionPresenter(this);
        }
        return mWeiKeSectionPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from external share apps to the share SDK so that its listener
        // callbacks below can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showShareDialog() {
        // The dialog is created once and reused; later taps only show it again if it is not
        // already visible.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mShareDialog.setOnItemClickListener(this);
            mShareDialog.show();
        } else if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    @Override
    public void onShareItemClick(SHARE_MEDIA snsPlatform) {
        // Stops with a toast when the chosen platform's app is not installed, before any share
        // content is built.
        if (!UMShareAPI.get(this).isInstall(this, snsPlatform)) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }

        // Shares a web link titled with the section, and nothing is sent when the section has no
        // shareUrl.
        if (mSectionMo != null && !TextUtils.isEmpty(mSectionMo.shareUrl)) {
            UMWeb web = new UMWeb(mSectionMo.shareUrl);
            web.setTitle(mSectionMo.title);
            web.setDescription(getString(R.string.share_weike, mSectionMo.title));
            web.setThumb(getUMImage(mSectionMo));

            new ShareAction(this).setPlatform(snsPlatform).setCallback(this).withMedia(web).withText(getString(R.string.share_weike, mSectionMo.title)).share();
        }
    }

    @Override
    public void onShareImChat() {
        if (mSectionMo != null) {
            // Hands the whole section to the chat target picker instead of a link.
            ShareTargetSelectActivity.startShareTargetSelectActivity(this, ShareTargetSelectActivity.SHARE_WEI_KE_SECTION, mSectionMo);
        }
    }

    /**
     * Picks a thumbnail drawable by mo.type. Types 4 and 7 use the same image, and any type
     * outside 1–7 returns null.
     */
    public UMImage getUMImage(SectionMo mo) {
        UMImage umImage = null;
        if (mo.type == 1) {
            umImage = new UMImage(this, R.drawable.font_list);
        } else if (mo.type == 4) {
            umImage = new UMImage(this, R.drawable.fontpicvoice_list);
        } else if (mo.type == 5) {
            umImage = new UMImage(this, R.drawable.fontvoice_list);
        } else if (mo.type == 2) {
            umImage = new UMImage(this, R.drawable.pic_list);
        } else if (mo.type == 6) {
            umImage = new UMImage(this, R.drawable.picvoice_list);
        } else if (mo.type == 3) {
            umImage = new UMImage(this, R.drawable.voice_list);
        } else if (mo.type == 7) {
            umImage = new UMImage(this, R.drawable.fontpicvoice_list);
        }

        return umImage;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showLoading();
    }

    @Override
    public void onResult(final SHARE_MEDIA platform) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        hideLoading();
        // The toast is posted through runOnUiThread, while hideLoading runs on whatever thread
        // delivered the error.
        SectionPreviewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        hideLoading();
        // Cancelling on QQ or QZONE hides the loading indicator without showing the cancel toast.
        if (platform != SHARE_MEDIA.QQ && platform != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }
}
