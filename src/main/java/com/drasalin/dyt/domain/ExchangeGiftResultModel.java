package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * The point value is kept as a String, next to a message.
 */
public class ExchangeGiftResultModel implements Serializable{
    public String point;
    public String msg;
}
