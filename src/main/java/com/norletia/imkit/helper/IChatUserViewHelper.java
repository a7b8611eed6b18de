package com.norletia.imkit.helper;

/**
 * 聊天界面为成员助手提供的操作
 */
public interface IChatUserViewHelper {
    /**
     * 在输入框插入“@昵称”
     */
    void insetRemindText(String text);
}
