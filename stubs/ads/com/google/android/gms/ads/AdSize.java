// Stand-in for the Google Mobile Ads banner size: the banner is 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return (int)(heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
