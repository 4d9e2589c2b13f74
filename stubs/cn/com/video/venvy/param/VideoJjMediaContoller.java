// Stand-in for the venvy video player SDK (a video player with its own service; not served). The
// playing controls: the framework's MediaController.
package cn.com.video.venvy.param;

import android.content.Context;
import android.widget.MediaController;

public class VideoJjMediaContoller extends MediaController {

    public VideoJjMediaContoller(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
