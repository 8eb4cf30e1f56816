/*
 * Robolectric tests for VivoLoginView's login flow and for JkUtils' order store. The result
 * callback and the finish callback set in setUp both append to results, so each test checks the
 * exact order of outcomes. idle() runs posted main-looper work between steps, since dialogs and
 * callbacks arrive through it.
 */
package com.bradedex.mao.billing.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bradedex.mao.billing.util.JkUtils;
import com.google.gson.reflect.TypeToken;
import com.ixtenix.talkingfriends.event.EventBus;
import com.quanorix.Initialization;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The generic Map<String, String> type that deserialize needs to rebuild stored orders.
     */
    private static final Type ORDERS = new TypeToken<Map<String, String>>() {}.getType();
    private final List<String> results = new ArrayList<>();
    private final VivoLoginView.VivoLoginResult result = new VivoLoginView.VivoLoginResult() {
        public void onSuccess() { results.add("ok"); }
        public void onFailure(String msg) { results.add(msg); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoLoginView.initLogin(activity);
        // Every login, whatever its outcome, is expected to end with "finish" after the result
        // callback's entry.
        VivoLoginView.setLoginForUnity(() -> results.add("finish"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Login, press vivo_login, then answer the account SDK's dialog with the given button. */
    private void login(int answer) {
        VivoLoginView.Login(activity, result);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(activity.getResources().getIdentifier("vivo_login", "id", activity.getPackageName())).performClick();
        idle();
        // The login dialog has already closed before the account dialog is answered.
        assertFalse(dialog.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        idle();
    }

    @Test
    public void loginSucceeds() {
        // Cleared first, so the final check shows that this login filled it in.
        VivoLoginView.vivoUid = "";
        login(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ok", "finish"), results);
        assertFalse(VivoLoginView.vivoUid.isEmpty());
    }

    @Test
    public void cancelAndLogoutFail() {
        // Negative and neutral answers both fail, each giving the failure message and then
        // "finish".
        login(DialogInterface.BUTTON_NEGATIVE);
        login(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("vivo 登录失败", "finish", "vivo 登录失败", "finish"), results);
    }

    @Test
    public void secondLoginWhileOneRunsDoesNothing() {
        VivoLoginView.Login(activity, result);
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // A second call while the first dialog is up shows no new dialog and adds no second result
        // pair.
        VivoLoginView.Login(activity, result);
        idle();
        assertSame(first, ShadowDialog.getLatestDialog());
        first.findViewById(activity.getResources().getIdentifier("vivo_login", "id", activity.getPackageName())).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("ok", "finish"), results);
    }

    @Test
    public void loginOnAFinishingActivityLetsTheNextLoginShowItsDialog() {
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        // The call on a finishing activity reports nothing, since results hold only one pair, and
        // it does not block the next login.
        VivoLoginView.Login(finishing, result);
        idle();
        login(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ok", "finish"), results);
    }

    @Test
    public void checkOrderFiresPaidOrdersAndClears() {
        List<String> events = new ArrayList<>();
        EventBus.getInstance().removeAllListeners();
        EventBus.getInstance().addListener(9786, (id, param) -> events.add("9786"));
        EventBus.getInstance().addListener(9790, (id, param) -> events.add((String) param));
        JkUtils.lastOrderMap.clear();
        // A first check with no orders must fire nothing, since only three events are counted at
        // the end.
        JkUtils.checkOrder(activity);
        JkUtils.lastOrderMap.put("paid1", "1");
        JkUtils.lastOrderMap.put("paid2", "2");
        JkUtils.lastOrderMap.put("unpaid", "1");
        // Persists the three orders; only two of them are then marked paid.
        JkUtils.saveOrder();
        Initialization.markPaid("paid1", "gold");
        Initialization.markPaid("paid2", "gems");

        JkUtils.checkOrder(activity);
        idle();
        // Expects one 9786 event plus one 9790 event per paid order carrying its item, while the
        // unpaid order fires nothing.
        assertEquals(new HashSet<>(Arrays.asList("9786", "gold", "gems")), new HashSet<>(events));
        assertEquals(3, events.size());
        // The 9786 event comes before the first paid item.
        assertTrue(events.indexOf("9786") < events.indexOf("gold"));
        SharedPreferences prefs = activity.getSharedPreferences(JkUtils.ORDER_NAME, 0);
        // Afterwards the stored map is empty, the unpaid order included.
        assertTrue(((Map<?, ?>) JkUtils.deserialize(prefs.getString(JkUtils.ORDER_KEY, ""), ORDERS)).isEmpty());
    }

    @Test
    public void serializeRoundTripsAndDamagedDataGivesNull() {
        Map<String, String> orders = Map.of("o1", "1", "o2", "2");
        String text = JkUtils.serialize(orders);
        // The text holds no '=' characters, so it is not the map's toString form.
        assertFalse(text.contains("="));
        assertEquals(orders, JkUtils.deserialize(text, ORDERS));
        // Unparseable input gives null instead of throwing.
        assertNull(JkUtils.deserialize("damaged", ORDERS));
    }

    @Test
    public void postJkEventSendsEvent172() {
        JkUtils.postJkEvent("paid");
        // postJkEvent wraps its argument as orderEvent in JSON and passes it on as custom event
        // 172, which shows up here in the Initialization log.
        assertTrue(ShadowLog.getLogsForTag("Initialization").stream()
                .anyMatch(l -> l.msg.equals("customizeEvent 172: {\"orderEvent\":\"paid\"}")));
    }
}
