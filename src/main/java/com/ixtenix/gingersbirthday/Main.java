/*
 * The main game activity. onCreate builds the view tree, registers screen and network listeners
 * and schedules the splash hide. underSplashInitialization then runs an ordered queue of setup
 * steps: views, grid, roulette, purchases and food, puzzle, game states and promo. The last step
 * starts the session and the state machine. Later lifecycle callbacks go through resume(), which
 * uses lastEntryMethod to decide whether to restart the state manager. Overlay views are opened
 * and closed by numeric id through resolveSoftView and kept in three slots, while softPause and
 * softResume track when the game sits behind them. Purchases and rewards feed FoodPurchaseHelper
 * and the two bought flags that isFullVersion reads.
 */
package com.ixtenix.gingersbirthday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bradedex.demand.agreement.Constant;
import com.bradedex.demand.agreement.util.AgreementUtils;
import com.bradedex.lib_nonetwork.NoNetwork;
import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;
import com.ixtenix.engine.soundProcessing.SoundProcessingSettings;
import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.billing.api.Purchase;
import com.ixtenix.felis.billing.api.PurchaseUpdate;
import com.ixtenix.felis.billing.api.StoreInAppProduct;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.applicationstate.MainAppActivity;
import com.ixtenix.felis.navigation.FelisNavigation;
import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.funnetworks.grid.GridSoftViewHelper;
import com.ixtenix.funnetworks.push.PushHandler;
import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.funnetworks.ui.obstructions.DisplayObstructionsHelper;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.GameWallInterface;
import com.ixtenix.gamewall.GameWallManager;
import com.ixtenix.gingersbirthday.activity.ChinaAgeRemindActivity;
import com.ixtenix.gingersbirthday.activity.Preferences;
import com.ixtenix.gingersbirthday.db.GingersItemsManager;
import com.ixtenix.gingersbirthday.food.FoodManager;
import com.ixtenix.gingersbirthday.food.FoodPack;
import com.ixtenix.gingersbirthday.food.FoodPackReward;
import com.ixtenix.gingersbirthday.food.FoodPurchaseHelper;
import com.ixtenix.gingersbirthday.food.buy.FoodBuyViewHelper;
import com.ixtenix.gingersbirthday.gamelogic.CandleGameState;
import com.ixtenix.gingersbirthday.gamelogic.EatingWithGingerState;
import com.ixtenix.gingersbirthday.gamelogic.FallDownState;
import com.ixtenix.gingersbirthday.gamelogic.MainState;
import com.ixtenix.gingersbirthday.gamelogic.SnackState;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;
import com.ixtenix.gingersbirthday.options.GingersBirthdayOptionsViewHelper;
import com.ixtenix.gingersbirthday.scene.SceneManager;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.inventory.bridge.ChinaAdProvider;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.talkingfriends.CommonDialogManager;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.TalkingFriendsApplicationSettings;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.O7RelativeLayout;
import com.ixtenix.talkingfriends.gui.OnLayoutCallback;
import com.ixtenix.talkingfriends.gui.SplashView;
import com.ixtenix.talkingfriends.gui.options.GameOptionsHelper;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;
import com.ixtenix.talkingfriends.iap.IapPackManager;
import com.ixtenix.talkingfriends.bradedex.LimitUtils;
import com.ixtenix.talkingfriends.push.EventFiringPushRegistrationObserver;
import com.ixtenix.talkingfriends.vca.PurchaseAnalyticsEvent;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;
import com.ixtenix.talkingfriends.view.roulette.RouletteConfig;
import com.ixtenix.talkingfriends.view.roulette.RouletteViewHelper;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceFactory;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteValueSlice;
import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;
import com.ixtenix.util.FelisBillingPurchaseHelper;
import com.ixtenix.util.MultiLineDebugText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class Main extends MainProxy implements EventListener, GameWallInterface, MainAppActivity {

    /**
     * Log tag passed to Logger and android.util.Log calls throughout the class.
     */
    private static final String TAG = "JKMAO_" + Main.class.getName();
    /**
     * Returned by getRewardedVideoRewardAmount, so each rewarded video credits this many food
     * units through awardGCFromClips.
     */
    public static final int DEFAULT_REWARDED_VIDEO_REWARD_AMOUNT = 2;

    /**
     * initial MainState backoff in ms
     */
    private static final int MAIN_STATE_START_BACKOFF_DURATION_MS = 100;

    /**
     * Used by afterColdStartSessionStart: when the splash view shows warning or id text,
     * startState waits this long instead of being posted at once.
     */
    private static final int SPLASH_VIEW_DELAY_WHEN_SHOWING_WARNINGS_MS = 1000;


    //for game wall
    private volatile boolean isGameWallAvailable = true;
    /**
     * Created in the initStates step, so it is null before that step runs; onGridDownloaded checks
     * it for null for that reason.
     */
    private GameWallManager gameWallManager;
    /**
     * Root layout; MyOnLayoutCallback is attached to it in onCreate and removes itself after the
     * first usable layout pass.
     */
    private O7RelativeLayout topLevel;
    private View rootView;


    /**
     * the entry method used to call the resume method
     */
    protected enum LifecycleEntryMethod {
        ON_CREATE,
        ON_RESUME,
        ON_RESTART
    }

    /**
     * Set to ON_CREATE in onCreate, to ON_RESTART in onRestart and to null in onPause. resume()
     * treats null the same as ON_RESUME, because the final else branch covers both.
     */
    private LifecycleEntryMethod lastEntryMethod;

    private SceneManager sceneManager;


    /**
     * main states
     */
    private MainState mainState;
    /**
     * These four states and mainState are all built in the initStates step and stay null until it
     * runs. That is why afterColdStartSessionStart retries and onAppResume returns early while
     * mainState is null.
     */
    private CandleGameState candleGameState;
    private SnackState snackState;
    private FallDownState fallDownState;
    private EatingWithGingerState eatingWithGingerState;


    /**
     * Slot for the view opened with id -14; checkAndOpenSoftView and checkAndCloseSoftView also
     * pass it to the dialog manager.
     */
    private SoftViewHelper shownNewsSoftView;
    /**
     * Slot for the view opened with id -7. Back presses reach it after the news slot but before
     * shownSoftView.
     */
    private SoftViewHelper shownTopSoftView;
    /**
     * Set when a -7 view opens while another soft view keeps the app soft-paused. Closing the -7
     * view clears it and keeps the soft pause instead of calling softResume.
     */
    private boolean topSoftViewShownOverSoftView;


    /**
     * Registered in underSplashAndResume for the action "<package name>.PUSH". It is unregistered
     * and nulled in onPause and in killAppProcess.
     */
    private MainGcmReceiver gcmReceiver;


    private RouletteViewHelper rouletteViewHelper;

    /**
     * Built once on the first under-splash call and reused, so later calls resume the same step
     * queue.
     */
    private UnderSplashInitializer underSplashInitializer;
    /**
     * Queue of setup steps, built on the first call. On a repeat call, a non-null queue means the
     * remaining steps are resumed instead of rebuilt.
     */
    private LinkedList<UnderSplashInitializer.InitializationStep> initSteps;


    private FoodManager foodManager;
    private FoodPurchaseHelper foodPurchaseHelper;
    private ProgressPuzzleViewHelper progressPuzzleViewHelper;
    private FoodBuyViewHelper foodBuyViewHelper;

    private UserProgress userProgress;
    private GingersItemsManager gingersItemsManager;

    /**
     * Receiver for screen on, screen off and user present broadcasts. It is released in onDestroy
     * or killAppProcess, and the null check there keeps it from being unregistered twice.
     */
    private BroadcastReceiver appScreenReciever;
    /**
     * Set true by onPurchase or awardUserForUnrewardedPurchases when the UNLOCK pack is bought.
     * The puzzle BuyInterface reads it through hasBoughtUnlock().
     */
    boolean hasBoughtUnlock = false;
    boolean hasBoughtInfinity = false;

    /**
     * Starts at 2. The VP8 decoder thread counts it down once and the setupPromo thread once more,
     * and waitForInit blocks until both have done so.
     */
    private final CountDownLatch
            initLatch=new CountDownLatch(2);//promo libs, video loading
    private LinearLayout topSceneLayout;
    public long exitTime = 0;
    public ImageView china_age;
    public RelativeLayout progressBarWrapper;

    /**
     * Main-looper handler. It drives the one-minute time counter and the delayed ad provider
     * start. killAppProcess clears and nulls it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());



    @Override
    public View getRootView() {
        // Returns the inflated main layout; it is null until onCreate has inflated it.
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listens for event 96751 before it can be fired later in this method, so the synchronous
        // fire reaches this activity's onEvent.
        EventBus.getInstance().addListener(96751, this);
        DisplayObstructionsHelper.enableDisplayObstructionsSupport(this);
        // The layout is inflated, set as content and the soft view placeholder registered before
        // super.onCreate, so these views already exist when the superclass's onCreate runs.
        rootView = View.inflate(this, R.layout.main, null);
        setContentView(rootView);
        china_age = rootView.findViewById(R.id.china_age);
        // Tapping the age badge opens ChinaAgeRemindActivity; the badge is hidden later by
        // hideSplashAndLicenceInfo.
        china_age.setOnClickListener(v -> startActivity(new Intent(Main.this, ChinaAgeRemindActivity.class)));
        topLevel = findViewById(R.id.topLevel);
        ViewStub viewStub = topLevel.findViewById(R.id.stub);
        // Inflating the stub replaces it with its layout, so any views it holds become visible to
        // the findViewById calls that follow.
        viewStub.inflate();
        progressBarWrapper = findViewById(R.id.progressBarWrapper);
        setSoftViewPlaceholder(findViewById(com.ixtenix.promo.news.R.id.softViewPlaceholder));


        // FelisNavigation is set up right after super.onCreate, and onSaveInstanceState and
        // onBackPressed depend on it.
        super.onCreate(savedInstanceState);
        FelisNavigation.getInstance(this).setupView(findViewById(R.id.navigation_placeholder));
        // Marks a cold start; resume() only logs in this case and leaves starting the state
        // machine to the under-splash steps.
        lastEntryMethod = LifecycleEntryMethod.ON_CREATE;

        // make all apps use internal assets
        TalkingFriendsApplication.internalAssets = true;

        // Gives the first layout pass its width and height so the screen ratio can be computed.
        topLevel.setOnLayoutCallback(new MyOnLayoutCallback());

        topSceneLayout = findViewById(R.id.topSceneLayout);

        if (TalkingFriendsApplication.isInDebugMode()) {
            // The debug overlay is attached only when the application reports debug mode at
            // creation time.
            MultiLineDebugText.showMultiLineDebugText(this, topLevel, 3);
        }

        // Screen on, off and user-present broadcasts go to AppScreenReciever. That receiver is
        // unregistered in killAppProcess or onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appScreenReciever = new AppScreenReciever();
        registerReceiver(appScreenReciever, intentFilter);
        // Hook run right after the screen receiver is registered.
        onCreateExit();



        initCrossPromo();


        //初始化防沉迷
        if (!getString(com.ixtenix.gamewall.R.string.sab_remote_config_id).contains("vivo")
                && !getString(com.ixtenix.gamewall.R.string.sab_remote_config_id).contains("huawei")) {
            // When the remote config id contains neither of the two checked strings, LimitUtils
            // gets a fixed key. Otherwise the config id itself is passed. LimitUtils also receives
            // onResume and onPause calls and drives the ID card check.
            LimitUtils.getInstance().init(this, "bradedex");
        } else {
            LimitUtils.getInstance().init(this, getString(com.ixtenix.gamewall.R.string.sab_remote_config_id));
        }

        getGridManager().getAgeGateInfo().setUserBirthYear(20);
        //设置为20岁
        mHandler.postDelayed(() -> ChinaAdProvider.getInstance().initializeProviders(inventory),500);
        // Fires 96751 synchronously unless the vendor string matches one of the two named
        // channels. On those channels this method does not schedule the delayed
        // hideSplashAndLicenceInfo.
        if(!isChannel("vivo") && ! isChannel("oppo")){
            EventBus.getInstance().fireEvent(96751);
        }
        // Paired with NoNetwork.unbind at the start of onDestroy.
        NoNetwork.bind(this);//开启监听
        // Tapping the licence text opens a fixed web address through an ACTION_VIEW intent, which
        // any installed browser can handle.
        findViewById(R.id.icpTv).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("https://beian.miit.gov.cn/#/home");
            intent.setData(content_url);
            startActivity(intent);
        });
    }

    /**
     * Substring match on the vendor resource string, so any vendor string that contains the
     * argument counts as a match.
     */
    private boolean isChannel(String vendor){
        return getResources().getString(com.ixtenix.gamewall.R.string.sab_vendor).contains(vendor);
    }

    @Override
    public CommonDialogManager initializeDialogManager() {
        // The dialog manager built here also receives the news soft view each time that slot
        // changes.
        return new DialogManager(this);
    }

    /**
     * Blocks the calling thread until the decoder thread and the promo thread have both counted
     * down. An interrupt ends the wait early and is ignored, so the caller may go on before both
     * are done.
     */
    public void waitForInit() {
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            // not really interested
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(this + "");
        LimitUtils.getInstance().onResume();
        // Restarts the one-minute ID card check on every resume; onPause removes it again through
        // stopTimeCounter.
        startTimeCounter();
        resumeBanners();
        Logger.debug(AppScreenReciever.screenOn + "");
        resume();
    }


    @Override
    protected void onPushNotification() {
        // Returns early when the roulette helper has not been created yet or is already shown.
        // Otherwise the PUSH food pack is granted and the roulette is told to show its push
        // permutation on its next start.
        if (getRouletteViewHelper() == null || getRouletteViewHelper().isShown()) {
            return;
        }

        foodPurchaseHelper.rewardFoodPack(FoodPack.PUSH);
        rouletteViewHelper.setShowPushPermutationOnNextStart(true);
    }

    /**
     * Common resume path. It runs handlers, fires event -1, reloads preferences, and then picks a
     * restart strategy from lastEntryMethod.
     */
    void resume() {
        Logger.debug(paused + "");
        onResumeHandlers();

        getEventBus().fireEvent(-1);
        onResumeInternal();

        // Until the final init step has set this flag, every resume is treated as a cold start.
        // That stops the state manager from being started before the under-splash steps have built
        // mainState.
        if (!underSplashInitializationExecuted.get()) {
            lastEntryMethod = LifecycleEntryMethod.ON_CREATE;
        }

        if (lastEntryMethod == LifecycleEntryMethod.ON_CREATE) {
            Logger.debug("resume ON_CREATE" + this);
        } else if (lastEntryMethod == LifecycleEntryMethod.ON_RESTART) {
            Logger.debug("resume ON_RESTART" + this);
            // Both branches post to the UI handler and check paused again inside the post, because
            // onPause can run before the posted task executes.
            if (!isAppSoftPaused()) {
                getUiHandler().post(() -> {
                    if (paused) {
                        return;
                    }

                    onAppResume();
                    start();
                    // When no state is current, mainState becomes current before start(-2), so the
                    // machine always starts in some state.
                    if (getStateManager().getCurrentState() == null) {
                        getStateManager().setCurrentState(mainState);
                    }

                    getStateManager().start(-2);


                });
            } else {
                // While soft-paused only onAppResume runs; the state manager is not started here,
                // because the overlay view is still in front.
                getUiHandler().post(() -> {
                    if (paused) {
                        return;
                    }

                    onAppResume();
                });
            }

        } else {
            // Also reached when lastEntryMethod is null, which is the case after onPause without a
            // following onRestart. Its body matches the restart branch.
            Logger.debug("resume ON_RESUME" + this);
            if (!isAppSoftPaused()) {
                getUiHandler().post(() -> {
                    if (paused) {
                        return;
                    }

                    onAppResume();
                    start();

                    if (getStateManager().getCurrentState() == null) {
                        getStateManager().setCurrentState(mainState);
                    }

                    getStateManager().start(-2);


                });
            } else {
                getUiHandler().post(() -> {
                    if (paused) {
                        return;
                    }

                    onAppResume();
                });
            }

        }

        // On a warm return that lands in a soft pause, food buy item clicks are turned back on.
        if (lastEntryMethod != LifecycleEntryMethod.ON_CREATE) {
            if (appSoftPaused) {
                underSoftPauseFocusGain();
            }
        }

        notifyBannerHeightChangeListeners();
    }

    private void underSoftPauseFocusGain() {
        Logger.debug("");
        // Turns food buy item clicks back on; foodBuyViewHelper must already exist, which it does
        // once the initIap step has run.
        foodBuyViewHelper.setFoodBuyItemClickEnabled(true);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.debug(this + "");
        // onStart and onResume follow onRestart, and resume() reads this value there.
        lastEntryMethod = LifecycleEntryMethod.ON_RESTART;
    }

    protected void onResumeInternal() {
        // Reads two flags from the app's named preferences. Debug mode is on if the stored flag is
        // set or the application's own check passes.
        SharedPreferences prefs = getSharedPreferences(
                getPreferencesName(), MODE_PRIVATE);

         TalkingFriendsApplication.setInDebugMode(prefs.getBoolean("debugMode", false) || TalkingFriendsApplication.checkForDebugMode());

        boolean longListen = prefs.getBoolean("listenLong", false);
        setListenLonger(longListen);

    }


    @Override
    public void setListenLonger(boolean longListen) {
        // The frame cut adjust factor is 0.9 when listening longer and 0.5 otherwise, and the same
        // flag is forwarded to the engine.
        final double humanThreshold = 0.5;
        if (longListen) {
            setFramesToCutAdjustFactor(0.9);
        } else {
            setFramesToCutAdjustFactor(humanThreshold);
        }
        Engine.getEngine().setListenLonger(longListen);
    }

    @Override
    protected void underSplashInitialization() {
        Logger.debug(TAG, "underSplashInitialization");
        // The VP8 decoder is set up off the UI thread. countDown sits in finally, so the latch
        // drops even when the setup throws.
        new Thread() {
            @Override
            public void run() {
                try {
                    Engine.getEngine().setupVP8Decoder(R.raw.index,
                            R.raw.animation);
                } finally {
                    initLatch.countDown();
                }
            }
        }.start();

        if (underSplashInitializer == null) {
            underSplashInitializer = new UnderSplashInitializer(getUiHandler());
        }

        if (initSteps != null) {
            // A repeat call must find steps still pending. checkState throws IllegalStateException
            // when the queue is empty, that is, once the final step has run.
            Preconditions.checkState(initSteps.size() != 0, "initSteps already done " + initSteps.size());
            underSplashInitializer.startOrResumeInitialization(initSteps);
            return;
        }


        // Hooks the engine GUI to the UI handler and subscribes to events -23, -26 and -150.
        // onEvent handles -150 itself and passes the other two to the superclass.
        UnderSplashInitializer.InitializationStep initUiHandler = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                Recorder.trailingLogoVP8 = false;
                // Makes the hardware volume keys adjust media volume while this activity is in
                // front.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                Engine.getEngine().runGUIOnUIThread(getUiHandler());
                dialogManager.setShownNewsSoftView(shownNewsSoftView);
                getEventBus().addListener(-23, Main.this);
                getEventBus().addListener(-26, Main.this);
                getEventBus().addListener(-150, Main.this);
            }
        };

        // All three include ids point at the same placeholder, so the video gallery, recorder menu
        // and interstitial share that container.
        UnderSplashInitializer.InitializationStep initParentViews = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                includeVideoSharingGalleryRid = com.ixtenix.promo.news.R.id.softViewPlaceholder;
                includeRecorderMenuRid = com.ixtenix.promo.news.R.id.softViewPlaceholder;
                includeInterstitialRid = com.ixtenix.promo.news.R.id.softViewPlaceholder;
                initParentViews(false, null);
            }
        };

        // Hiding the grid view closes soft view -3 and then shows an interstitial; showInstruction
        // opens the grid's URL instead.
        UnderSplashInitializer.InitializationStep initGrid = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                gridViewHelper = new GridSoftViewHelper(Main.this,
                        com.ixtenix.promo.news.R.id.softViewPlaceholder) {
                    @Override
                    protected void showInternal() {
                        super.showInternal();
                    }

                    @Override
                    protected void hideInternal() {
                        super.hideInternal();
                    }

                    @Override
                    protected void hideImpl() {
                        Main.this.checkAndCloseSoftView(-3);
                        Main.this.showInterstitial("Toys", "Home");
                    }


                    @Override
                    public void showInstruction() {
                        gridViewHelper.openUrl();
                    }

                    @Override
                    public void onBannerHeightChange(int bannerHeightInPx) {
                    }
                };
            }
        };

        // Builds the roulette: visuals, sounds, a slice value to drawable map, the value slice
        // factory, grid data from the "prefs_wheel" preferences, and the reward on stop.
        UnderSplashInitializer.InitializationStep initRoulette = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                rouletteViewHelper = new RouletteViewHelper(Main.this);
                RouletteConfig rc = new RouletteConfig();
                rc.setSliceCustomIconYOffsetRatio(0.075f);
                rc.setSliceCustomIconScaleRatio(0.75f);
                rc.setSliceCustomIconRotate(-90f);
                rc.setRouletteBackgroundRID(R.drawable.background);
                rc.setDownloadCustomSliceIcons(false);
                // Keys are slice values. Value 0 maps to the same black drawable that
                // setSliceEmptyRID uses below.
                Map<Integer, Integer> rMap = new HashMap<>();
                rMap.put(1, R.drawable.slice_1);
                rMap.put(12, R.drawable.slice_12);
                rMap.put(16, R.drawable.slice_16);
                rMap.put(2, R.drawable.slice_2);
                rMap.put(20, R.drawable.slice_20);
                rMap.put(24, R.drawable.slice_24);
                rMap.put(28, R.drawable.slice_28);
                rMap.put(32, R.drawable.slice_32);
                rMap.put(4, R.drawable.slice_4);
                rMap.put(40, R.drawable.slice_40);
                rMap.put(48, R.drawable.slice_48);
                rMap.put(56, R.drawable.slice_56);
                rMap.put(64, R.drawable.slice_64);
                rMap.put(8, R.drawable.slice_8);
                rMap.put(0, R.drawable.slice_black);
                rc.setValueToSliceRIdMap(rMap);
                rc.setRouletteMiddleRID(R.drawable.middle);
                rc.setRouletteMiddleShineRID(R.drawable.middle_shine);
                rc.setSliceHighlightRID(R.drawable.slice_shine);
                rc.setHighlightNonEmptySlices(true);
                rc.setHighlightType(O7RouletteView.HighlightType.DARKEN_LIGHTEN_WITH_CUSTOM_SLICE);
                rc.setMiddleOrientation(RouletteConfig.RouletteMiddleOrientation.UP);
                rc.setWinPopupBackgroundRId(R.drawable.gingerbd_roulette_popup_win);
                rc.setWinPopupRightRId(R.drawable.popup_win_snack_icon);
                rc.setLoosePopupRId(R.drawable.gingerbd_roulette_popup_lose);
                rc.setRoulettePopupLoseSoundRID(R.raw.gb_roulette_popup_lose);
                rc.setRoulettePopupWinSoundRID(R.raw.gb_roulette_popup_win);
                rc.setRouletteBellSoundRID(R.raw.gb_roulette_bell);
                rc.setRouletteClickSoundRID(R.raw.gb_roulette_click);
                rc.setSliceEmptyRID(R.drawable.slice_black);
                rc.setHighlightOnlyNonEmptySlices(true);
                rc.setRoulettePopupWinLooseTypeface(Typeface.createFromAsset(getAssets(), "fonts/Grobold.ttf"));
                rc.setRoulettePopupTextColor(Color.parseColor("#133649"));

                rouletteViewHelper.setConfig(rc);

                rouletteViewHelper.setCustomRouletteFactory(new RouletteSliceFactory(RouletteSliceFactory.RouleteSliceType.VALUE, rouletteViewHelper, Main.this));
                rouletteViewHelper.updateGridData(getSharedPreferences("prefs_wheel", Context.MODE_PRIVATE));
                // Only value slices with a positive value pay out. A spin stopping on 16 calls
                // rewardRouletteFood(16), while 0 or a non-value slice gives nothing.
                rouletteViewHelper.setOnSpinStopped(slice -> {
                    Logger.debug("");
                    if (slice instanceof RouletteValueSlice) {
                        int value = ((RouletteValueSlice) slice).getValue();
                        if (value > 0) {
                            foodPurchaseHelper.rewardRouletteFood(value);
                        }
                    }
                });
            }
        };

        // Order matters here. iapPackManager is set up before FoodPurchaseHelper takes it,
        // afterPropertiesSet runs once both food objects exist, the buy view gets all three, and
        // UserProgress is made before GingersItemsManager, which takes it.
        UnderSplashInitializer.InitializationStep initIap = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                PushHandler.registerObserver(new EventFiringPushRegistrationObserver(getEventBus()));

                iapPackManager = new IapPackManager(Main.this);
                iapPackManager.setup();

                foodManager = new FoodManager(Main.this, getEventBus());

                foodPurchaseHelper = new FoodPurchaseHelper(Main.this, getEventBus(), foodManager, iapPackManager);

                foodManager.afterPropertiesSet();
                foodPurchaseHelper.setBubbleEnabled(false);

                foodBuyViewHelper = new FoodBuyViewHelper(Main.this, com.ixtenix.promo.news.R.id.softViewPlaceholder, iapPackManager, foodPurchaseHelper);

                userProgress = new UserProgress(Main.this);
                gingersItemsManager = new GingersItemsManager(Main.this, userProgress);
            }
        };

        UnderSplashInitializer.InitializationStep initPuzzle = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                progressPuzzleViewHelper = new ProgressPuzzleViewHelper(Main.this, new ProgressPuzzleViewHelper.BuyInterface() {
                    @Override
                    public boolean unlockAll(boolean isAvailable) {
                        if (isAvailable) {
                            return felisBilling.isAvailable();
                        }
                        foodPurchaseHelper.buy(FoodPack.UNLOCK);
                        return false;
                    }


                    @Override
                    public boolean unlock(int price) {
                        // Spends the price from the current balance if it is enough. With a
                        // balance of 12 and a price of 5, consumedFood(-5, true) runs and true is
                        // returned. With a balance of 4, nothing is spent and false is returned.
                        int currentPoints = GingersBirthdayApplication.getMainActivity().getFoodManager().getNumber();

                        //check if user has sufficient Snacks
                        if(currentPoints >= price){
                            //spend points
                            foodManager.consumedFood(0 - price, true);

                            return true;
                        }


                        return false;
                    }

                    @Override
                    public void openPurchaseScreen(ProgressPuzzleStatus progressPuzzleStatus) {
                        //prevent interstitial on close
                        progressPuzzleViewHelper.setShowInterstitialOnClose(false);
                        //open foodBuyer
                        checkAndCloseSoftView(478921358);
                        foodBuyViewHelper.setPuzzleStatus(progressPuzzleStatus);
                        checkAndOpenSoftView(3);

                    }

                    @Override
                    public boolean isUnlimited() {
                        return hasBoughtInfinite();
                    }

                    @Override
                    public int getBalance() {
                        return GingersBirthdayApplication.getMainActivity().getFoodManager().getNumber();
                    }

                    @Override
                    public void unlockItems(boolean all) {
                        if (!all) {
                            getGingersItemsManager().unlockNextPuzzleItem();
                        } else {
                            getGingersItemsManager().unlockAllItems();
                        }
                    }

                    @Override
                    public boolean hasBoughtUnlock() {
                        return Main.this.hasBoughtUnlock();
                    }

                    @Override
                    public int getUnlockedPiecePrice() {
                        // Fixed price of 5 food per puzzle piece; unlock(price) spends it.
                        return 5;
                    }
                });

            }
        };

        // Must run after initPuzzle because it uses progressPuzzleViewHelper. The unlock animation
        // end fires event 7, which onEvent turns into the unlock message.
        UnderSplashInitializer.InitializationStep initPuzzleEvents = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                progressPuzzleViewHelper.setPuzzleUnlockedAnimationEndEventId(7);
                getEventBus().addListener(6, Main.this);
                getEventBus().addListener(7, Main.this);
            }
        };

        // Creates the scene manager and all game states, and makes this activity the grid
        // download, grid ready and video gallery callbacks. Those callbacks use fields set by the
        // earlier steps.
        UnderSplashInitializer.InitializationStep initStates = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                sceneManager = new SceneManager(Main.this);

                eatingWithGingerState = new EatingWithGingerState(Main.this);
                mainState = new MainState(Main.this);
                candleGameState = new CandleGameState(Main.this);
                snackState = new SnackState(Main.this);
                fallDownState = new FallDownState(Main.this);

                getGridManager().setOnGridDownloadedCallback(Main.this);
                getGridManager().setOnGridReadyCallback(Main.this);
                getGridManager().setOnVideoGalleryReadyCallback(() -> {
                    Logger.debug(TAG, "onVideoGalleryReady");
                    sceneManager.getBaseScene().afterPreferencesChange();
                });

                gameWallManager = new GameWallManager(getActivity(), Main.this);


            }
        };

        UnderSplashInitializer.InitializationStep initPromo = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {

                // Banners are hidden at start when the infinity pack was bought or the user has
                // made any purchase, which is isFullVersion(true).
                if (isFullVersion(true)) {
                    hideBanners();
                }

                setupPromo();

                // The first call of the shared resume work: the push receiver, the promo session
                // reset and the push reward checks.
                underSplashAndResume();
            }
        };

        UnderSplashInitializer.InitializationStep init = Objects.requireNonNull(underSplashInitializer).new InitializationStep() {
            @Override
            public void doInitializationStep() {
                // Starts the session and the state machine, then asserts this was the last step
                // and sets the flag that stops resume() from forcing ON_CREATE.
                afterSplash();
                Preconditions.checkState(initSteps.size() == 0, "Not the final init step " + initSteps.size());
                underSplashInitializationExecuted.set(true);
            }
        };


        //entry point
        initSteps = new LinkedList<>();

        // Steps run in the order they are added, and later steps read fields set by earlier ones.
        // The final step checks that the queue is empty, so it must stay last.
        initSteps.add(initUiHandler);
        initSteps.add(initParentViews);
        initSteps.add(initGrid);
        initSteps.add(initRoulette);
        initSteps.add(initIap);
        initSteps.add(initPuzzle);
        initSteps.add(initPuzzleEvents);
        initSteps.add(initStates);
        initSteps.add(initPromo);
        initSteps.add(init);

        underSplashInitializer.startOrResumeInitialization(initSteps);
    }

    @Override
    public void onGridDownloaded() {
        Logger.debug(TAG, "onGridDownloaded");
        iapPackManager.setup();
        sceneManager.getMainScene().loadRewardedVideo();

        if (ConfigCompat.getGeneral() != null && ConfigCompat.getGeneral().isFirstInstall()) {
            foodPurchaseHelper.rewardFoodPack(FoodPack.FIRST_INSTALL);
        }

        if (!rouletteViewHelper.isShown()) {
            rouletteViewHelper.updateGridData(getSharedPreferences("prefs_wheel", Context.MODE_PRIVATE));
        }

        if (gameWallManager != null) {
            gameWallManager.updateConfig(ConfigCompat.getRawData(), true);
        }

        VideoSharingGallery.getInstance().loadVideoList(this);

        mainState.onGridDownloaded();
        super.onGridDownloaded();
    }

    @Override
    public void onGridReady() {
        Logger.debug(TAG, "onGridReady");

        // Purchases queued before the grid was ready are processed first, then any pending bubble
        // is shown.
        foodPurchaseHelper.processEnqueuedItems();
        foodPurchaseHelper.triggerPendingBubble();

        getPushNotifications().reRegister();

        sceneManager.getBaseScene().afterPreferencesChange();

        mainState.onGridReady();
        super.onGridReady();
    }

    @Override
    public SoftViewHelper checkAndOpenSoftView(int id) {
        Logger.debug("id: " + id + ", started = " + started + ", paused = " + paused + ", appSoftPaused = " + appSoftPaused);

        if (id == 478921358) {
            progressPuzzleViewHelper.setShowInterstitialOnClose(true);
        }

        //if inapp dialog shown exit
        if (id == -14) {
            if (getShownDialogs().size() > 0) {
                return null;
            }
        }

        if (!started) {
            return null;
        }

        if (paused) {
            return null;
        }

        if (appSoftPaused) {
            // While soft-paused, a new view is refused if another soft view is shown, or if no
            // news view is shown and the id is not 1. Id -7 is the exception. For example, with
            // the roulette shown, id 2 returns null, while id -7 opens and sets
            // topSoftViewShownOverSoftView.
            if (shownSoftView != null || shownNewsSoftView == null && id != 1) {
                if (id == -7) {
                    topSoftViewShownOverSoftView = true;
                } else {
                    if (id == -14 && shownSoftView == getRouletteViewHelper()) {
                    }
                    return null;
                }
            }
        }

        if (Engine.getEngine().getHideSplashOnNextDraw() && id == -14) {
            return null;
        }

        SoftViewHelper softViewHelper = resolveSoftView(id);
        if (softViewHelper == null) {
            return null;
        }

        if (!softViewHelper.canShow()) {
            return null;
        }

        // The game is soft-paused before the view shows. The view then gets the current banner
        // height and is stored in the slot for its id: -7 top, -14 news, anything else
        // shownSoftView.
        softPause();
        softViewHelper.show();
        softViewHelper.onBannerHeightChange(getBannerHeightInPx(this));

        if (id == -7) {
            shownTopSoftView = softViewHelper;
        } else if (id != -14) {
            shownSoftView = softViewHelper;
        } else {
            shownNewsSoftView = softViewHelper;
            dialogManager.setShownNewsSoftView(shownNewsSoftView);
        }

        return softViewHelper;
    }

    @Override
    public void checkAndCloseSoftView(int id) {
        Logger.debug("id: " + id);

        // resolveSoftView runs again here, so closing id 1, 2 or 3 also resets the food buy helper
        // flags for that id.
        SoftViewHelper softViewHelper = resolveSoftView(id);
        if (softViewHelper == null) {
            return;
        }

        if (!softViewHelper.isShown()) {
            return;
        }

        softViewHelper.hide();



        if (id == -7) {
            shownTopSoftView = null;
        } else if (id != -14) {
            shownSoftView = null;
        } else {
            shownNewsSoftView = null;
            dialogManager.setShownNewsSoftView(shownNewsSoftView);
        }

        // The slot is cleared first, so a close before start or while paused still forgets the
        // view. While paused, the soft pause flag is dropped and the state change is skipped.
        if (!started) {
            return;
        }

        if (paused) {
            appSoftPaused = false;
            return;
        }

        /**
         * go to a state appropriate for when the SoftView is closed
         */
        com.ixtenix.gamelogic.State targetState = getStateAfterSoftViewClose(id);
        if (targetState != null) {
            getStateManager().changeState(targetState);
        }

        // The app stays soft-paused when a news view closes over another view, or when a -7 view
        // closes over a soft view. In every other case softResume runs.
        if (id == -14 && shownSoftView != null
                || id == -14 && shownTopSoftView != null) {
            appSoftPaused = true;
        } else if (id == -7 && topSoftViewShownOverSoftView) {
            topSoftViewShownOverSoftView = false;
            appSoftPaused = true;
        } else {
            softResume();
        }

        afterSoftViewHidden(id);
    }

    /**
     * Returns while the states are not built yet, so a resume before the under-splash steps have
     * finished changes nothing.
     */
    protected void onAppResume() {
        Logger.debug(this + "");
        if (mainState == null) {
            return;
        }

        started = true;
        mainState.resumedFromRestart = true;
        underSplashAndResume();
    }

    /**
     * Shared by the initPromo step and every onAppResume. Each call registers a new push receiver,
     * which onPause unregisters.
     */
    private void underSplashAndResume() {
        Logger.debug(this + "");

        afterInitResume();

        gcmReceiver = new MainGcmReceiver(this);
        IntentFilter iFilter = new IntentFilter(getPackageName() + ".PUSH");
        Logger.debug("registerReceiver(gcmReceiver, filter)");
        registerReceiver(gcmReceiver, iFilter);

        if (dialogManager != null && dialogManager.getPromoDialogHelper() != null) {
            dialogManager.getPromoDialogHelper().resetSession();
        }

        checkAndRewardSnackReminder();
        checkInvokedFromPush();
    }

    /**
     * Synchronized because it reads, then writes, the reward timestamp in preferences.
     */
    synchronized void checkAndRewardSnackReminder() {
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        // The notification flag is cleared even when no reward follows. With a 24 h interval the
        // reward needs a notification under 5 h old and a last reward more than 23 h 45 min ago: a
        // reward 23 h ago is refused, one 24 h ago is granted.
        if (checkAndResetGotPushNotification("gotBrushNotification")) {
            long ts = prefs.getLong("gotBrushNotificationTS", 0L);
            long rewardedTS = prefs.getLong("rewardedBrushNotificationTS", 0L);

            long fiveHoursMs = 5 * 60 * 60 * 1000L;

            if (System.currentTimeMillis() - ts < fiveHoursMs
                    && System.currentTimeMillis() - rewardedTS > Preferences.getInterval(Main.this) - 15 * 60 * 1000L) { // reward the DAILY_REMINDER if the notification came less than 5 hours ago and the last reward is older than the interval minus 15 minutes
                SharedPreferences.Editor pEdit = prefs.edit();
                pEdit.putLong("rewardedBrushNotificationTS", System.currentTimeMillis());
                pEdit.apply();

                foodPurchaseHelper.rewardFoodPack(FoodPack.DAILY_REMINDER);
            }
        }
    }

    /**
     * Final init work: starts the usage timer and session, counts one app start, sets mainState as
     * current, then marks the activity started.
     */
    protected void afterSplash() {
        Logger.debug(this + "");
        startSession();
        getPushNotificationsDialog().countAppStarts();
        afterColdStartSessionStart();
        started = true;
    }

    protected void startSession() {
        TalkingFriendsApplication.startUsageTimer();
        start();
    }

    /**
     * Retries every 100 ms until mainState exists, then makes it current and posts startState,
     * delayed 1 s while the splash shows warning text.
     */
    protected void afterColdStartSessionStart() {
        Logger.debug("STARTUP", "main afterColdStartSessionStart");
        if (mainState != null) {
            getStateManager().setCurrentState(mainState);

            SplashView splashView = findViewById(R.id.splashView);
            if (splashView != null && splashView.isDisplayingWarningOrGpidText()) {
                getUiHandler().postDelayed(this::startState, SPLASH_VIEW_DELAY_WHEN_SHOWING_WARNINGS_MS);
            } else {
                getUiHandler().post(this::startState);
            }
        } else {
            getUiHandler().postDelayed(this::afterColdStartSessionStart, MAIN_STATE_START_BACKOFF_DURATION_MS);
        }
    }

    /**
     * Skipped when a pause happened between posting and running, so the state machine never starts
     * in the background.
     */
    private void startState() {
        if (paused) {
            return;
        }
        getStateManager().start(-1);
        started = true;
    }

    @Override
    public void onBackPressed() {
        Logger.debug(this + "onBackPressed");

        FelisNavigation navigation = FelisNavigation.getInstance(this);
        if (navigation.popBackStack()) {
            return;
        }

        boolean pressBackOnCurrentSoftView = pressBackOnCurrentSoftView();
        Logger.debug("pressBackOnCurrentSoftView() returned: " + pressBackOnCurrentSoftView);
        if (pressBackOnCurrentSoftView) {
            return;
        }

        if (!onBackPressedHandlers()) {
            return;
        }

        for (OnBackPressedListener onBackPressed : onBackPressedListeners) {
            if (onBackPressed.onBackPressed(this)) {
                return;
            }
        }

        // In the eating, candle and snack states a back press fires actions 25, 30 and 31 instead
        // of leaving the activity.
        if (getStateManager().getCurrentState() != null) {
            if (getStateManager().getCurrentState() instanceof EatingWithGingerState) {
                getStateManager().fireAction(25);
                return;
            } else if (getStateManager().getCurrentState() == getCandleGameState()) {
                getStateManager().fireAction(30);
                return;
            } else if (getStateManager().getCurrentState() == getSnackState()) {
                getStateManager().fireAction(31);
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected boolean pressBackOnCurrentSoftView() {
        Logger.debug(this + "");
        if (shownNewsSoftView != null) {
            return shownNewsSoftView.onBackPressed();
        }

        if (shownTopSoftView != null) {
            return shownTopSoftView.onBackPressed();
        }

        if (shownSoftView == null) {
            return false;
        }

        return shownSoftView.onBackPressed();
    }

    @Override
    public void softResume() {
        Logger.debug("Paused: " + paused);
        getEventBus().fireEvent(5);
        if (paused) {
            appSoftPaused = false;
            return;
        }

        super.softResume();
    }


    @Override
    public void softPause() {
        Logger.debug("Paused: " + paused);
        if (paused) {
            appSoftPaused = true;
            return;
        }
        super.softPause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("");
        LimitUtils.getInstance().onPause();
        stopTimeCounter();

        // The push receiver lives only between resume and pause; it is nulled so a second pause
        // does not unregister it again.
        if (gcmReceiver != null) {
            Logger.debug("unregisterReceiver(gcmReceiver)");
            unregisterReceiver(gcmReceiver);
            gcmReceiver = null;
        }

        // Unless onRestart sets it again, the next resume takes the ON_RESUME branch.
        lastEntryMethod = null;

        onPauseHandlers();

        // Both branches fire -2 and end in stop(), because onPauseInternalUnderSoftPause delegates
        // to onPauseInternal. The soft-paused branch also fires -7.
        if (appSoftPaused) {
            getEventBus().fireEvent(-2);
            getEventBus().fireEvent(-7);
            onPauseInternalUnderSoftPause();
        } else {
            getEventBus().fireEvent(-2);
            onPauseInternal();
        }
        TalkingFriendsApplication.stopUsageTimer();
    }

    @Override
    public void stop() {
        Logger.debug(this + "");
        if (!appSoftPaused) {
            getStateManager().stop();
            messageQueue.stopProcessing();

            getStateManager().block();

            if (TalkingFriendsApplication.getBackgroundView() != null) {
                setupBackground(true);
            }
        }

        stopEngine(true);
    }

    /**
     * paused and soft-paused
     */
    protected void onPauseInternal() {
        Logger.debug(this + "");
        stop();
    }

    /**
     * soft-paused
     */
    protected void onPauseInternalUnderSoftPause() {
        Logger.debug(this + "");
        onPauseInternal();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(this + "");

        getEventBus().fireEvent(-3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(this + "");
        getEventBus().fireEvent(-4);

    }

    @Override
    protected void onDestroy() {
        NoNetwork.unbind();
       Log.e(TAG,"onDestroy-----");
        getEventBus().fireEvent(-6);
        if(Constant.IS_APP_KILL){
            AgreementUtils.killAppProcess(getApplicationContext());
        }
        if (null != appScreenReciever) {
            unregisterReceiver(appScreenReciever);
            appScreenReciever = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!started) {
            return false;
        }

        if (appSoftPaused) {
            return false;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.ixtenix.talkingfriends.R.id.settings) {
            launchSettingsActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void launchSettingsActivity() {
        startActivityForResult(new Intent(this, Preferences.class), 12);
    }

    @Override
    protected SoftViewHelper resolveSoftView(int id) {

        switch (id){
            case 2:
                foodBuyViewHelper.setShowNoAdsInstrucions(true);
                foodBuyViewHelper.setCameFromPuzzleUnlock(false);
                return foodBuyViewHelper;
            case 1:
                foodBuyViewHelper.setShowNoAdsInstrucions(false);
                foodBuyViewHelper.setCameFromPuzzleUnlock(false);
                return foodBuyViewHelper;
            case 3:
                foodBuyViewHelper.setShowNoAdsInstrucions(false);
                foodBuyViewHelper.setCameFromPuzzleUnlock(true);
                return foodBuyViewHelper;
            case 95732:
                if (!isFullVersion(false) && productsLoaded) {
                    return rouletteViewHelper;
                }
                return null;
            case 478921358:
                return progressPuzzleViewHelper;
        }

        return super.resolveSoftView(id);
    }

    @Override
    protected void afterSoftViewHidden(int id) {
        super.afterSoftViewHidden(id);
        switch (id){
            case 2:
            case 1:
                showInterstitial("Purchase", "Home");
                break;
            case 3:
                //after choose points return to progress puzzle window
                checkAndOpenSoftView(478921358);
                showInterstitial("Purchase", "Home");
                break;
            case 478921358:
                if (progressPuzzleViewHelper.getShowInterstitialOnClose()) {
                    showInterstitial("Ginger2Puzzles", "Home");
                    break;
                }
        }
    }

    @Override
    protected void onActivityResultAfterResume(ActivityResult activityResult) {
        super.onActivityResultAfterResume(activityResult);

        switch (activityResult.getRequestCode()) {
            case 12:
                if (foodPurchaseHelper != null) {
                    foodPurchaseHelper.triggerPendingBubble();
                }
        }
    }

    /**
     * check whether the app was launched with a new push notification
     */
    protected boolean checkInvokedFromPush() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }

        if (bundle.get("disableGrid") != null) {
            return false;
        }

        boolean launchedFromPush = false;
        SharedPreferences prefs = getSharedPreferences("startup", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        long lastNotification = prefs.getLong("lastNotification", 0L);
        long launchedViaNotification = bundle.getLong("launchedViaNotification");
        if (launchedViaNotification != 0L) { // if the extra exists then its launched from a push notification
            if (lastNotification != launchedViaNotification) {
                launchedFromPush = true;

                editor = prefs.edit();
                editor.putLong("lastNotification", launchedViaNotification);
                editor.apply();
            }
        }

        return launchedFromPush;
    }

    /**
     * Reads a preference flag and clears it at once, so each time the flag is set it yields true
     * at most once.
     */
    protected boolean checkAndResetGotPushNotification(String key) {
        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        boolean gotPushNotification = preferences.getBoolean(key, false);
        if (!gotPushNotification) {
            return false;
        }

        SharedPreferences.Editor pEdit = preferences.edit();
        pEdit.putBoolean(key, false);
        pEdit.apply();

        return true;
    }

    /**
     * The thread only counts down the init latch, which releases the second of the two counts
     * waitForInit waits for.
     */
    private void setupPromo() {

        new Thread() {
            @Override
            public void run() {
                initLatch.countDown();
            }
        }.start();

    }



    private void awardGCFromClips(String offerId, int points) {
        // Credits the rewarded video food and logs an analytics event with the amount and the new
        // balance.
        foodPurchaseHelper.rewardOfferFood(offerId, points, true);

        FelisCore.getAnalytics().logEvent(new PurchaseAnalyticsEvent.Clips(null, offerId, (long) points, (long) foodPurchaseHelper.getFoodManager().getState().getNumber()));
    }

    @Override
    public boolean isFullVersion(boolean full) {
        if (hasBoughtInfinite()) {
            return true;
        }
        if (!full) {
            return false;
        }
        if (hasUserMadePurchase()) {
            return true;
        }

        return false;
    }

    public SceneManager getSceneManager() {
        return sceneManager;
    }

    public MainState getMainState() {
        return mainState;
    }

    @Override
    protected TalkingFriendsApplicationSettings initNewSettings(MainProxy mainProxy) {
        TalkingFriendsApplicationSettings settings = new GingersBirthdaySettings(mainProxy);
        settings.setSurface(findViewById(R.id.surface));
        settings.setBackgroundView(findViewById(R.id.background));
        settings.setSoundProcessingSettings(new SoundProcessingSettings(1f, 1.75f, 1.15f));
        return settings;
    }

    @Override
    public void gotO7Reward(String offerId) {
        if (!iapPackManager.isReady()) {
            return;
        }

        Integer points = iapPackManager.getAmount(offerId, "snack");
        if (points == null) {
            return;
        }
        foodPurchaseHelper.rewardOfferFood(offerId, points);
        Logger.debug("==010==", "main rewarded packID = " + offerId);
        FelisCore.getAnalytics().logEvent(new PurchaseAnalyticsEvent.OffersInt(null, offerId, (long) points, (long) foodPurchaseHelper.getFoodManager().getState().getNumber()));
    }

    @Override
    public void toggleBubble(boolean enabled) {
        if (enabled) {
            foodPurchaseHelper.triggerPendingBubble();
        } else {
            foodPurchaseHelper.setBubbleEnabled(false);
        }
    }

    @Override
    public void productsLoaded(List<? extends StoreInAppProduct> products) {
        iapPackManager.setPrices(products);
    }

    @Override
    public List<InAppProduct> obtainIAPs() {
        List<InAppProduct> result = new ArrayList<>();
        for (FoodPack foodPack : FoodPack.values()) {
            if (!foodPack.isFree()) {
                result.add(FelisBillingPurchaseHelper.mapToInAppProduct(foodPack.getId()));
            }
        }
        return result;
    }

    @Override
    public void awardUserForUnrewardedPurchases(List<? extends StoreInAppProduct> skuDetails) {
        for (StoreInAppProduct skuDetail : skuDetails) {
            if (skuDetail.getPurchase() != null && skuDetail.getPurchase().getState() == Purchase.PurchaseState.Purchased) {
                FoodPack pack = FoodPack.valueFromId(skuDetail.getId());
                if (pack == FoodPack.INFINITY) {
                    unlock(false);
                    hasBoughtInfinity = true;
                    if (!skuDetail.getPurchase().isConfirmed()) {
                        logPurchase(FoodPack.INFINITY.getId(), null, null);
                    }
                } else if (pack == FoodPack.UNLOCK) {
                    unlock(true);
                    hasBoughtUnlock = true;
                    logPurchase(FoodPack.UNLOCK.getId(), null, null);
                } else {
                    foodPurchaseHelper.rewardFoodPack(new FoodPackReward(pack));
                    hideBanners();
                    logPurchase(skuDetail.getId(),
                            (long) foodPurchaseHelper.getFoodAmount(FoodPack.valueFromId(skuDetail.getId())).intValue(),
                            (long) foodManager.getNumber());
                }
            }
        }
        if (getRouletteViewHelper().shouldShowWheelOnStartup()) {
            checkAndOpenSoftView(95732);
        }
        sceneManager.getBaseScene().afterPreferencesChange();
    }

    @Override
    protected void onPurchase(PurchaseUpdate purchaseUpdate) {
        Logger.debug(TAG, "Purchase state change: " + purchaseUpdate);
        if (FelisBillingPurchaseHelper.isPurchaseSuccessful(purchaseUpdate)) {
            logFirstPurchase();
            String productId = purchaseUpdate.getProduct().getId();
            if (productId.equals(FoodPack.INFINITY.getId())) {
                unlock(false);
                hasBoughtInfinity = true;
                logPurchase(FoodPack.INFINITY.getId(), null, null);
            } else if (productId.equals(FoodPack.UNLOCK.getId())) {
                unlock(true);
                hasBoughtUnlock = true;
                logPurchase(FoodPack.UNLOCK.getId(), null, null);
            } else {
                hideBanners();
                logPurchase(productId,
                        (long) foodPurchaseHelper.getFoodAmount(FoodPack.valueFromId(productId)).intValue(),
                        (long) foodManager.getNumber());
            }
        } else if (FelisBillingPurchaseHelper.isPurchaseFailed(purchaseUpdate)) {
            checkAndOpenDialog(-230);
        }
    }

    /**
     * Both point values are null for the infinity and unlock packs.
     */
    private void logPurchase(String productId, Long pointsObtained, Long newPointBalance) {
        FelisCore.getAnalytics().logEvent(new PurchaseAnalyticsEvent.Iap(null, productId, pointsObtained, newPointBalance));
    }

    private void logFirstPurchase() {
        // Acts only when firstStartTs is set and purchaseOpen is positive; it then resets
        // firstStartTs to -1, so later calls return at the first check.
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        long ts = prefs.getLong("firstStartTs", -1L);
        int purchaseOpen = prefs.getInt("purchaseOpen", 0);

        if (ts == -1L || purchaseOpen <= 0) {
            return;
        }

        // restore values
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("firstStartTs", -1L);
        prefsEditor.apply();
    }

    @Override
    public void onEvent(int id, Object params) {
        switch (id) {
            case -150:
                setAlreadyAskedForPushNotificationSubscriptionOrSubscriptionChanged();
                break;

            case 7:
                getGingersItemsManager().showUnlockNotifyMessage();
                break;

            // Shows the splash, ICP text and age badge for 5 s, then hideSplashAndLicenceInfo
            // removes them and shows banners.
            case 96751:
                // hide the splash and licence info after a delay
                getUiHandler().postDelayed(this::hideSplashAndLicenceInfo, 5000L);
                break;

            default:

                super.onEvent(id, params);



        }

    }


    @Override
    public void houseAdClicked() {
        if (!getEatingWithGingerState().isEntered()) {
            getStateManager().fireAction(21);
        }
    }

    /**
     * Food can be bought only without the infinity pack and once both food and pack managers
     * report ready.
     */
    public boolean foodBuyAvailable() {
        return !isFullVersion(false) && getFoodManager().isReady() && getIapPackManager().isReady();
    }

    public RouletteViewHelper getRouletteViewHelper() {
        return rouletteViewHelper;
    }

    public CandleGameState getCandleGameState() {
        return candleGameState;
    }

    public SnackState getSnackState() {
        return snackState;
    }

    public FallDownState getFallDownState() {
        return fallDownState;
    }

    public UserProgress getUserProgress() {
        return userProgress;
    }

    public EatingWithGingerState getEatingWithGingerState() {
        return eatingWithGingerState;
    }

    public FoodManager getFoodManager() {
        return foodManager;
    }

    public ProgressPuzzleViewHelper getProgressPuzzleViewHelper() {
        return progressPuzzleViewHelper;
    }

    public GingersItemsManager getGingersItemsManager() {
        return gingersItemsManager;
    }

    public FoodPurchaseHelper getFoodPurchaseHelper() {
        return foodPurchaseHelper;
    }

    /**
     * Bought flags start false on each launch; the billing callbacks set them.
     */
    public boolean hasBoughtUnlock() {
        return hasBoughtUnlock;
    }

    public boolean hasBoughtInfinite() {
        return hasBoughtInfinity;
    }



    /**
     * User has made a purchase so we can hide banners
     */
    private void unlock(boolean unlockAllPuzzles) {
        Logger.debug(TAG, "Unlocking app with IAP");


        //hide banners
        hideBanners();


        if (progressPuzzleViewHelper != null && !progressPuzzleViewHelper.isShown()) {
            if (foodBuyViewHelper != null && foodBuyViewHelper.isShown()) {
                foodBuyViewHelper.close();
            }

        }

        if (progressPuzzleViewHelper != null && unlockAllPuzzles) {
            progressPuzzleViewHelper.unlockAllPuzzles();
        }

        if (sceneManager != null) {
            sceneManager.getBaseScene().afterPreferencesChange();
        }
    }

    public SoftViewHelper getShownNewsSoftView() {
        return shownNewsSoftView;
    }

    public FoodBuyViewHelper getFoodBuyViewHelper() {
        return foodBuyViewHelper;
    }

    /**
     * Null-safe because rewarded video callbacks can arrive before the scenes exist.
     */
    private void showSnackButton(boolean enabled) {
        SceneManager sceneManager = getSceneManager();
        if (sceneManager != null && sceneManager.getBaseScene() != null) {
            getSceneManager().getBaseScene().toggleGetSnacksButton(enabled);
        }
    }

    public void checkIfProductsAreLoaded() {
        checkAndOpenDialog(-16);
    }

    @Override
    public void onRewardedVideoShown() {
        showSnackButton(false);
    }

    @Override
    public void onRewardedVideoLoaded() {
        //enable snack buy button
        showSnackButton(true);

        //enable bubble
        if (foodPurchaseHelper != null) {
            foodPurchaseHelper.showWatchAgainButtonOnBubble();
        }

        if (foodBuyViewHelper != null) {
            foodBuyViewHelper.onRewardedVideoLoaded();
        }
    }

    @Override
    public void onRewardedVideoStartedLoading() {
        showSnackButton(false);
    }

    @Override
    public int getRewardedVideoRewardAmount() {
        return DEFAULT_REWARDED_VIDEO_REWARD_AMOUNT;
    }

    @Override
    public void rewardedVideoGotReward(final String offerId) {
        super.rewardedVideoGotReward(offerId);

        runOnUiThread(() -> {
            Logger.debug("==060==", "spend clip points OK");
            awardGCFromClips(offerId, getRewardedVideoRewardAmount());
        });
    }

    @Override
    public void openPurchaseScreen() {
        checkAndOpenSoftView(1);
    }

    /**
     * Set through event -150; both methods use the same "prefs" key.
     */
    public boolean alreadyAskedForPushNotificationSubscriptionOrSubscriptionChanged() {
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        return sharedPreferences.getBoolean("pushSubscriptionAlreadyRewarded", false);
    }

    public void setAlreadyAskedForPushNotificationSubscriptionOrSubscriptionChanged() {
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("pushSubscriptionAlreadyRewarded", true).apply();
    }

    public GameWallManager getGameWallManager() {
        return gameWallManager;
    }

    /**
     * 以下是gamewall的实现，不是gamewll的功能方法可以无视
     */

    @Override
    public String getIapCurrencyName() {
        return "snack";
    }

    @Override
    public void nativeAdLoaded(String mainWall) {
        gameWallManager.setNativeAdLoaded(true, mainWall);
    }

    @Override
    public void nativeAdLoadFail() {
        gameWallManager.setNativeAdLoaded(false, "");
    }

    @Override
    public void nativeAdClosed() {
        gameWallManager.setNativeAdClose();
    }

    @Override
    protected void adjustInsets() {
        super.adjustInsets();

        int bannerHeightInPx = getBannerHeightInPx(this);

        if (topSceneLayout == null) {
            topSceneLayout = findViewById(R.id.topSceneLayout);
        }
        if (topSceneLayout != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = bannerHeightInPx + (safeArea != null ? safeArea.getTop() : 0);
            topSceneLayout.setLayoutParams(lp);
        }

        if (mBannerView == null) {
            mBannerView = findViewById(R.id.banner_view);
        }

        if (mBannerView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mBannerView.getLayoutParams());
            lp.topMargin = safeArea != null ? safeArea.getTop() : 0;
            mBannerView.setLayoutParams(lp);
        }
    }

    /**
     * Computes the screen ratio on the first layout pass while metrics is null, for example 1080
     * by 1920, then detaches so it runs only once.
     */
    private final class MyOnLayoutCallback implements OnLayoutCallback {
        @Override
        public boolean onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (metrics == null) {
                calcRatio((right - left), (bottom - top));
                topLevel.setOnLayoutCallback(null);
            }
            return false;
        }
    }

    @Override
    public void onGameWallAvailable(boolean available) {
        isGameWallAvailable = available;
    }

    @Override
    public void onGameWallShowRequest() {

    }

    @Override
    public boolean onMiniGameClick(String url) {
        return false;
    }

    @Override
    public void onRewardActive(boolean isActive) {

    }

    @Override
    public void onRewardCollect(JSONObject reward) {

    }

    @Override
    public boolean onGameWallWillClose() {
        hideGameWallAdBanner();
        return false;
    }

    @Override
    public void startLoadingNativeAd() {
        loadNativeAd();
    }

    @Override
    public boolean isNativeAdValid() {
        return isNativeAdLoaded();
    }

    @Override
    public boolean showNativeAdInViews(Map<String, View> viewMap, Map<String, Object> extraViewMap) {
        if (isNativeAdLoaded()) {
            showNativeAd(viewMap);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void closeNativeAd() {
        closeNativeInventoryAd();
    }

    @Override
    public void onGameWallClose() {
        setGameWallVisible(false);
        softResume();

        showInterstitial("GameWall", "Home");
        showBanners();
    }

    @Override
    public void showGameWallAdBanner(FrameLayout frameLayout) {
        showGameWallBanner(frameLayout);
    }

    @Override
    public void hideGameWallAdBanner() {
        hideBanners();
    }

    public boolean isGameWallAvailable() {
        return isGameWallAvailable;
    }


    @Override
    protected GameOptionsHelper createGameOptionsHelper() {
        return new GingersBirthdayOptionsViewHelper(this);
    }

    @Override
    public void onNewsClosed(NewsManager newsManager) {
        super.onNewsClosed(newsManager);

        if (rouletteViewHelper.isShown()) {
            softPause();
        }
    }

    /**
     * Does nothing when the wall is unavailable; otherwise banners are hidden and the game
     * soft-paused before the wall dialog opens.
     */
    public void showGamewall() {
        if (isGameWallAvailable()) {
            hideBanners();
            setGameWallVisible(true);
            softPause();
            getGameWallManager().showInDialog(this);
        }
    }

    @Override
    public void hideSplash() {
        super.hideSplash();
        Logger.error("HIDE ME PLS");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FelisNavigation.getInstance(this).onSaveInstanceState(outState);
    }

    /**
     * Safe to call from any thread; the toast is posted to the UI thread.
     */
    public void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show());
    }

    /**
     * Unregisters both receivers, removes every EventBus listener, clears and drops the handler,
     * and then kills the process.
     */
    public void killAppProcess() {
        Log.e(TAG, "KILL-----");
        stopTimeCounter();
        if (null != appScreenReciever) {
            unregisterReceiver(appScreenReciever);
            appScreenReciever = null;
        }
        if(gcmReceiver != null){
            unregisterReceiver(gcmReceiver);
            gcmReceiver = null;
        }
        EventBus.getInstance().removeAllListeners();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        AgreementUtils.killAppProcess();
    }

    public void showIDCardView() {
        LimitUtils.getInstance().showIDCardView();
    }

    /**
     * Shows the ID card view when LimitUtils asks for it, then schedules itself again, so it
     * repeats every 60 s until stopTimeCounter removes it.
     */
    private final Runnable mTimeCounterRunnable = () -> {
        if (LimitUtils.getInstance().isShowIDCardView()) {
            showIDCardView();
        }
        startTimeCounter();
    };

    /**
     * Uses mHandler, so it relies on killAppProcess not having nulled it yet.
     */
    private void startTimeCounter() {
        if (null != mTimeCounterRunnable) {
            Log.d(TAG, "startTimeCounter");
            mHandler.postDelayed(mTimeCounterRunnable, 60000);
        }
    }

    private void stopTimeCounter() {
        if (null != mTimeCounterRunnable) {
            Log.d(TAG, "stopTimeCounter");
            mHandler.removeCallbacks(mTimeCounterRunnable);
        }
    }

    /**
     * Scheduled 5 s after event 96751. Hides the splash, the licence text and the age badge, then
     * shows banners through the application's main activity.
     */
    public void hideSplashAndLicenceInfo() {
        Log.e(TAG, "隐藏版号信息----------------------->");
        hideSplash();
        if (findViewById(R.id.icpTv) != null) {
            findViewById(R.id.icpTv).setVisibility(View.GONE);
        }
        china_age.setVisibility(View.GONE);
        TalkingFriendsApplication.getMainActivity().showBanners();
    }

    public void openOppo() {
    }
}
