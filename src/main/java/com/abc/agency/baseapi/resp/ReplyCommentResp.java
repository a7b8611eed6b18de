/*
 * Response whose data field holds one comment as a CommentMo.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CommentMo;

public class ReplyCommentResp extends BaseResponse {

    public CommentMo data;
}
