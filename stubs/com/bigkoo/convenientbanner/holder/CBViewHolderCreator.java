// Small replacement for the ConvenientBanner library (a UI library; not served). Makes the holder
// of one banner page.
package com.bigkoo.convenientbanner.holder;

/** createHolder() returns a Holder of the banner's data type. */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
