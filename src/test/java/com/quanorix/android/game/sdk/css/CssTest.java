/*
 * Robolectric tests of the customer-service ModuleManager against a local CssServer that is
 * started per test, with OkHttp pointed at its base URL. Answers arrive asynchronously through the
 * listener registered in setUp, which records each outcome in results as "S<type> <response>" or
 * "F<type> <code> <msg>". await() and result(n) alternate idling the paused main looper with short
 * sleeps until the wanted entry appears or 20 s pass. Images are temp PNGs written with ImageIO,
 * and picker answers are faked either with file Uris in ClipData or through the Picks content
 * provider. Static state shared between tests is reset in setUp or at the end of the test that
 * changes it.
 */
package com.quanorix.android.game.sdk.css;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.config.ConfigWrapper;
import com.quanorix.android.game.sdk.css.config.HardwareWrapper;
import com.quanorix.android.game.sdk.css.helper.ImagePickerHelper;
import com.quanorix.android.game.sdk.css.helper.OpenApiHelper;
import com.quanorix.android.game.sdk.css.manager.ModuleManager;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener.CustomServiceListenerType;
import com.quanorix.android.game.sdk.css.open.listener.OnInitializeListener;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigMediaControll;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigParameter;
import com.quanorix.android.game.sdk.css.ui.JKMainActivity;
import com.quanorix.android.game.sdk.css.ui.JKMediaControllerActivity;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;
import com.quanorix.android.game.sdk.css.utils.SpUtils;
import com.quanorix.android.game.core.network.OkHttpManger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cssserver.CssServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CssTest {
    private CssServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final ModuleManager mm = ModuleManager.getInstance();

    @Before
    public void setUp() {
        // Port 0 lets the system choose a free port; baseUrl() reports the one actually bound, so
        // parallel or repeated runs do not collide.
        server = CssServer.start(0);
        OkHttpManger.setBaseUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The initialized flag and the last-picked list are static, so they are reset before every
        // test; otherwise a previous test's picks would be uploaded with the next ticket.
        ModuleManager.setInitialized(0);
        ImagePickerHelper.getInstance().getLastPickImageList().clear();
        mm.addCustomServiceListener(new OnCustomServiceListener() {
            public void onSuccess(int type, String response) {
                results.add("S" + type + " " + response);
            }

            public void onFailure(int type, int code, String msg) {
                results.add("F" + type + " " + code + " " + msg);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * ui is passed straight into ConfigParameter; a null token leaves the user unset, which is how
     * the FAQ tests run without logging in.
     */
    private void config(String key, boolean ui, String token) {
        ConfigParameter p = new ConfigParameter(CssServer.APP_ID, key, CssServer.PLATFORM_ID, ui);
        if (token != null) p.setUser(token, "s1", "r1", "Ginger");
        mm.setConfig(activity, p);
    }

    /**
     * Responses come from other threads and are delivered through the main looper, so the loop
     * must both idle the looper and give those threads time; it fails with the results so far
     * after 20 s.
     */
    private void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out, results: " + results, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the n-th result and returns it. */
    private String result(int n) {
        await(() -> results.size() >= n);
        return results.get(n - 1);
    }

    /**
     * Idles about 30 times with 10 ms sleeps, roughly 300 ms, so a test can claim that nothing
     * arrived without waiting for a condition.
     */
    private void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static int t(CustomServiceListenerType type) {
        return type.getType();
    }

    /** A PNG width pixels wide, or an empty file for width 0. */
    private File image(String name, int width) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
        if (width > 0) {
            ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", f);
        } else {
            f.createNewFile();
        }
        f.deleteOnExit();
        return f;
    }

    /** The picker's document provider: names its one document Picks.file's name (pick() registers the bytes). */
    public static class Picks extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; pick() sets this before
         * registering the provider.
         */
        static File file;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{file.getName()});
            return c;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the picker that a started with a content:// pick of f, as the system picker does. */
    private static void pick(Activity a, File f) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Picks.file = f;
        Robolectric.setupContentProvider(Picks.class, "picks");
        Intent data = new Intent().setData(Uri.parse("content://picks/document/image%3A7"));
        shadowOf(a.getContentResolver()).registerInputStream(data.getData(), new FileInputStream(f));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** The JSON a result carries. */
    private static JSONObject json(String result) throws Exception {
        // Drops everything up to the first space: "S3 {\"code\":0}" gives {"code":0}. It fits
        // success entries only, since failure entries have a code before the message.
        return new JSONObject(result.substring(result.indexOf(' ') + 1));
    }

    private static ImageItem item(File f) {
        return new ImageItem(f.getPath(), Uri.fromFile(f), "image/png");
    }

    @Test
    public void setConfigInitializesAndSetsSavedLanguage() {
        // The saved language is written before config, so setConfig must read it back; "en" is
        // expected to set nation code US.
        activity.getSharedPreferences(SpUtils.SP_NAME, Context.MODE_PRIVATE).edit().putString("languageCssChange", "en").commit();
        List<String> init = new ArrayList<>();
        mm.setInitializeListener(new OnInitializeListener() {
            public void onInitSuccess() {
                init.add("ok");
            }

            public void onInitFailure(int code, String msg) {
                init.add("fail " + code);
            }
        });
        // An empty app key fails initialization with code -1 and leaves the flag false; the second
        // config with the right key then succeeds.
        config("", false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail -1]", init.toString());
        assertFalse(ModuleManager.isInitialized());
        config(CssServer.APP_KEY, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail -1, ok]", init.toString());
        assertTrue(ModuleManager.isInitialized());
        assertEquals("en", HardwareWrapper.getInstance().getLanguage());
        assertEquals("US", HardwareWrapper.getInstance().getNationCode());
        // The init listener lives in the singleton, so it is cleared so later tests do not report
        // into this list.
        mm.setInitializeListener(null);
    }

    @Test
    public void faqCalls() throws Exception {
        config(CssServer.APP_KEY, false, null);
        mm.getFaqTypeList();
        String r = result(1);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceFAQTypeList) + " "));
        assertEquals(0, json(r).getInt("code"));
        mm.faqSearchById(1, 1, 10);
        r = result(2);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceFAQSearchById) + " ") && r.contains("\"id\":101"));
        mm.faqSearchByContent("account", 1, 10);
        r = result(3);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceFAQSearchByContent) + " ") && r.contains("\"id\":101"));
        // The evaluation result is expected to echo useful as 1 for FaqEvaluation.USEFUL.
        mm.faqEvaluate(101, OnCustomServiceListener.FaqEvaluation.USEFUL);
        r = result(4);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceFAQEvaluation) + " ") && r.contains("\"useful\":1"));
    }

    @Test
    public void openAlbumFillsPickListAndDeleteRemoves() throws Exception {
        config(CssServer.APP_KEY, false, null);
        File a = image("a.png", 10), b = image("b.png", 10);
        mm.openAlbum(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent data = new Intent();
        // Two items in ClipData model a multi-select; the result lists a first, and both become
        // ImageItems in the pick list.
        data.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(a)));
        data.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(b)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        String r = result(1);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceOpenAlbum) + " "));
        assertEquals(a.getPath(), json(r).getJSONArray("data").getString(0));
        assertEquals(2, ImagePickerHelper.getInstance().getLastPickImageList().size());
        // Deleting by path removes only a, leaving b at index 0.
        mm.deleteAlbumWithFile(a.getPath());
        assertTrue(result(2).startsWith("S" + t(CustomServiceListenerType.CustomServiceDeleteAlbumWithFile) + " "));
        assertEquals(b.getPath(), ImagePickerHelper.getInstance().getLastPickImageList().get(0).getPath());
    }

    @Test
    public void ticketJobs() throws Exception {
        // A user token is needed for ticket calls; the FAQ tests configure none.
        config(CssServer.APP_KEY, false, "token-1");
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, "It crashes", OnCustomServiceListener.ContactType.EMAIL, "a@b.com");
        String r = result(1);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceCreateTicket) + " "));
        int id = json(r).getJSONObject("data").getInt("ticket_id");

        File shot = image("shot.png", 64);
        mm.openAlbum(activity);
        pick(activity, shot);
        assertTrue(result(2), result(2).startsWith("S" + t(CustomServiceListenerType.CustomServiceOpenAlbum) + " "));
        // Text may be empty when an image is picked; the ticket is created and the pick list is
        // emptied after its upload.
        mm.createTicket(OnCustomServiceListener.TicketType.PAYMENT, "", null, null);
        r = result(3);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceCreateTicket) + " "));
        int id2 = json(r).getJSONObject("data").getInt("ticket_id");
        assertTrue(ImagePickerHelper.getInstance().getLastPickImageList().isEmpty());

        mm.getTicketList(1, 10);
        r = result(4);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceTicketList) + " ") && r.contains("\"ticket_id\":" + id));
        mm.ticketReply(id, "Still crashes");
        r = result(5);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceTicketReply) + " ") && r.contains("Still crashes"));
        mm.getTicketMsgList(id, 1, 10);
        r = result(6);
        assertTrue(r, r.startsWith("S" + t(CustomServiceListenerType.CustomServiceTicketMsgList) + " ") && r.contains("Still crashes"));
        mm.getTicketMsgList(id2, 1, 10);
        // The second ticket's first message carries the uploaded screenshot; downloading its
        // file_url must return the very bytes written to disk.
        JSONObject file = json(result(7)).getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONArray("files").getJSONObject(0);
        assertEquals("img", file.getString("file_type"));
        assertArrayEquals(Files.readAllBytes(shot.toPath()), new URL(file.getString("file_url")).openStream().readAllBytes());
    }

    @Test
    public void badTicketParametersAreRefusedWithToastAndNotSent() {
        config(CssServer.APP_KEY, false, "token-1");
        mm.createTicket(null, "x", null, null);
        assertEquals(activity.getString(R.string.jk_css_string_check_limit_problem_type), ShadowToast.getTextOfLatestToast());
        // 301 characters is one past the length the toast complains about; each invalid call only
        // shows a toast, and a later toast replaces the earlier one.
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, new String(new char[301]).replace('\0', 'a'), null, null);
        assertEquals(activity.getString(R.string.jk_css_string_problem_length_limit_tips), ShadowToast.getTextOfLatestToast());
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, "x", OnCustomServiceListener.ContactType.EMAIL, "not-mail");
        assertEquals(activity.getString(R.string.jk_css_string_check_email_error), ShadowToast.getTextOfLatestToast());
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, "x", OnCustomServiceListener.ContactType.EMAIL, "");
        assertEquals(activity.getString(R.string.jk_css_string_check_limit_contact), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(results.toString(), results.isEmpty());
        mm.getTicketList(1, 10);
        // A total of 0 in the server's ticket list proves none of the refused tickets was sent.
        assertTrue(result(1), result(1).contains("\"total\":0"));
    }

    @Test
    public void partialUploadFailureReportsFailedFileAndSendsTheRest() throws Exception {
        config(CssServer.APP_KEY, false, "token-1");
        // The empty file fails upload while the good one succeeds, so both a failure and a success
        // are expected, in either order.
        File good = image("good.png", 64), empty = image("empty.png", 0);
        ImagePickerHelper.getInstance().getLastPickImageList().add(item(good));
        ImagePickerHelper.getInstance().getLastPickImageList().add(item(empty));
        mm.createTicket(OnCustomServiceListener.TicketType.BUG_SUGGESTION, "see pictures", null, null);
        await(() -> results.size() >= 2);
        int type = t(CustomServiceListenerType.CustomServiceCreateTicket);
        // The failure carries code -4 and JSON naming the failed file, with slashes escaped as \/
        // the way the JSON serializer writes them.
        assertTrue(results.toString(), results.contains("F" + type + " -4 {\"data\":[\"" + empty.getPath().replace("/", "\\/") + "\"],\"message\":\"service image uploading failed\"}"));
        String ok = results.stream().filter(s -> s.startsWith("S" + type)).findFirst().orElse("");
        // Only the failed file remains in the pick list; the sent one is removed.
        assertEquals(empty.getPath(), ImagePickerHelper.getInstance().getLastPickImageList().get(0).getPath());
        mm.getTicketMsgList(json(ok).getJSONObject("data").getInt("ticket_id"), 1, 10);
        String msgs = result(3);
        // Splitting on file_url gives 2 parts exactly when the message holds one file, the good
        // image.
        assertEquals(msgs, 2, msgs.split("file_url").length);
    }

    @Test
    public void nullTextWithoutImagesIsRefusedAsNeitherTextNorImage() {
        config(CssServer.APP_KEY, false, "token-1");
        // With null text and no images, both createTicket and ticketReply fail with -1 and a
        // message naming the method.
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, null, null, null);
        assertEquals("F" + t(CustomServiceListenerType.CustomServiceCreateTicket) + " -1 createTicket-Image uploading failed", result(1));
        mm.ticketReply(1, null);
        assertEquals("F" + t(CustomServiceListenerType.CustomServiceTicketReply) + " -1 ticketReply-Image uploading failed", result(2));
    }

    private long logged(String prefix) {
        return ShadowLog.getLogsForTag(JKCssLog.TAG).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void failedUploadWithNoListenerIsOnlyLogged() throws Exception {
        config(CssServer.APP_KEY, false, "token-1");
        // With the listener replaced by null, failures can only be seen in the SDK log, counted by
        // logged().
        OpenApiHelper.getInstance().addCustomServiceListener(null);
        ImagePickerHelper.getInstance().getLastPickImageList().add(item(image("empty.png", 0)));
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, "x", null, null);
        await(() -> logged("upload failure code:-4") == 1);
        mm.ticketReply(1, "x");
        await(() -> logged("upload failure code:-4") == 2);
    }

    @Test
    public void nonJsonPreUploadAnswerIsReportedAsPreUploadFailure() throws Exception {
        config(CssServer.APP_KEY, false, "token-1");
        File shot = image("shot.png", 8);
        ImagePickerHelper.getInstance().getLastPickImageList().add(item(shot));
        // The server answers the next request with plain text, so the pre-upload step cannot parse
        // it and reports -4 with the location failure message.
        server.answerPlain("Service busy");
        mm.createTicket(OnCustomServiceListener.TicketType.GAME, "x", null, null);
        assertEquals("F" + t(CustomServiceListenerType.CustomServiceCreateTicket) + " -4 {\"data\":[\"" + shot.getPath().replace("/", "\\/")
                + "\"],\"message\":\"location image uploading failed\"}", result(1));
    }

    @Test
    public void wrongAppKeyIsRefusedByTheServer() {
        config("wrong-key", false, null);
        mm.getFaqTypeList();
        // The server rejects the key, and its error code 1003 is passed through in the failure
        // entry.
        assertTrue(result(1), result(1).startsWith("F" + t(CustomServiceListenerType.CustomServiceFAQTypeList) + " 1003 "));
    }

    @Test
    public void uiOnDropsHostCallsAndUnwrapsEnvelope() {
        // This call comes before any config and yields nothing; with ui true, the host calls after
        // config are dropped as well.
        mm.getFaqTypeList();
        config(CssServer.APP_KEY, true, "token-1");
        mm.getFaqTypeList();
        mm.getTicketList(1, 10);
        settle();
        assertTrue(results.toString(), results.isEmpty());
        OpenApiHelper.getInstance().getFaqTypeList();
        // Called through OpenApiHelper, the list is returned unwrapped: the response starts with
        // the data array "[{" instead of the envelope.
        assertTrue(result(1), result(1).startsWith("S" + t(CustomServiceListenerType.CustomServiceFAQTypeList) + " [{"));
        OpenApiHelper.getInstance().createTicket(OnCustomServiceListener.TicketType.GAME, "", null, null);
        assertEquals(activity.getString(R.string.jk_css_string_check_limit_problem_desc), ShadowToast.getTextOfLatestToast());
        // Sets ConfigWrapper entry 4 back to false, as the other ui-true test also does before
        // ending, so later tests start from it.
        ConfigWrapper.getInstance().put(4, false);
    }

    @Test
    public void showCssFormSubmitsTicket() throws Exception {
        config(CssServer.APP_KEY, true, "token-1");
        mm.showCss(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JKMainActivity.class.getName(), intent.getComponent().getClassName());
        // The started activity is built from the intent showCss produced, so it sees the same
        // extras the real launch would.
        Activity main = Robolectric.buildActivity(JKMainActivity.class, intent).setup().get();
        ViewGroup grid = main.findViewById(R.id.jk_css_rv_pick_result);
        // The first grid cell opens the picker; pick() answers it, and the thumbnail must show the
        // 3 px wide image.
        grid.getChildAt(0).performClick();
        pick(main, image("form.png", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ImageView) grid.getChildAt(0)).getDrawable().getIntrinsicWidth());
        ((ViewGroup) main.findViewById(R.id.jk_css_lbv_faq_type_labels)).getChildAt(2).performClick();
        ((EditText) main.findViewById(R.id.jk_css_et_problem_desc)).setText("A cheater in my room");
        ((EditText) main.findViewById(R.id.jk_css_et_contact)).setText("me@example.com");
        // Submission is asynchronous; the success toast is the only signal the form gives, so the
        // test waits for it.
        main.findViewById(R.id.jk_css_btn_submit).performClick();
        String done = main.getString(R.string.jk_css_string_submit_success_tips);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Ticket 1 is the form's ticket, because every test runs against a fresh server; its
        // messages must contain the text and the picked file's name.
        OpenApiHelper.getInstance().getTicketMsgList(1, 1, 10);
        assertTrue(result(1), result(1).startsWith("S9 {\"page\"") && result(1).contains("A cheater in my room") && result(1).contains("form.png"));
        ConfigWrapper.getInstance().put(4, false);
    }

    @Test
    public void mediaControllerViewShowsImageOrVideo() throws Exception {
        // The media type travels as the "type" extra; the viewer's content root must hold a
        // VideoView for VIDEO and an ImageView for IMG.
        mm.mediaControllerView(activity, ConfigMediaControll.VIDEO, "http://127.0.0.1/v.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("VIDEO", intent.getStringExtra("type"));
        Activity viewer = Robolectric.buildActivity(JKMediaControllerActivity.class, intent).setup().get();
        assertTrue(viewer.findViewById(android.R.id.content) instanceof ViewGroup);
        assertTrue(((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0) instanceof VideoView);
        mm.mediaControllerView(activity, ConfigMediaControll.IMG, image("seen.png", 5).getPath());
        viewer = Robolectric.buildActivity(JKMediaControllerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(5, ((ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void bindFireBaseTokenReachesServer() {
        config(CssServer.APP_KEY, false, "token-1");
        // No listener result is produced here; success is visible only as a log line that contains
        // the bound token.
        mm.bindFireBaseToken("fcm-token-1");
        await(() -> ShadowLog.getLogsForTag(JKCssLog.TAG).stream().anyMatch(l -> l.msg.startsWith("bindToken success:") && l.msg.contains("fcm-token-1")));
    }
}
