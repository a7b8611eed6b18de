/*
 * Int request codes and string keys for the section edit, create, preview-record and text flows.
 * The codes fall in blocks that start at multiples of 256 (edit 256, create 512, preview record
 * 768, text 1024), so a code in one block never equals a code in another.
 */
package com.abc.agency.baseui.ann;

public class WekeJump {

    public static final int SECTION_EDIT_REQUEST_PREVIEW = 256;
    public static final int SECTION_EDIT_REQUEST_TEXT_PREVIEW = 257;
    public static final int SECTION_EDIT_REQUEST_TEXT_EDIT = 258;
    public static final int SECTION_EDIT_REQUEST_SAVE = 259;

    public static final int SECTION_CREATE_REQUEST_PREVIEW = 512;
    public static final int SECTION_CREATE_REQUEST_TEXT = 513;
    public static final int SECTION_CREATE_REQUEST_SAVE = 514;

    public static final int SECTION_PREVIEW_RECORD_REQUEST_SAVE = 768;

    public static final int SECTION_TEXT_REQUEST_SAVE = 1024;

    /**
     * The remaining strings are keys, and the stored text can differ from the name, e.g.
     * MICRO_WEKE_MO is "micro_weike_mo".
     */
    public static final String SECTION_MO = "section_mo";

    public static final String MICRO_WEKE_ID = "micro_weke_id";


    /**
     * 小节创建&编辑\数据请求类型, eg:保存,预览
     */
    public static final String SECTION_MODE = "section_mode";

    public static final String SECTION_SAVE_REQUEST_MODE = "section_save_request_mode";

    public static final String SECTION_TEXT_CONTENT = "section_text";

    public static final String SECTION_TEXT_REQUEST_MODE = "request_mode";

    public static final String SECTION_TEXT_RESULT_CONTENT = "result_content";

    public static final String MICRO_WEKE_MO = "micro_weike_mo";

    public static final String SECTION_EDIT_ID = "section_edit_id";
}
