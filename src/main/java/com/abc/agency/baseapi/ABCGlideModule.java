package com.abc.agency.baseapi;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 模块，Glide 注解处理器据此生成 GlideApp。
 */
@GlideModule
public final class ABCGlideModule extends AppGlideModule {
}
