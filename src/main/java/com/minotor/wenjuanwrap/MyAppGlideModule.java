/*
 * Declares the app's Glide module with no overrides, so Glide defaults apply.
 */
package com.minotor.wenjuanwrap;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

}
