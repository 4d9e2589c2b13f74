/*
 * Carries the result of loading the shop categories as public fields: the server code, a message
 * and the category data.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.BusinessCateInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the shop categories.
 */
public class BusinessCateEvent extends Event {
    public ServerCode code;
    public String message;
    public BusinessCateInfo cateInfo;
}
