/* Stand-in for the maker's on-screen debug text: the last lines logged, shown over the game. */
package com.ixtenix.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

public class MultiLineDebugText {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final LinkedList<String> lines = new LinkedList<>();
    private static TextView textView;
    private static int maxLines;

    public static void showMultiLineDebugText(Activity activity, ViewGroup parent, int lines) {
        maxLines = lines;
        textView = new TextView(activity);
        textView.setTextColor(Color.YELLOW);
        textView.setMaxLines(lines);
        parent.addView(textView);
    }

    public static void append(String line) {
        if (textView == null) {
            return;
        }
        synchronized (lines) {
            lines.add(line);
            while (lines.size() > maxLines) {
                lines.removeFirst();
            }
        }
        handler.post(() -> {
            if (textView != null) {
                synchronized (lines) {
                    textView.setText(String.join("\n", lines));
                }
            }
        });
    }
}
