// Stand-in for the Google Mobile Ads banner size: the banner is 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    public int getHeightInPixels(Context context) {
        return (int)(50 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
