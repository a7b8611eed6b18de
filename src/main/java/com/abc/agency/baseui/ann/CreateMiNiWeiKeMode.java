package com.abc.agency.baseui.ann;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Each mode is its own code from 1 to 7 rather than a bit mask, so combinations such as FONT_PIC
 * cannot be built by OR-ing FONT and PIC.
 */
@IntDef({CreateMiNiWeiKeMode.FONT, CreateMiNiWeiKeMode.PIC, CreateMiNiWeiKeMode.VOICE,
        CreateMiNiWeiKeMode.FONT_PIC, CreateMiNiWeiKeMode.FONT_VOICE, CreateMiNiWeiKeMode.PIC_VOICE,
        CreateMiNiWeiKeMode.ALL})
@Retention(RetentionPolicy.SOURCE)
public @interface CreateMiNiWeiKeMode {

    /**
     * 单一的文字
     */
    int FONT = 1;
    /**
     * 单一的图片
     */
    int PIC = 2;
    /**
     * 单一的语音
     */
    int VOICE = 3;
    /**
     * 文字 and 图片
     */
    int FONT_PIC = 4;
    /**
     * 文字 and 语音
     */
    int FONT_VOICE = 5;
    /**
     * 图片 and 语音
     */
    int PIC_VOICE = 6;
    /**
     * 文字 and 图片 and 语音
     */
    int ALL = 7;
}
