package com.drasalin.dyt.tools;

import android.content.Context;

import com.drasalin.dyt.manager.UserManager;

/**
 * Whether a user is logged in, for the older screens: the one login of UserManager.
 */
public class LoginChecker {

	public boolean isLoggedIn(Context context) {
		return UserManager.getInstance().isLogin();
	}
}
