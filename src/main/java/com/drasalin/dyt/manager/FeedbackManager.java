/*
 * Sends the user's feedback as a form POST and reports the outcome as an event carrying only code
 * and message.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.event.FeedbackResultEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

/**
 * Sends the user's feedback.
 */
public class FeedbackManager {

    private static FeedbackManager instance;

    public static synchronized FeedbackManager getInstance() {
        if (instance == null)
            instance = new FeedbackManager();
        return instance;
    }

    /** Sends the feedback with a phone number to answer to. */
    public void submitFeedback(final String feedContent, final String phone) {
        // The uid is read from UserManager when submitFeedback is called, and no session values
        // are sent; os is always "android".
        ServerReply.request(() -> HttpHelper.post("http://api.portal.example/data/feedback.php",
                HttpHelper.params("content", feedContent, "os", "android", "uid", UserManager.getInstance().getUid(),
                        "mobile", phone)), reply -> {
            FeedbackResultEvent event = new FeedbackResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
