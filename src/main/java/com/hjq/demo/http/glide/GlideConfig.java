package com.hjq.demo.http.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 *    desc   : Glide 全局配置; Glide's annotation processor makes {@code GlideApp} from it
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {
}
