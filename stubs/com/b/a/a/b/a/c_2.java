// Shortened name of a Universal Image Loader memory cache; hands on to the served
// universal-image-loader's WeakMemoryCache.
package com.b.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class c_2 extends WeakMemoryCache {
}
