/*
 * Robolectric tests of the real-name dialog flow, driven through the LimitUtils singleton. setUp
 * clears any channel callback, initializes the singleton with the activity and a channel string,
 * resumes it and keeps its SharedPreferences so tests can read what a cancel writes. show()
 * asserts the check says a dialog is due, requests it and fetches the newest dialog. showAction
 * also relabels and reveals the action button, because the tests expect the label alone to decide
 * what a click does.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * One instance serves every test, which is why setUp re-initializes it and resets the channel
     * callback each time.
     */
    private final LimitUtils limit = LimitUtils.getInstance();
    private Activity activity;
    private SharedPreferences sp;
    private int channelCalls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        limit.setChannelVerifyInterface(null);
        limit.init(activity, "bradedex");
        limit.onResume();
        sp = limit.getSP();
    }

    @After
    public void tearDown() {
        // The exit path kills the process in ShadowProcess; clearing the record stops a later test
        // from seeing that kill.
        ShadowProcess.clearKilledProcesses();
    }

    /** What Main's 60 s check does. */
    private RealNameDialog show() {
        assertTrue(limit.isShowIDCardView());
        limit.showIDCardView();
        return (RealNameDialog) ShadowDialog.getLatestDialog();
    }

    private RealNameDialog showAction(String label) {
        RealNameDialog dialog = show();
        dialog.actionButton.setText(label);
        dialog.actionButton.setVisibility(View.VISIBLE);
        return dialog;
    }

    @Test
    public void showsRealNameDialogOnce() {
        RealNameDialog dialog = show();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.titleView.getText().toString().isEmpty());
        assertFalse(dialog.messageView.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, dialog.buttonLayout.getVisibility());
        assertEquals("取消", dialog.cancelButton.getText().toString());
        assertEquals("前往实名", dialog.bindButton.getText().toString());
        assertEquals("0", ConfigReader.getInstance().getValue("hide_logo"));
        assertEquals(View.VISIBLE, dialog.findViewById(5).getVisibility());
        // Asking again while the dialog is showing must not create a second one; the newest dialog
        // stays the same instance.
        limit.showIDCardView();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelRecordsLimitOnlyWhenSet() {
        // With only limitMoney set, cancel closes the dialog but writes nothing; with limitCount
        // also set, both values are stored.
        RealNameDialog dialog = show();
        dialog.limitMoney = 100;
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(sp.contains("limitMoney"));

        dialog = show();
        dialog.limitMoney = 100;
        dialog.limitCount = 2;
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(100, sp.getInt("limitMoney", -1));
        assertEquals(2, sp.getInt("limitCount", -1));
    }

    @Test
    public void realNameEntryVerifiesPlayer() {
        RealNameDialog dialog = show();
        dialog.bindButton.performClick();
        assertFalse(dialog.isShowing());
        Dialog entry = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, entry);
        ((EditText) entry.findViewById(1)).setText("张三");
        ((EditText) entry.findViewById(2)).setText("12345");
        // The short number is rejected: the entry stays open and the check still reports a dialog
        // as due. The longer number below is accepted, closing the entry and clearing the check.
        entry.findViewById(3).performClick();
        assertTrue(entry.isShowing());
        assertTrue(limit.isShowIDCardView());

        ((EditText) entry.findViewById(2)).setText("11010519491231002X");
        entry.findViewById(3).performClick();
        assertFalse(entry.isShowing());
        assertFalse(limit.isShowIDCardView());
    }

    @Test
    public void channelVerifiedGoesToChannelCallback() {
        // Counts callback invocations; both the bind button and the action-button label lead here,
        // hence the expected 2.
        limit.setChannelVerifyInterface(() -> channelCalls++);
        RealNameDialog dialog = show();
        dialog.bindButton.performClick();
        assertFalse(dialog.isShowing());
        dialog = showAction("前往实名");
        dialog.actionButton.performClick();
        assertEquals(2, channelCalls);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        limit.setChannelVerifyInterface(null);
        // With no callback but the stored channel-verified flag set, the action button only closes
        // the dialog and opens nothing new.
        sp.edit().putBoolean("isChannelVerfy", true).apply();
        dialog = showAction("前往实名");
        dialog.actionButton.performClick();
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonLabelsDecide() {
        RealNameDialog dialog = showAction("前往实名");
        dialog.actionButton.performClick();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        dialog = show();
        dialog.bindButton.setText("前往绑定");
        dialog.bindButton.performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // The remaining labels only dismiss, and the activity is untouched; the last label below
        // also finishes the activity and kills the process.
        dialog = showAction("确认");
        dialog.actionButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = showAction("知道了");
        dialog.actionButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
