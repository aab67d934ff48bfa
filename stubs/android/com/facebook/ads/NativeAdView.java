// Stand-in for the ad SDK's NativeAdView: renders a plain empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type { HEIGHT_100, HEIGHT_120 }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
