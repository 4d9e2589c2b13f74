/*
 * Reports a tap on a banner page to the adapter's ImageCycleViewListener, passing the ADInfo at
 * the position captured when the page was built, that position and the tapped view.
 */
package com.drasalin.dyt.widget;

import android.view.View;

class ImageCycleAdapterClickListener implements View.OnClickListener {
    final ImageCycleAdapter adapter;
    private final int position;

    ImageCycleAdapterClickListener(ImageCycleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.mImageCycleViewListener.onImageClick((ADInfo) adapter.mAdList.get(position), position, v);
    }
}
