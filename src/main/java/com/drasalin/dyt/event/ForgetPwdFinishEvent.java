package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent when the password has been reset.
 */
public class ForgetPwdFinishEvent extends Event {
}
