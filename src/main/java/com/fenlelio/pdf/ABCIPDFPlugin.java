package com.fenlelio.pdf;

/**
 * 聊天白板的 PDF 插件
 */
public interface ABCIPDFPlugin {
}
