/*
 * Stands in for a device and the activity manager so the app can be played from stdin. It launches
 * the launcher activity, turns each input line into touches, back presses or waits, then prints
 * new log lines, toasts and visible views. Activities live on a stack of controllers with the top
 * at the head. activities() starts what the top asked for and unwinds finished ones, delivering
 * results through the parallel requestCodes stack. Every command is followed by idle, which runs
 * the looper and this bookkeeping, and then by report, whose counters make each log and toast
 * print only once.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the app's launcher activity and plays the device's part for input lines read from stdin
 * (tap/press/release ID or text, touch X Y in window pixels, swipe left|right|up|down, back, settings, wait MS, quit). After each line it
 * prints what the app logged and what is on screen. Run: mvn -q test-compile exec:exec@host -Dhost.main=host.Play
 */
public class Play {
    /**
     * Live activity controllers, top first. The launcher sits at the bottom and has no request
     * code, so requestCodes holds one entry per activity above it.
     */
    private static final Deque<ActivityController<?>> stack = new ArrayDeque<>();
    private static final Deque<Integer> requestCodes = new ArrayDeque<>();
    /**
     * Counts of log items and toasts that report has already printed.
     */
    private static int logged, toasts;

    public static void main(String[] args) throws Exception {
        // Logs are only collected, not streamed, so report can print them after each command.
        ShadowLog.stream = null;
        // Creates Picasso's content provider, as a device would at app start, before any activity
        // is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        start(launch);
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
            // Everything from # on is dropped and the rest is split on whitespace, so "tap Sign in
            // # login" gives tap, Sign, in. A blank or comment-only line gives an empty first word
            // and is skipped.
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            if (w[0].equals("quit")) break;
            // Runtime failures such as a missing view, a bad number or a missing argument are
            // printed and the loop continues, leaving the app as the command left it.
            try {
                command(w);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            idle(0);
            report();
        }
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        System.out.flush();
        System.exit(0);
    }

    private static void command(String[] w) throws Exception {
        Activity a = top();
        // The words after the command are rejoined so that a view text containing spaces can be
        // named.
        String rest = String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length));
        switch (w[0]) {
            case "tap": {
                // A tap sends down and then up to the view itself, at its centre, without hit
                // testing through its parents.
                View v = view(rest);
                touch(v, MotionEvent.ACTION_DOWN);
                touch(v, MotionEvent.ACTION_UP);
                break;
            }
            case "press": touch(view(rest), MotionEvent.ACTION_DOWN); break;
            case "release": touch(view(rest), MotionEvent.ACTION_UP); break;
            case "touch": {
                float x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2]);
                screen(a, MotionEvent.ACTION_DOWN, x, y);
                screen(a, MotionEvent.ACTION_UP, x, y);
                break;
            }
            case "swipe": {
                View d = a.getWindow().getDecorView();
                // A swipe starts at the window centre and moves half the shorter side. On a 1080
                // by 1920 window, a left swipe starts at 540,960 and moves 108 px per step over
                // five 20 ms steps, ending at 0,960.
                float x = d.getWidth() / 2f, y = d.getHeight() / 2f, dx = 0, dy = 0, len = Math.min(x, y);
                switch (w[1]) {
                    case "left": dx = -len; break;
                    case "right": dx = len; break;
                    case "up": dy = -len; break;
                    case "down": dy = len; break;
                    default: throw new IllegalArgumentException("swipe left|right|up|down");
                }
                screen(a, MotionEvent.ACTION_DOWN, x, y);
                for (int i = 1; i <= 5; i++) {
                    idle(20);
                    screen(a, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5);
                }
                screen(a, MotionEvent.ACTION_UP, x + dx, y + dy);
                break;
            }
            case "back": {
                Dialog top = null;
                // The last dialog in the list is taken as the top one and gets the back press; the
                // activity gets it only when no dialog is shown.
                for (Dialog d : dialogs()) top = d;
                if (top != null) top.onBackPressed(); else a.onBackPressed();
                break;
            }
            case "settings":
                // Selects the options item whose id is named settings in the app package.
                shadowOf(a).clickMenuItem(a.getResources().getIdentifier("settings", "id", a.getPackageName()));
                break;
            case "wait": idle(Long.parseLong(w[1])); break;
            default: System.out.println("? tap|press|release ID, touch X Y, swipe left|right|up|down, back, settings, wait MS, quit");
        }
    }

    /** Runs posted work for ms of the main looper's clock, in real time, as the app's own threads keep real time. */
    private static void idle(long ms) throws InterruptedException {
        // Time advances in 10 ms slices, each with a real 10 ms sleep, so 25 ms runs as 10, 10 and
        // 5. With 0, no slice runs and only due work is done before activities().
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(Math.min(10, ms - t), TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        activities();
    }

    /** The activity manager's part: starts what the app asked for, pauses the one below, returns results. */
    private static void activities() {
        ShadowActivity.IntentForResult next;
        // Each start recorded by the top activity is handled in turn. A new activity becomes the
        // top, so starts it makes during setup are picked up by the same loop.
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // An intent without a component, such as one aimed outside the app, is only printed.
            if (next.intent.getComponent() == null) {
                System.out.println("started outside the app: " + next.intent);
                continue;
            }
            // The current top is paused and stopped before the new one is set up, and the new
            // one's request code is kept until it finishes.
            stack.peek().pause().stop();
            requestCodes.push(next.requestCode);
            start(next.intent);
        }
        // At most one finishing activity is unwound per call.
        if (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<?> done = stack.pop();
            Activity finished = done.get();
            done.pause();
            // The stack is empty here only when the launcher itself finished, and the launcher has
            // no request code to pop.
            int code = stack.isEmpty() ? -1 : requestCodes.pop();
            if (!stack.isEmpty()) {
                // A result is delivered only for a nonnegative request code, using the finished
                // activity's result code and data. This happens before the activity below is
                // restarted and resumed; the finished one is stopped and destroyed afterwards.
                if (code >= 0) shadowOf(top()).receiveResult(finished.getIntent(),
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                stack.peek().restart().resume().visible();
            }
            done.stop().destroy();
            if (stack.isEmpty()) System.out.println("the app has closed");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible. A class that
            // cannot be loaded becomes an IllegalStateException, which the command loop prints.
            stack.push(Robolectric.buildActivity(c, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Callers check that the stack is not empty before calling this.
     */
    private static Activity top() {
        return stack.peek().get();
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are the view's centre in its own space, because the event goes straight
        // to the view.
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void screen(Activity a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // Window coordinates go through the activity, so the view under the point receives them as
        // it would a device touch.
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The shown view with that id name (or else that text), looked for in the shown dialogs first, then in the activity. */
    private static View view(String name) {
        // Dialogs are searched before the activity, so a name present in both finds the dialog's
        // view.
        for (Dialog d : dialogs()) {
            View v = find(d.getWindow().getDecorView(), name);
            if (v != null) return v;
        }
        View v = find(top().getWindow().getDecorView(), name);
        if (v == null) throw new IllegalArgumentException("no shown view " + name);
        return v;
    }

    /** The dialogs shown over the top activity, the last on top. */
    private static List<Dialog> dialogs() {
        List<Dialog> shown = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog without an owner activity counts as shown over whatever activity is on top.
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top())) shown.add(d);
        }
        return shown;
    }

    private static View find(View v, String name) {
        // A hidden view and its whole subtree are skipped.
        if (!v.isShown()) return null;
        if (name.equals(idName(v)) || v instanceof TextView && name.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are searched from last to first, so among siblings the one drawn on top
            // wins.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        // Views with no id, or with a package byte of zero as generated ids have, get no name; a
        // failed lookup also returns null.
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem l = logs.get(logged);
            // Lifecycle messages are not printed, but the counter still moves past them.
            if (l.tag.equals("LifecycleMonitor")) continue;
            // The letter comes from Android's log priority: VERBOSE 2 gives index 1 'V', DEBUG 3
            // 'D', INFO 'I', WARN 'W', ERROR 'E' and ASSERT 7 'A'. Values out of range clamp to
            // index 0 or 6.
            System.out.println("log " + "VVDIWEA".charAt(Math.max(0, Math.min(6, l.type - 1))) + "/" + l.tag + ": " + l.msg
                    + (l.throwable != null ? " " + l.throwable : ""));
        }
        // Only the newest toast text is printed, even when several toasts appeared since the last
        // report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        if (stack.isEmpty()) return;
        System.out.println("screen " + top().getClass().getSimpleName() + ":");
        print(top().getWindow().getDecorView(), "  ");
        for (Dialog d : dialogs()) {
            System.out.println("dialog " + d.getClass().getSimpleName() + ":");
            print(d.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // Shown views with an id from the app's own package are always printed; views with
        // framework or library ids are printed only when they carry text.
        boolean own = id != null && v.getResources().getResourcePackageName(v.getId()).equals(v.getContext().getPackageName());
        if (own || (text != null && text.length() > 0)) {
            System.out.println(indent + (id != null ? id : v.getClass().getSimpleName())
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : "")
                    + (v instanceof ProgressBar ? " progress=" + ((ProgressBar) v).getProgress() : "")
                    + (v.isEnabled() ? "" : " (disabled)"));
        }
        if (v instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in drawing order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
