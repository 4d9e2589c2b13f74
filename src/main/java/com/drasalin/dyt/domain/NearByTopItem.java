package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A shop category shown on the nearby screen.
 */
public class NearByTopItem implements Serializable {

    public String id;
    public String name;
}
