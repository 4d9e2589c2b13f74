// Stand-in for the Umeng social SDK's settings (share and sign-in service; not served).
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
    public static String REDIRECT_URL;
}
