/* Stand-in for the game loop's message queue: messages from the engine's threads to the state machine, run on the UI thread while processing. */
package com.ixtenix.gamelogic;

import android.os.Handler;

public class MessageQueue {
    private final Handler handler;
    private volatile boolean processing;

    public MessageQueue(Handler handler) {
        this.handler = handler;
    }

    public void post(Runnable message) {
        if (processing) {
            handler.post(() -> {
                if (processing) {
                    message.run();
                }
            });
        }
    }

    public void startProcessing() {
        processing = true;
    }

    public void stopProcessing() {
        processing = false;
    }
}
