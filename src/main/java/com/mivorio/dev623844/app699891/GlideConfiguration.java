package com.mivorio.dev623844.app699891;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide configuration that selects ARGB_8888 decoding to keep full colour quality.
 */
public class GlideConfiguration
implements com.bumptech.glide.d.a
{
    @Override
    public final void a(GlideBuilder builder)
    {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
