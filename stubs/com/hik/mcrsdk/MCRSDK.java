// Stand-in for the Hik live-video SDK (native camera streaming library; not served). Setting it
// up succeeds and does nothing; no stream can be played here.
package com.hik.mcrsdk;

public class MCRSDK {

    public static void init() {
    }

    public static void setPrint(int level, String path) {
    }
}
