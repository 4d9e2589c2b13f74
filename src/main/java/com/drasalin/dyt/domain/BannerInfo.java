/*
 * Serializable holder of three Strings: title, url and img.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    public String title;
    public String url;
    public String img;
}
