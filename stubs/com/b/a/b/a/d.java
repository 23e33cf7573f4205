// Shortened name of Universal Image Loader's ImageScaleType; hands on to the served
// universal-image-loader.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d {
    NONE(ImageScaleType.NONE),
    EXACTLY(ImageScaleType.EXACTLY);

    public final ImageScaleType scaleType;

    d(ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
