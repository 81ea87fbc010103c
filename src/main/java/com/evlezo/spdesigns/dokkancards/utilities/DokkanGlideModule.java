package com.evlezo.spdesigns.dokkancards.utilities;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp from it, which the
 * adapters and screens load their images with.
 */
@GlideModule
public final class DokkanGlideModule extends AppGlideModule {
}
