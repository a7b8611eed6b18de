/*
 * Callbacks for section upload results: audio or picture success or error, and completion, each
 * given the affected SectionMo.
 */
package com.abc.agency.baseui.presenter.weike;

import com.abc.agency.baseapi.mo.SectionMo;

public interface ISectionUpload {

    void onUploadAudioError(SectionMo sectionMo);

    void onUploadAudioSuccess(SectionMo sectionMo);

    void onUploadPictureSuccess(SectionMo sectionMo);

    void onUploadComplete(SectionMo sectionMo);

    void onUploadPictureError(SectionMo sectionMo);
}
