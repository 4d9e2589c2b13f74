// Stand-in for the venvy video player SDK (a video player with its own service; not served). The
// layout around the player, brought in front of its siblings.
package cn.com.video.venvy.param;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class JjVideoRelativeLayout extends RelativeLayout {

    public JjVideoRelativeLayout(Context context) {
        super(context);
    }

    public JjVideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts this layout in front of the other views of root, the layout it sits in. */
    public void setJjToFront(RelativeLayout root) {
        bringToFront();
    }
}
