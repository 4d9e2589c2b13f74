// Stand-in for the Hik live-video SDK's RTSP client (native library; not served). Loading it
// succeeds and does nothing.
package com.hik.mcrsdk.rtsp;

public class RtspClient {

    public static void initLib() {
    }
}
