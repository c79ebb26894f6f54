package com.minotor.wenjuanwrap;

import com.bumptech.glide.module.AppGlideModule;

/**
 * No overrides, so Glide runs with its default configuration.
 */
public final class MyAppGlideModule extends AppGlideModule {

}
