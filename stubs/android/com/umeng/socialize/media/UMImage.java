/*
 * Stand-in for the UMeng share SDK (no registry serves it): the image of a share, by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
