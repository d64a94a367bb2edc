// Stand-in for com.umeng.fb.FeedbackAgent (Umeng feedback SDK): there is no feedback service, so
// syncing and opening the conversation do nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
