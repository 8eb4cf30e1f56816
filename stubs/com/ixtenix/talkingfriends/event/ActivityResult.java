/* Stand-in for the framework's record of an activity result, handed to the app after the next resume. */
package com.ixtenix.talkingfriends.event;

import android.content.Intent;

public class ActivityResult {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return "ActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")";
    }
}
