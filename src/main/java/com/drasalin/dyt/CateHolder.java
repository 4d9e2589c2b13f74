/*
 * Caches one grid cell's title and image views so recycled cells skip repeated view lookups.
 */
package com.drasalin.dyt;

import android.widget.ImageView;
import android.widget.TextView;

class CateHolder {
    TextView index_gridview_name;
    ImageView index_gridview_image;
    final CatesAdapter adapter;
    CateHolder(CatesAdapter apter){
        adapter=apter;
    }
}
