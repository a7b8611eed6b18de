/*
 * Started service that uploads the media of one section. startUploadSectionService parcels a
 * SectionMo into the intent, and onStartCommand starts an audio or picture upload on a
 * WeiKeSectionPresenter depending on the section type. The presenter reports back through the
 * ISectionUpload callbacks on this service. Each callback stamps an upload state on the section
 * and posts it on RxBus under "push_section" so subscribers can follow progress.
 */
package com.abc.agency.baseui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseui.presenter.weike.ISectionUpload;
import com.abc.agency.baseui.presenter.weike.WeiKeSectionPresenter;
import com.blankj.utilcode.util.LogUtils;
import com.hwangjr.rxbus.RxBus;

public class UploadSectionService extends Service implements ISectionUpload {

  private static final String SECTION_MO = "section_mo";

  public static void startUploadSectionService(Context context, SectionMo sectionMo) {
    Intent uploadSectionService = new Intent(context, UploadSectionService.class);
    uploadSectionService.putExtra(SECTION_MO, sectionMo);
    context.startService(uploadSectionService);
  }

  private WeiKeSectionPresenter mWeiKeSectionPresenter;

  @Override public void onCreate() {
    super.onCreate();
    // The presenter is built once per service instance, with the service acting as both its
    // context and its upload listener.
    mWeiKeSectionPresenter = new WeiKeSectionPresenter(this, this);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      mSectionMo = intent.getParcelableExtra(SECTION_MO);
      // A missing section, or any type other than 2 to 7, starts no upload.
      if (mSectionMo != null) {
        // types 5, 6, 3, 7 upload audio; types 2, 4 upload pictures
        if (mSectionMo.type == 5
            || mSectionMo.type == 6
            || mSectionMo.type == 3
            || mSectionMo.type == 7) {
          mWeiKeSectionPresenter.getAudioToken(mSectionMo);
        } else if (mSectionMo.type == 2
            || mSectionMo.type == 4) {
          mWeiKeSectionPresenter.getSectionPictureToken(mSectionMo, 0);
        }
      }
    }
    // The base Service result is returned, so restart behaviour is the platform default.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Holds the section from the latest start, and each new start overwrites it.
   */
  private SectionMo mSectionMo;

  @Override public void onUploadAudioSuccess(SectionMo sectionMo) {
    LogUtils.i("upload audio success == ");
    sectionMo.uploadState = SectionMo.UPLOAD_AUDIO_SUCCESS;
    // All five callbacks post under the same tag, so subscribers tell them apart by uploadState.
    RxBus.get().post("push_section", sectionMo);
  }

  @Override public void onUploadAudioError(SectionMo sectionMo) {
    LogUtils.i("upload audio error == ");
    sectionMo.uploadState = SectionMo.UPLOAD_AUDIO_ERROR;
    RxBus.get().post("push_section", sectionMo);
  }

  @Override public void onUploadPictureSuccess(SectionMo sectionMo) {
    LogUtils.i("upload picture success == ");
    sectionMo.uploadState = SectionMo.UPLOAD_PICTURE_SUCESS;
    RxBus.get().post("push_section", sectionMo);
  }

  @Override public void onUploadPictureError(SectionMo sectionMo) {
    LogUtils.i("upload picture error == ");
    sectionMo.uploadState = SectionMo.UPLOAD_PICTURE_ERROR;
    RxBus.get().post("push_section", sectionMo);
  }

  @Override public void onUploadComplete(final SectionMo sectionMo) {
    LogUtils.i("upload section complete == ");
    sectionMo.uploadState = SectionMo.UPLOAD_COMPLETE;
    RxBus.get().post("push_section", sectionMo);
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    // Returning null means the service can only be started, not bound.
    return null;
  }
}
