// Stand-in for the Umeng social SDK's shared image (share and sign-in service; not served).
// Nothing is shared, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
