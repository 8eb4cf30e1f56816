/*
 * Drives the game end to end under Robolectric with a paused main looper. start launches Main as
 * the launcher would, lets it settle for 2.5 s, and then records each EventBus action id listed in
 * ACTIONS. Helpers advance looper time in step with real threads, find views and text across the
 * activity and shown dialogs, inject touches, read the snack balance and MainProxy's interstitial
 * log, and replay the store screen's lifecycle. Tests then assert on states, action order,
 * balances and logs.
 */
package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtenix.felis.billing.FelisBilling;
import com.ixtenix.felis.billing.StoreScreenActivity;
import com.ixtenix.gingersbirthday.activity.ChinaAgeRemindActivity;
import com.ixtenix.gingersbirthday.activity.Preferences;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The game's jobs, each through Main as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameTest {
    /**
     * Only these ids are recorded into actions; any other EventBus id passes unseen.
     */
    static final int[] ACTIONS = {1, 2, 3, 4, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 23, 24, 30, 31, 33, 34, 35, 38, 500, -16};

    ActivityController<Main> controller;
    Main main;
    /**
     * Filled by the listeners added in start, in firing order, so events from before they were
     * added are absent.
     */
    final List<Integer> actions = new ArrayList<>();

    @Before
    public void start() {
        // Clearing the listeners and FelisBilling's state keeps one test's events and purchases
        // out of the next.
        EventBus.getInstance().removeAllListeners();
        FelisBilling.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(Main.class, launch).setup();
        main = controller.get();
        // 2.5 s lets the startup steps run before the listeners are attached.
        run(2500);
        for (int a : ACTIONS) {
            EventBus.getInstance().addListener(a, (id, params) -> actions.add(id));
        }
    }

    @After
    public void finish() {
        // Only an activity not yet destroyed, or one in the middle of a configuration change, is
        // taken down, in lifecycle order.
        if (controller.get().isChangingConfigurations() || !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper for ms while the animation threads keep pace. */
    void run(long ms) {
        // Each 50 ms step advances looper time by 50 ms and sleeps 50 ms of real time, so work on
        // other threads keeps up; run(300) is six steps.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs until the condition holds, at most ms. */
    boolean waitFor(java.util.function.BooleanSupplier condition, long ms) {
        // The condition is checked before every step and once more at the end, so a condition that
        // is never met costs the full ms and returns false.
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) run(50);
        return condition.getAsBoolean();
    }

    /** The snack balance reaches n within 3 s (rewards come through the app's threads). */
    void assertFood(int n) {
        // The message carries the last balance seen, for example "food 13, was 10".
        assertTrue("food " + n + ", was " + food(), waitFor(() -> food() == n, 3000));
    }

    View view(int id) {
        View v = main.findViewById(id);
        // Fails at lookup on a missing id instead of later with a null pointer.
        assertNotNull(v);
        return v;
    }

    void tap(int id) {
        // performClick returns true only when a click listener ran, so an unwired control fails
        // here.
        assertTrue(view(id).performClick());
        run(300);
    }

    /** The shown view in the activity or a shown dialog whose text starts with text. */
    static TextView text(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (!root.isShown()) return null;
        // This is a prefix match, so "+" finds any "+N" popup.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Searches depth first in child order, and the first match wins.
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Looks in the shown dialogs, the last first, then in the activity. */
    TextView text(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // The shown-dialog list can keep dialogs that have since closed, hence the isShowing
            // check, and the newest open dialog is searched first.
            TextView found = dialogs.get(i).isShowing() ? text(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) return found;
        }
        return text(main.getWindow().getDecorView(), text);
    }

    void tapText(String text) {
        TextView v = text(text);
        // The missing text becomes the failure message.
        assertNotNull(text, v);
        v.performClick();
        run(300);
    }

    void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        e.recycle();
    }

    /** A tap on Ginger at this fraction of the surface's height (flags < .25 < head < .5 < body). */
    void poke(float fraction) {
        View s = view(R.id.surface);
        // Down and up at the same horizontally centred point make a tap with no movement.
        touch(s, MotionEvent.ACTION_DOWN, s.getWidth() / 2f, s.getHeight() * fraction);
        touch(s, MotionEvent.ACTION_UP, s.getWidth() / 2f, s.getHeight() * fraction);
    }

    void swipe(float dx, float dy) {
        View s = view(R.id.surface);
        // Swipes start at 60% of the height, in the body region.
        float x = s.getWidth() / 2f, y = s.getHeight() * 0.6f;
        touch(s, MotionEvent.ACTION_DOWN, x, y);
        // Four MOVE steps of a quarter each, so swipe(60, 0) passes x + 15, 30, 45 and 60.
        for (int i = 1; i <= 4; i++) touch(s, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        touch(s, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Closes the shown ads (their dialogs), as the player's × does. */
    void closeAds() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only open dialogs are searched, and a dialog with no × is left as it is.
            TextView close = d.isShowing() ? text(d.getWindow().getDecorView(), "\u00d7") : null;
            if (close != null) close.performClick();
        }
        run(300);
    }

    int food() {
        return main.getFoodManager().getNumber();
    }

    List<String> interstitials() {
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MainProxy")) {
            // Keeps the second word of each "interstitial <placement> ..." line, which is the
            // placement name.
            if (l.msg.startsWith("interstitial ")) shown.add(l.msg.split(" ")[1]);
        }
        return shown;
    }

    Object state() {
        return main.getStateManager().getCurrentState();
    }

    /** The store's purchase screen over the game, closed by back, run as the activity manager runs it. */
    void closeStoreScreen() {
        // The store screen was only requested, so it is built here from that intent.
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreScreenActivity.class.getName(), screen.getComponent().getClassName());
        // The order is: Main pauses, the store starts, Main stops, back closes the store, Main
        // restarts and resumes, and the store is stopped and destroyed last. This matches one
        // activity covering another and then finishing.
        controller.pause();
        ActivityController<StoreScreenActivity> store = Robolectric.buildActivity(StoreScreenActivity.class, screen).setup();
        controller.stop();
        store.get().onBackPressed();
        store.pause();
        controller.restart().resume();
        store.stop().destroy();
        // 500 ms lets the game react after resuming.
        run(500);
    }

    @Test
    public void coldStartRunsTheInitStepsToTheIntroWithBanners() {
        // MainState is reached within 3 s of startup and reports itself started in the log.
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
        assertTrue(main.getMainState().isEntered());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("MainState.start")));
        // The banner ad shows text starting with "Ad" within 6 s.
        assertTrue("banner shown", waitFor(() -> text(view(R.id.banner_view), "Ad") != null, 6000));
        assertFood(10); // the first-install pack
        assertEquals("10", ((TextView) view(R.id.foodCountText)).getText().toString());
    }

    @Test
    public void pauseStopsTheGameAndResumeEntersMainStateAgain() {
        // Stopping Main leaves MainState; restarting enters it again and logs MainState.resume.
        controller.pause().stop();
        run(200);
        assertFalse(main.getMainState().isEntered());
        controller.restart().resume();
        run(1500);
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
        assertTrue(main.getMainState().isEntered());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("MainState.resume")));
    }

    @Test
    public void controlsAndTouchesFireMainStateActions() {
        int[] controls = {R.id.infoButton, R.id.gridButton, R.id.videoSharingButton, R.id.recordButton, R.id.recordButton,
                R.id.storeButton, R.id.foodPlateButton};
        // Back after each control closes what it opened, so every tap starts from the game screen.
        // recordButton is tapped twice, starting and then stopping recording.
        for (int id : controls) {
            tap(id);
            main.onBackPressed();
            run(300);
        }
        // Pokes at 0.1, 0.4 and 0.8 of the height, then a horizontal and a vertical swipe, each
        // given time to finish.
        poke(0.1f);
        run(1500);
        poke(0.4f);
        run(1500);
        poke(0.8f);
        run(1500);
        swipe(60, 0);
        run(1500);
        swipe(0, -200);
        run(500);
        // In order, the seven controls give 11, 12, 13, 20, 20, 500 and 35, the pokes give 6, 1
        // and 2, and the swipes give 3 and 7.
        assertEquals(List.of(11, 12, 13, 20, 20, 500, 35, 6, 1, 2, 3, 7), actions);
    }

    @Test
    public void threeQuickPokesMakeGingerFallAndRecover() {
        // Three head pokes 100 ms apart, well inside two seconds, send Ginger to FallDownState and
        // then back to MainState.
        poke(0.4f);
        run(100);
        poke(0.4f);
        run(100);
        poke(0.4f);
        assertTrue(waitFor(() -> state() == main.getFallDownState(), 3000));
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
        assertTrue(actions.contains(8));
        assertTrue(actions.contains(10));
        assertTrue(interstitials().contains("Ginger2Fall"));
    }

    @Test
    public void whistleFillsTheProgressWhileHeldAndTheRoundAddsUpBlowsToAPuzzlePiece() {
        View whistle = view(R.id.whistleButton);
        touch(whistle, MotionEvent.ACTION_DOWN, 1, 1);
        run(1500); // longer than the pose and the whistle's 14 frames: it loops while held
        assertEquals(View.VISIBLE, view(R.id.progressBarWrapper).getVisibility());
        // Only part of a round is done: after 1.5 s the bar is neither empty nor full.
        int part = ((ProgressBar) view(R.id.whistleProgress)).getProgress();
        assertTrue(part > 0 && part < 100);
        touch(whistle, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(waitFor(() -> view(R.id.progressBarWrapper).getVisibility() == View.GONE, 2000));
        // A short hold fills no puzzle piece.
        assertEquals(0, main.getProgressPuzzleViewHelper().numOfAllUnlockedPuzzlePieces());
        // Closes any ad dialog before the second hold.
        closeAds();
        touch(whistle, MotionEvent.ACTION_DOWN, 1, 1);
        // A 2.5 s hold completes the round and unlocks one piece.
        run(2500);
        touch(whistle, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(waitFor(() -> main.getProgressPuzzleViewHelper().numOfAllUnlockedPuzzlePieces() == 1, 3000));
        assertTrue(main.getProgressPuzzleViewHelper().isShown());
        assertFalse(main.getUserProgress().isProgressDone()); // the next round starts from 0
        // Each hold fires 15 and then 23.
        assertEquals(List.of(15, 23, 15, 23), actions);
        assertTrue(interstitials().contains("Ginger2Whistle"));
    }

    @Test
    public void candleGameAndBackReturnToMainStateWithItsDialog() {
        tap(R.id.cakeButton);
        // The cake opens CandleGameState, and back returns to MainState, firing 16, 33 and 30 in
        // that order.
        assertTrue(waitFor(() -> state() == main.getCandleGameState(), 2000));
        main.onBackPressed();
        run(500);
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
        assertEquals(List.of(16, 33, 30), actions);
        assertFalse(main.getShownDialogs().isEmpty()); // -50
        assertTrue(interstitials().contains("Ginger2CandleGame"));
    }

    @Test
    public void snackAndEatingStatesReturnOnBack() {
        view(R.id.snackButton).performClick();
        assertTrue(waitFor(() -> state() == main.getSnackState(), 1000));
        main.onBackPressed();
        run(300);
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
        tap(R.id.foodPlateButton);
        assertTrue(waitFor(() -> text("Eat with me") != null, 2000)); // the food plate pose's house ad
        text("Eat with me").performClick();
        // The house ad's button opens EatingWithGingerState, and back leaves it just as it leaves
        // SnackState.
        assertTrue(waitFor(() -> state() == main.getEatingWithGingerState(), 1000));
        main.onBackPressed();
        run(300);
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
        assertTrue(actions.containsAll(List.of(17, 31, 21, 24)));
        assertTrue(interstitials().contains("Ginger2EatWithMe"));
    }

    @Test
    public void gameWallOfferPaysOnceAndItsBubbleWaitsForTheWall() {
        tap(R.id.gameWallButton);
        // Tapping the offer twice pays only once: 10 + 3 = 13 snacks.
        tapText("Another party game");
        tapText("Another party game");
        assertFood(13);
        // The +3 bubble stays hidden while the wall is open and shows after Close.
        assertNull(text("+3"));
        text("Close").performClick();
        assertNotNull(text("+3"));
    }

    @Test
    public void purchaseAnsweredUnpaidWhenTheStoreScreenClosesCanBeTriedAgain() {
        tap(R.id.foodButton);
        for (int pack : new int[]{R.id.gb_food_medium, R.id.gb_food_small}) {
            // Each pack opens the store screen; closing it by back yields the failure dialog, and
            // OK clears it for the next try.
            tap(pack);
            closeStoreScreen();
            assertNotNull(text("The purchase failed"));
            tapText("OK");
        }
        // No pack was paid, so the first-install 10 remain.
        assertFood(10);
        main.onBackPressed();
        run(300);
        assertFalse(main.getFoodBuyViewHelper().isShown());
        assertTrue(interstitials().contains("Purchase"));
    }

    @Test
    public void boughtPackIsRewardedAndBoughtUnlockUnlocksTheGame() {
        // Marking the pack bought first makes the store answer paid: 10 + 20 = 30.
        FelisBilling.markBought("gingersbirthday.snacks.20");
        tap(R.id.foodButton);
        tap(R.id.gb_food_small);
        closeStoreScreen();
        assertFood(30);
        // Next comes the unlock product: Unlock all, through the store, unlocks every puzzle.
        FelisBilling.markBought("gingersbirthday.puzzle.unlock");
        main.onBackPressed();
        tap(R.id.puzzleButton);
        tapText("Unlock all");
        closeStoreScreen();
        assertTrue(main.hasBoughtUnlock());
        assertTrue(main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked());
    }

    @Test
    public void wheelPaysOutItsSlice() {
        controller.pause().stop();
        run(200);
        controller.restart().resume(); // back in the game: the day's wheel
        assertTrue(waitFor(() -> text("Spin") != null, 3000));
        tapText("Spin");
        View wheel = view(com.ixtenix.promo.news.R.id.softViewPlaceholder); // not the "+10" bubble beside it
        String popup = text(wheel, "+") != null ? text(wheel, "+").getText().toString() : null;
        // "+5" gives won = 5 and a balance of 15, while "No luck" gives 0 and leaves 10.
        int won = popup == null ? 0 : Integer.parseInt(popup.substring(1));
        assertTrue(popup != null || text(wheel, "No luck") != null);
        assertFood(10 + won);
    }

    @Test
    public void rewardedVideoPaysTwoSnacks() {
        tap(R.id.getSnacksButton);
        // Allows up to 15 s for the video to finish and pay out: 10 + 2.
        assertTrue(waitFor(() -> food() == 12, 15000));
    }

    @Test
    public void pushPaysItsPackAndTheDailyReminderOncePerInterval() {
        // A plain PUSH pays 2, so 10 becomes 12.
        main.sendBroadcast(new Intent(main.getPackageName() + ".PUSH"));
        run(300);
        assertFood(12);
        Intent reminder = new Intent(main.getPackageName() + ".PUSH").putExtra("reminder", true);
        main.sendBroadcast(reminder);
        run(300);
        // The second reminder inside the interval pays nothing, so two reminders add 5 only once:
        // 12 + 5 = 17.
        main.sendBroadcast(reminder);
        run(300);
        assertFood(17);
        // The reminder check reads the last reward time from rewardedBrushNotificationTS in prefs.
        main.getSharedPreferences("prefs", 0).edit().putLong("rewardedBrushNotificationTS", System.currentTimeMillis() - 13 * 3600_000L).apply();
        main.sendBroadcast(reminder); // 13 h is not yet the 24 h interval
        run(300);
        assertFood(17);
    }

    @Test
    public void reminderIntervalSetOnTheSettingsScreenIsUsedBackInTheGame() {
        shadowOf(main).clickMenuItem(com.ixtenix.talkingfriends.R.id.settings);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), next.getComponent().getClassName());
        // Main is stopped while Preferences runs, as it would be under it.
        controller.pause().stop();
        Preferences settings = Robolectric.buildActivity(Preferences.class, next).setup().get();
        settings.getListView().performItemClick(null, 0, 0); // "Reminder interval"
        run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // "12 h"
        run(100);
        settings.finish();
        controller.restart().resume();
        run(1500);
        // 13 h exceeds the chosen 12 h, so this reminder pays 5: 10 + 5 = 15.
        main.getSharedPreferences("prefs", 0).edit().putLong("rewardedBrushNotificationTS", System.currentTimeMillis() - 13 * 3600_000L).apply();
        main.sendBroadcast(new Intent(main.getPackageName() + ".PUSH").putExtra("reminder", true));
        run(300);
        assertFood(15);
    }

    @Test
    public void ageBadgeOpensTheNoticeAndTheLicenceOpensTheBrowser() {
        tap(R.id.china_age);
        // The age badge starts ChinaAgeRemindActivity, and the licence number opens a VIEW intent
        // for the browser.
        assertEquals(ChinaAgeRemindActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.icpTv);
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://beian.miit.gov.cn/#/home", browse.getDataString());
    }

    @Test
    public void realNameCheckComesAfterSixtySeconds() {
        assertNull(text("实名认证"));
        // The check appears only once 61 s of looper time have passed, and no real sleep is
        // needed.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNotNull(text("实名认证"));
    }

    // --- the rules the jobs rest on ---

    @Test
    public void onlyTheThirdPokeWithinTwoSecondsOfTheLastMakesGingerFall() {
        poke(0.4f);
        run(300);
        poke(0.4f);
        // 2.5 s after the second poke the count restarts, so the third poke counts as a first
        // again; each poke gives 1, with no fall.
        run(2500);
        poke(0.4f); // the count starts again: more than 2 s since the last poke
        run(2000);
        assertEquals(List.of(1, 1, 1), actions);
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
    }

    @Test
    public void verticalSwipesWithinHalfASecondPlayOneAnimation() throws Exception {
        // Recording is switched on so each animation's frames are written to files, and it is
        // tapped again at the end to stop.
        tap(R.id.recordButton);
        swipe(0, -200);
        // Two swipes at once: the second falls within half a second and starts no new animation.
        swipe(0, -200);
        run(1500);
        // More than 1.5 s later, this swipe starts the second animation.
        swipe(0, -200);
        run(1000);
        tap(R.id.recordButton);
        int starts = 0;
        for (java.io.File f : com.ixtenix.engine.Recorder.getRecordingsDir(main).listFiles()) {
            // Each recording line names a frame, and a line ending in verticalSwipe00.png marks
            // one animation start.
            for (String frame : java.nio.file.Files.readAllLines(f.toPath())) {
                if (frame.endsWith("verticalSwipe00.png")) starts++;
            }
        }
        // Action 7 fires for every swipe, but only two animations start.
        assertEquals(List.of(20, 7, 7, 7, 20), actions);
        assertEquals(2, starts);
    }

    @Test
    public void puzzlePiecesAreBoughtWithSnacksOnlyWhileTheyLast() {
        tap(R.id.puzzleButton);
        // Each piece costs 5 snacks, so the balance goes 10, then 5, then 0.
        tapText("Unlock piece");
        assertFood(5);
        assertEquals(1, main.getProgressPuzzleViewHelper().numOfAllUnlockedPuzzlePieces());
        tapText("Unlock piece");
        assertFood(0);
        assertEquals(2, main.getProgressPuzzleViewHelper().numOfAllUnlockedPuzzlePieces());
        // With 0 snacks the third try unlocks nothing and opens the food shop.
        tapText("Unlock piece");
        assertEquals(2, main.getProgressPuzzleViewHelper().numOfAllUnlockedPuzzlePieces());
        assertTrue(main.getFoodBuyViewHelper().isShown()); // not enough snacks: the food shop instead
        // Two backs close the shop and then the puzzle screen.
        main.onBackPressed();
        run(300);
        main.onBackPressed();
        run(300);
        tap(R.id.snackButton); // no snacks: the shop again, not the snack state
        assertTrue(waitFor(() -> state() == main.getMainState(), 3000));
        assertTrue(main.getFoodBuyViewHelper().isShown());
    }

    @Test
    public void softViewsOpenOnlyWhileStartedResumedAndNoOtherIsShown() {
        // A resumed Main with nothing shown opens a soft view and returns it.
        assertNotNull(main.checkAndOpenSoftView(1));
        assertNull(main.checkAndOpenSoftView(478921358)); // another one is shown
        main.onBackPressed();
        run(300);
        controller.pause();
        // After back closes it, a paused Main still returns null.
        assertNull(main.checkAndOpenSoftView(1));
    }

    @Test
    public void backClosesTheSoftViewFirstThenLeavesTheGame() {
        tap(R.id.foodButton);
        // The first back closes the food view without leaving; the second finishes Main.
        main.onBackPressed();
        run(300);
        assertFalse(main.getFoodBuyViewHelper().isShown());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unlimitedSnacksMakeTheFullVersion() {
        FelisBilling.markBought("gingersbirthday.snacks.infinity");
        tap(R.id.foodButton);
        tap(R.id.gb_food_infinity);
        closeStoreScreen();
        assertTrue(main.hasBoughtInfinite());
        assertTrue(main.isFullVersion(false));
        // The balance shows as the infinity sign instead of a number.
        assertEquals("\u221e", ((TextView) view(R.id.foodCountText)).getText().toString());
        int ads = interstitials().size();
        tap(R.id.foodButton);
        main.onBackPressed();
        run(300);
        assertEquals(ads, interstitials().size()); // no ads in the full version
        main.getFoodManager().consumedFood(-10, true);
        view(R.id.snackButton).performClick();
        assertTrue(waitFor(() -> state() == main.getSnackState(), 1000)); // snacks without a balance
    }

    @Test
    public void interstitialsAtThePuzzleAndGameWallPlacements() {
        tap(R.id.puzzleButton);
        main.onBackPressed();
        run(300);
        tap(R.id.gameWallButton);
        tapText("Close");
        // The puzzle screen and the game wall each log their placement's interstitial.
        assertTrue(interstitials().containsAll(List.of("Ginger2Puzzles", "GameWall")));
    }
}
