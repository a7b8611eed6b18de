/*
 * Callback that receives a fetched comment label response.
 */
package com.abc.agency.baseui.presenter.wb;

import com.abc.agency.baseapi.resp.GetCommentLabelResp;

public interface IGetCommentLabel {
    void setCommentLabel(GetCommentLabelResp resp);
}
