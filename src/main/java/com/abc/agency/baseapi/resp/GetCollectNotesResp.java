/*
 * Holds one page of collected notes; DataBean inherits its paging fields from BaseListData and
 * adds only the CollectNotesMo content list.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseListData;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CollectNotesMo;

import java.util.List;

/**
 *
 * 我收藏的笔记
 */

public class GetCollectNotesResp extends BaseResponse {

    public DataBean data;

    public static class DataBean extends BaseListData{

        public List<CollectNotesMo> content;



    }
}
