/*
 * The page's files sit in data.content; Data carries no other field.
 */
package com.norletia.open.api.resp;

import com.norletia.open.api.model.YunPanFileMo;

import java.util.List;

/**
 * 云盘文件列表(分页)
 */
public class YunPanGetFileListResp extends BaseResponse {
    public Data data;

    public static class Data {
        public List<YunPanFileMo> content;
    }
}
