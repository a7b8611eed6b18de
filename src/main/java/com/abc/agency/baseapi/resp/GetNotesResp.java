/*
 * Holds one page of notes; DataBean inherits its paging fields from BaseListData and adds the
 * NotesMo content list.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseListData;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.NotesMo;

import java.util.List;

public class GetNotesResp extends BaseResponse{

    public DataBean data;


    public static class DataBean extends BaseListData{

        public List<NotesMo> content;

    }
}
