// Small replacement for the ConvenientBanner library (a UI library; not served). Told which
// banner page was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
