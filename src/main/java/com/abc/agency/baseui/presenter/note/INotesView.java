package com.abc.agency.baseui.presenter.note;

import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.presenter.IBaseUIView;

import java.util.List;

/**
 * Callbacks for note listing, deleting, editing and the image upload then insert sequence.
 */
public interface INotesView extends IBaseUIView {
    /**
     * 设置笔记数据
     *
     * @param pageNo
     * @param lessList
     */
    void setNoteListData(int pageNo, List<NotesMo> lessList);

    /**
     * 删除笔记
     * @param noteId
     */
    void delSuccess(long noteId);

    /**
     * 入库成功
     *
     * @param weikeMo
     */
    void insertSuccess(WeikeMo weikeMo);

    /**
     * 入库失败
     *
     * @param weikeMo
     */
    void insertError(WeikeMo weikeMo);

    /**
     * 修改笔记成功
     *
     * @param notesMo
     */
    void updateNoteSuccess(NotesMo notesMo);

    /**
     * 上传进度
     *
     * @param weikeMo
     * @param percent
     */
    void insertProgress(WeikeMo weikeMo, double percent);

    /**
     * 上传图片成功
     * @param weikeMo
     */
    void onUploadImgSuccess(WeikeMo weikeMo,String imgUrl,long noteId);

    /**
     * Called when the image upload fails for the note with noteId.
     */
    void onUploadImgError(WeikeMo weikeMo,long noteId);

}
