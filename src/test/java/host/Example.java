/*
 * Drives three groups of library calls, each in its own Robolectric activity, and prints what each
 * call produced. billing() and ads() post work to the paused main looper, run it with idle(), and
 * then act on the latest dialog or view that work created. css() points the HTTP client at a local
 * CssServer and records every listener callback in a shared list. After each call, cssPrint waits
 * for those results, prints them and clears them, and returns the first one so a later call can
 * parse it. The parts share static library singletons and Robolectric shadow state, so they run in
 * the fixed order of main().
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.bradedex.mao.billing.impl.VivoLoginView;
import com.bradedex.mao.billing.util.JkUtils;
import com.ixtenix.talkingfriends.event.EventBus;
import com.quanorix.android.game.core.network.OkHttpManger;
import com.quanorix.android.game.sdk.css.helper.ImagePickerHelper;
import com.quanorix.android.game.sdk.css.manager.ModuleManager;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener;
import com.quanorix.android.game.sdk.css.open.listener.OnInitializeListener;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigMediaControll;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigParameter;
import cssserver.CssServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Library example: mvn -q test-compile exec:exec@host -Dhost.main=host.Example; one static method per part. */
public class Example {
    /**
     * Runs the parts in sequence. Each builds its own activity, but singletons such as
     * ModuleManager and EventBus keep whatever earlier parts registered.
     */
    public static void main(String[] args) throws Exception {
        billing();
        css();
        ads();
    }

    /**
     * Runs every task already due on the main looper. Under the paused looper mode set by Host,
     * posted work such as showing a dialog does not run until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void billing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initLogin comes before the callback and Login. The callback reads VivoLoginView.vivoUid
        // only when it fires, so it prints the value left by the login flow.
        VivoLoginView.initLogin(activity);
        VivoLoginView.setLoginForUnity(() -> System.out.println("login finished, vivoUid=" + VivoLoginView.vivoUid));
        VivoLoginView.Login(activity, null);
        // Lets the login dialog appear before the latest dialog is fetched; without this,
        // getLatestDialog could return null or an older dialog.
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        // The button is found by the resource name "vivo_login" in the app package. getIdentifier
        // returns 0 when no such id exists, and findViewById would then give null.
        login.findViewById(activity.getResources().getIdentifier("vivo_login", "id", activity.getPackageName())).performClick();
        idle();
        // The click above leads to an alert dialog, which is confirmed here with its positive
        // button. Each step idles so the next dialog exists before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Listeners are added before checkOrder so that any event it raises with these ids is
        // printed; the second listener also prints the event parameter.
        EventBus.getInstance().addListener(9786, (id, param) -> System.out.println("event 9786"));
        EventBus.getInstance().addListener(9790, (id, param) -> System.out.println("event 9790 sku=" + param));
        // checkOrder runs once with whatever is stored, then again after two entries are put into
        // lastOrderMap and saved, with the serialized orderStr printed in between.
        JkUtils.checkOrder(activity);
        JkUtils.lastOrderMap.put("order-1", "1");
        JkUtils.lastOrderMap.put("order-2", "2");
        JkUtils.saveOrder();
        System.out.println("saved orders: " + JkUtils.orderStr);
        JkUtils.checkOrder(activity);
        idle();
        // Reads the stored map back from the preferences under ORDER_KEY, using a Gson TypeToken
        // for Map<String, String>, after the second checkOrder and its idle.
        System.out.println("orders left: " + JkUtils.deserialize(JkUtils.mPreferences.getString(JkUtils.ORDER_KEY, ""),
                new com.google.gson.reflect.TypeToken<java.util.Map<String, String>>() {}.getType()));
    }

    /** Customer-service SDK: every public call of ModuleManager against the replacement server. */
    static void css() throws Exception {
        // The base URL is read from the started server and set before the first ModuleManager
        // call, so every request below reaches this server.
        CssServer server = CssServer.start(0);
        OkHttpManger.setBaseUrl(server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        ModuleManager mm = ModuleManager.getInstance();
        // Both listeners only append to results. Because cssPrint clears that list after each
        // call, each printed block holds the callbacks of one call.
        mm.addCustomServiceListener(new OnCustomServiceListener() {
            public void onSuccess(int type, String response) {
                results.add("onSuccess(" + type + ") " + response);
            }

            public void onFailure(int type, int code, String msg) {
                results.add("onFailure(" + type + ", " + code + ") " + msg);
            }
        });
        mm.setInitializeListener(new OnInitializeListener() {
            public void onInitSuccess() {
                results.add("onInitSuccess");
            }

            public void onInitFailure(int code, String msg) {
                results.add("onInitFailure(" + code + ") " + msg);
            }
        });
        // The config uses the server's own app id, key and platform id, and setUser adds the
        // player before setConfig, which reports through onInitSuccess or onInitFailure.
        ConfigParameter config = new ConfigParameter(CssServer.APP_ID, CssServer.APP_KEY, CssServer.PLATFORM_ID, false);
        config.setUser("player-token", "s1", "r1", "Ginger");
        mm.setConfig(activity, config);
        cssPrint("setConfig", results);

        mm.getFaqTypeList();
        cssPrint("getFaqTypeList", results);
        mm.faqSearchById(1, 1, 5);
        cssPrint("faqSearchById(1, 1, 5)", results);
        mm.faqSearchByContent("account", 1, 5);
        cssPrint("faqSearchByContent(\"account\", 1, 5)", results);
        mm.faqEvaluate(101, OnCustomServiceListener.FaqEvaluation.USEFUL);
        cssPrint("faqEvaluate(101, USEFUL)", results);

        // The screenshot gets four bytes so it is not empty, while extra stays an empty file; both
        // exist on disk so their file URIs resolve.
        File shot = File.createTempFile("screenshot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        File extra = File.createTempFile("extra", ".png");
        mm.openAlbum(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // openAlbum starts an activity for a result. Its recorded intent is reused so that
        // receiveResult answers that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        // Two images come back through ClipData: the first as a raw URI with an empty label, the
        // second added as another item.
        picked.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(shot)));
        picked.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(extra)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        cssPrint("openAlbum (two images picked)", results);
        // Removes the second image by its path, so the following ticket is created with the pick
        // list as it stands after this deletion.
        mm.deleteAlbumWithFile(extra.getPath());
        cssPrint("deleteAlbumWithFile(" + extra.getPath() + ")", results);

        mm.createTicket(OnCustomServiceListener.TicketType.GAME, "The cake does not appear", OnCustomServiceListener.ContactType.EMAIL, "player@example.com");
        // The first callback text looks like "onSuccess(3) {"data":{"ticket_id":42}}". The JSON
        // after the first space yields ticket_id 42, which the reply and message-list calls reuse.
        // Any other first entry, or an empty one after a timeout, makes parsing throw.
        String created = cssPrint("createTicket with the picked image", results);
        int ticketId = new JSONObject(created.substring(created.indexOf(' ') + 1)).getJSONObject("data").getInt("ticket_id");
        mm.createTicket(OnCustomServiceListener.TicketType.PAYMENT, "No coins after paying", null, null);
        cssPrint("createTicket without images", results);
        // No cssPrint follows this call, so nothing is waited for and the latest toast is read
        // right away.
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, "x", OnCustomServiceListener.ContactType.EMAIL, "not-an-address");
        System.out.println("createTicket with a bad e-mail -> refused, nothing sent, toast: "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        mm.getTicketList(1, 10);
        cssPrint("getTicketList(1, 10)", results);
        mm.ticketReply(ticketId, "It happens every time");
        cssPrint("ticketReply(" + ticketId + ")", results);
        mm.getTicketMsgList(ticketId, 1, 10);
        cssPrint("getTicketMsgList(" + ticketId + ", 1, 10)", results);

        mm.bindFireBaseToken("fcm-token-1");
        // bindFireBaseToken has no listener result, so completion is read from the log. The wait
        // ends once a JKCss message starts with "bindToken", or when cssWait's 20 second limit
        // runs out.
        cssWait(() -> !ShadowLog.getLogsForTag("JKCss").stream().noneMatch(l -> l.msg.startsWith("bindToken")));
        ShadowLog.getLogsForTag("JKCss").stream().filter(l -> l.msg.startsWith("bindToken"))
                .forEach(l -> System.out.println("bindFireBaseToken -> " + l.msg));

        mm.showCss(activity);
        System.out.println("showCss -> starts " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        mm.mediaControllerView(activity, ConfigMediaControll.IMG, shot.getPath());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        System.out.println("mediaControllerView -> starts " + viewer.getComponent().getClassName() + " " + viewer.getExtras());
        // The helper is a singleton whose pick list outlives this method, so the list is emptied
        // before the server stops.
        ImagePickerHelper.getInstance().getLastPickImageList().clear();
        server.stop();
    }

    /**
     * Polls every 10 ms, running due main-looper work each time, until the condition holds or 20
     * seconds pass. A timeout ends quietly, and callers then see whatever state exists.
     */
    private static void cssWait(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the first callback, sleeps 200 ms and idles again so that callbacks arriving
     * shortly after are included, then prints and clears the list. Returns the first line, or an
     * empty string if nothing arrived.
     */
    private static String cssPrint(String call, List<String> results) throws InterruptedException {
        cssWait(() -> !results.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + " ->");
        for (String r : results) {
            System.out.println("    " + r);
        }
        String first = results.isEmpty() ? "" : results.get(0);
        results.clear();
        return first;
    }

    /** The float icon ad and the exit ad, which no screen of the game reaches; the adapters' log shows their events. */
    static void ads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Log lines go straight to stdout, interleaved with this part's prints, until the stream
        // is reset at the end.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.ixtenix.inventory.adapters.VivoManager.getInstance().initialize(activity, activity.getString(com.bradedex.mao.inventory.R.string.vivo_app_id));
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        // After the idle, the float icon is taken to be the newest child of the decor view, and
        // its FrameLayout margins give the position where it was placed.
        com.ixtenix.inventory.adapters.banner.FloatAdImpl.getInstance().showFloat(155f, 220, activity);
        idle();
        android.view.View icon = decor.getChildAt(decor.getChildCount() - 1);
        android.widget.FrameLayout.LayoutParams at = (android.widget.FrameLayout.LayoutParams) icon.getLayoutParams();
        System.out.println("float icon shown at x=" + at.leftMargin + " y=" + at.topMargin);
        icon.performClick();
        // The close control inside the icon is found by the tag "vivo_close". The next line
        // reports whether the icon is still attached to a parent.
        icon.findViewWithTag("vivo_close").performClick();
        System.out.println("float icon closed, still on screen: " + (icon.getParent() != null));

        com.ixtenix.inventory.adapters.exit.VivoExitFloatAd exitAd = new com.ixtenix.inventory.adapters.exit.VivoExitFloatAd();
        System.out.println("exit ad available: " + exitAd.checkAd());
        exitAd.showVivoExitFloadAd(activity);
        idle();
        // The exit ad shows as a dialog, fetched as the latest one after idling. It is closed
        // through its "vivo_close" view, and isFinishing then shows whether closing also finished
        // the activity.
        Dialog exit = ShadowDialog.getLatestDialog();
        System.out.println("exit ad showing: " + exit.isShowing());
        exit.getWindow().getDecorView().findViewWithTag("vivo_close").performClick();
        idle();
        System.out.println("exit ad closed, activity finishing: " + activity.isFinishing());
        org.robolectric.shadows.ShadowLog.stream = null;
    }
}
