/*
 * Abstract PDF plugin base; its only constructor takes a Context, so every subclass must pass one
 * to super.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;

import com.norletia.core.listener.pub.pdf.ABCIPDFPlugin;

/**
 * PDF 插件基类，ABCLiveSDK.registerPDFPlugin 注册的类通过 (Context) 构造
 */
public abstract class ABCBasePDFPush implements ABCIPDFPlugin {

    public ABCBasePDFPush(Context context) {
    }
}
