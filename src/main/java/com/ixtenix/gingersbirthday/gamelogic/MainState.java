/*
 * Drives the main game screen: onEnter re-fires the incoming action, and onAction maps integer
 * action codes to animations, views, dialogs or a transition to another state. Action codes come
 * from the engine's state manager, and methods returning a state other than this hand control to
 * that state. Poke and swipe gestures keep timers so repeated touches escalate or are throttled. A
 * whistle flow ties the whistle button, a 50 ms timer task and the user-progress object together,
 * and completed progress unlocks a puzzle piece. Start and resume chain startup dialogs and soft
 * views, stopping at the first one that opens.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.consent.ConsentToolShow;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.R;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.GingerBlinksAnimation;
import com.ixtenix.gingersbirthday.animations.GingerIntroAnimation;
import com.ixtenix.gingersbirthday.animations.GingersBirthdaySpeechAnimation;
import com.ixtenix.gingersbirthday.animations.MasterPoseAnimation;
import com.ixtenix.gingersbirthday.animations.MasterPoseAnimationWithAd;
import com.ixtenix.gingersbirthday.animations.PartyWhistleAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeBodyAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeBodyFallAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeFlagsAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadFallAnimation;
import com.ixtenix.gingersbirthday.animations.touch.VerticalSwipeAnimation;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.animations.DefaultListenAnimation;
import com.ixtenix.talkingfriends.animations.DefaultTalkAnimation;
import com.ixtenix.talkingfriends.animations.IdleAnimation;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.task.TimerTask;
import com.ixtenix.util.Util;

import java.util.Random;

/**
 * Main game state: handles touches, buttons and whistling.
 */
public class MainState extends com.ixtenix.gamelogic.State implements GridManager.OnGridDownloadedCallback, GridManager.OnGridReadyCallback {

	/**
	 * Window in ms between consecutive pokes; a longer gap resets the matching poke counter.
	 */
	private static final int POKE_TIME_LIMIT = 2000;

	/**
	 * Poke count at which the fall animation replaces the normal one, for example the third head
	 * poke inside the window.
	 */
	private static final int POKE_HEAD_LIMIT = 3;
	private static final int POKE_BODY_LIMIT = 3;

	/**
	 * Minimum ms between handled vertical swipes; swipes arriving sooner are ignored.
	 */
	private static final int VERTICAL_TIME_LIMIT = 500;

	/**
	 * After the puzzle view is opened with no pieces unlocked, puzzle taps within this many ms
	 * animate buttons instead of reopening it.
	 */
	private static final int PUZZLE_TUTORIAL_PLAY_TIMEOUT = 30000;

	/**
	 * Set from outside and read once by resume, which clears it, so the roulette-on-push check
	 * runs for only one resume after a restart.
	 */
	public boolean resumedFromRestart;
	/**
	 * Ensures the intro animation plays once per instance; later resumes play the master pose
	 * instead.
	 */
	private boolean introPlayed;

	private final Random random = new Random(System.currentTimeMillis());
	private final Main main;
	/**
	 * Polls whistle progress while whistling is active; started by whistleStart and stopped by
	 * whistleStop or on completion.
	 */
	private final TimerTask whistleTimerTask;

	/**
	 * Counters and last-touch times for the poke escalation and swipe throttling below.
	 */
	private int pokeHeadCounter = 0;
	private int pokeBodyCounter = 0;
	private long pokeHeadTimer = 0;
	private long pokeBodyTimer = 0;
	private long verticalSwipeTimer = 0;

	/**
	 * Number of idle ticks between blinks, redrawn each time a blink plays.
	 */
	private int blinkIdleCycles = random.nextInt(1) + 1;
	private int nIdle;

	/**
	 * Kept so a second whistle-button press can stop the running cycle and a release can end it.
	 */
	private PartyWhistleAnimation partyWhistleAnimation;
	private VerticalSwipeAnimation verticalSwipeAnimation;


	/**
	 * Time the puzzle view last opened with zero unlocks; starts at 0, so the first such tap
	 * always opens the view.
	 */
	private long puzzleTutorialPlayTime;

	private static final int USER_PROGRESS_BAR_UPDATE_TIME_MS = 50;
	/**
	 * Despite its name, holds the time of the last whistle-button release, returned by
	 * getWhistleTimeStamp.
	 */
	private long whistleStartTimeStamp;

	private final ListenAnimationFactory listenAnimationFactory;
	private final TalkAnimationFactory talkAnimationFactory;
	private final HorizontalSwipeHandler horizontalSwipeHandler;

	/**
	 * Constructor
	 * 
	 * @param main
	 *            Main class
	 */
	public MainState(Main main) {
		// The timer task below reads main through MainState.this, so main must be assigned first.
		this.main = main;

		// Periodically updates the whistle progress
		whistleTimerTask = new TimerTask() {

			@Override
			protected void runTask() {
				// A task that is already completed does nothing more on later ticks.
				if (isCompleted()) {
					return;
				}
				// Once enough whistling is reached the scene is told and the task stops, but the
				// progress update below still runs on this tick if the state is entered.
				if (MainState.this.main.getUserProgress().isEnoughWhistling()) {
					MainState.this.main.getSceneManager().getMainScene().onWhistlingComplete();
					stop();
				}
				// While another state is active, progress is still checked but the main scene is
				// not updated.
				if (!MainState.this.isEntered()) {
					return;
				}
				MainState.this.main.getSceneManager().getMainScene().onWhistleProgressChange();
			}
		};
		// Makes the task tick every 50 ms.
		whistleTimerTask.setDelayMs(USER_PROGRESS_BAR_UPDATE_TIME_MS);

		// Each listen or talk animation gets a fresh speech animation from getSpeechAnimation.
		listenAnimationFactory = () -> new DefaultListenAnimation(getSpeechAnimation());

		talkAnimationFactory = () -> new DefaultTalkAnimation(getSpeechAnimation());

		horizontalSwipeHandler = new HorizontalSwipeHandler(main);
	}

	@Override
	public void onEnter(Integer action, com.ixtenix.gamelogic.State source) {
		// The scene manager is told about the entry first, with the restart flag derived from
		// action -2.
		super.onEnter(action, source);

		main.getSceneManager().onMainStateEnter(source, isContinueAfterRestart(action));

		// If finished progress opened the puzzle view, the incoming action is dropped.
		if (checkProgressDoneAndOpenPuzzle()) {
			return;
		}

		if (action == null) {
			return;
		}

		// Start (-1) is not re-fired; any other non-null action goes back through the state
		// manager so onAction handles it in this state.
		if (action == -1) {
			return;
		} else if (action == -2 && source == null) {
			// Resume without a source state is not re-fired
			return;
		}

		main.getStateManager().fireAction(action);
	}

	/**
	 * Null-safe, since the Integer action may be null when no action caused the entry.
	 */
	private boolean isContinueAfterRestart(Integer action) {
		return action != null && action == -2;
	}

	@Override
	public void onExit(Integer action, com.ixtenix.gamelogic.State destination) {
		super.onExit(action, destination);

		main.getSceneManager().onMainStateExit();
	}

	@Override
	public com.ixtenix.gamelogic.State onAction(int action) {
		// The vendor resource string decides whether every action except idle is also published on
		// the event bus.
		if (main.getString(R.string.sab_vendor).contains("vivo") && action != -3) {
			EventBus.getInstance().fireEvent(action);
		}

		// Cases that return another state switch the game to it; every other handled case stays in
		// this state, and unknown codes throw.
		switch (action) {

		case -1:
			start();
			break;
		case -2:
			resume();
			break;
		case -3:
			idle();
			break;
		case -5:
			debug();
			break;
		case -16:
			main.showGamewall();
			break;
		case 1:
			pokeHead();
			break;
		case 2:
			pokeBody();
			break;
		case 3:
			horizontalSwipeHandler.swipeBody();
			break;
		case 4:
			horizontalSwipeHandler.swipeHead();
			break;
		case 6:
			pokeFlags();
			break;
		case 7:
			verticalSwipe();
			break;
		case 8:
			return fallDownAction();
		case 10:
			break;
		case 11:
			openInfo();
			break;
		case 12:
			openGrid();
			break;
		case 13:
			openVideoSharing();
			break;
		case 14:
			openPuzzle();
			break;
		case 15:
			whistleButtonStart();
			break;
		case 16:
			showPremiumBeforeCandleGame();
			break;
		case 17:
			// The snack screen opens only when the engine has last bitmaps; otherwise the action
			// is ignored.
			if (Engine.getEngine().getLastBmps() != null) {
				return snackButtonState();
			}
			break;
		case 18:
			if (main.foodBuyAvailable()) {
				openPurchaseScreen();
			} else {
				main.checkIfProductsAreLoaded();
			}
			break;
		case 23:
			whistleButtonRelease();
			break;
		case 20:
			Engine.getEngine().getRecorder().toggleRecording();
			break;
		case 21:
			return eatWithGingerState();
		case 24:
			resetAnimations();
			TalkingFriendsApplication.getMainActivity()
				.showInterstitial("Ginger2EatWithMe", "Home");
			break;
		case 30:
			main.checkAndOpenDialog(-50);
			resetAnimations();
			TalkingFriendsApplication.getMainActivity().showInterstitial("Ginger2CandleGame", "Home");
			break;
		case 31:
			newIdleAnimation().playAnimation();
			break;
		case 33:
			return candleGameState();
		case 34:
			return snackButtonState();
		case 35:
			new MasterPoseAnimationWithAd("o7_ad_pos_food_plate", "masterPose", 0).playAnimation();
			break;
		case 38:
			main.showRewardedVideo();
			break;
		case 500:
			openStore();
			break;
		default:
			// Throwing here surfaces action codes that were wired to this state without a handler.
			throw new IllegalStateException("Unhandled action on MainState " + action);
		}

		return this;
	}

	@Override
	public void cancelAction(int action) {
		// Only the two horizontal swipes can be cancelled; they reset the swipe handler's
		// progress.
		switch (action) {
			case 3:
				horizontalSwipeHandler.resetBodySwipe();
				break;
			case 4:
				horizontalSwipeHandler.resetHeadSwipe();
				break;
			default:
				throw new IllegalStateException("Unhandled cancel action on MainState" + action);
		}
	}

	/**
	 * With no food and no full version, the purchase view opens, and because openPurchaseScreen
	 * returns this, the game stays in this state.
	 */
	public com.ixtenix.gamelogic.State snackButtonState() {
		if (mustOpenPurchaseScreen()) {
			com.ixtenix.gamelogic.State state = openPurchaseScreen();

			if (state != null) {
				return state;
			}
		}

		// Recording stops before the snack state is entered; the candle game and eat-with-me paths
		// do the same.
		stopIfRecording();
		return main.getSnackState();
	}

	public com.ixtenix.gamelogic.State openPurchaseScreen() {
		main.checkAndOpenSoftView(1);
		return this;
	}

	/**
	 * A food count of zero or below, without a full version, means the user must buy before
	 * snacking.
	 */
	public boolean mustOpenPurchaseScreen() {
		return main.getFoodManager().getNumber() <= 0 && !main.isFullVersion(false);
	}

	/**
	 * The ad pose plays first, and its completion fires action 33 on the UI thread to enter the
	 * candle game.
	 */
	private void showPremiumBeforeCandleGame() {
		new MasterPoseAnimationWithAd("o7_ad_pos_cake_button", "masterPose", 0)
			.playAnimation(() -> main.runOnUiThread(() -> main.getStateManager().fireAction(33)));
	}

	private com.ixtenix.gamelogic.State candleGameState() {
		stopIfRecording();

		return main.getCandleGameState();
	}

	private com.ixtenix.gamelogic.State eatWithGingerState() {
		stopIfRecording();

		return main.getEatingWithGingerState();
	}

	private void stopIfRecording() {
		if (Engine.getEngine().getRecorder().isRecording()) {
			Engine.getEngine().getRecorder().stopRecording(false, false);
		}
	}



	private void openVideoSharing() {
		main.getVideoSharingGalleryView().showView();
	}

	/**
	 * Grid news and the store both need a connection; offline, a dialog opens instead.
	 */
	private void openGrid() {
		if (!Util.isOnline(main)) {
			main.checkAndOpenDialog(-8);
		} else {
			main.openManualNews();
		}
	}

	private void openStore() {
		if (!Util.isOnline(main)) {
			main.checkAndOpenDialog(-8);
		} else {
			// Banners are hidden before the store view opens.
			main.hideBanners();
			main.checkAndOpenSoftView(-11);
		}
	}

	/**
	 * Does nothing if the whistle was never started.
	 */
	private void whistleButtonRelease() {
		if (partyWhistleAnimation == null) {
			return;
		}
		// Ends the whistle cycle with stopCycle(true) and records the release time.
		partyWhistleAnimation.stopCycle(true);
		whistleStartTimeStamp = System.currentTimeMillis();
	}

	private void whistleButtonStart() {
		// A second press while the whistle animation runs stops its cycle with stopCycle(false)
		// instead of starting a new one.
		if (Util.isAnimationRunning(partyWhistleAnimation)) {
			partyWhistleAnimation.stopCycle(false);
			return;
		}

		// A new whistle starts only when user progress reports whistling stopped.
		if (!main.getUserProgress().isWhistlingStopped()) {
			return;
		}

		// Picks one of four whistle variants (0 to 3) and plays it after the ad pose finishes.
		partyWhistleAnimation = new PartyWhistleAnimation(random.nextInt(4));
		new MasterPoseAnimationWithAd("o7_ad_pos_whistle_button", "masterPose", 0)
			.playAnimation(() -> partyWhistleAnimation.playAnimation());
	}

	/**
	 * Returns early if whistling is already stopped, so repeated calls do not repeat the side
	 * effects.
	 */
	public void whistleStop() {
		if (main.getUserProgress().isWhistlingStopped()) {
			return;
		}

		Logger.debug("whistleStop");
		whistleTimerTask.stop();
		main.getUserProgress().stopWhistleBlowing();
		main.getSceneManager().getMainScene().setWhistleProgressVisible(false);
		// Reaching enough whistling on stop may unlock a puzzle piece and open the puzzle view.
		if(main.getUserProgress().isEnoughWhistling()) {
			checkProgressDoneAndOpenPuzzle();
		}
	}
	
	/**
	 * Returns true only when a piece was unlocked and the puzzle view was opened; onEnter uses
	 * this to drop the incoming action.
	 */
	public boolean checkProgressDoneAndOpenPuzzle() {
		Logger.debug("isProgressDone " + main.getUserProgress().isProgressDone());
		if(!main.getUserProgress().isProgressDone()) {
			return false;
		}
		unlockNextPuzzlePiece();
		// The puzzle view is not opened while recording or when every puzzle is already unlocked;
		// in those cases the base scene is refreshed instead.
		if (!Engine.getEngine().getRecorder().isRecording() && !main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
			main.checkAndOpenSoftView(478921358);
			return true;
		}
		main.getSceneManager().getBaseScene().afterPreferencesChange();
		return false;
	}

	/**
	 * Order matters: game progress increases and the piece unlocks before user progress resets to
	 * start the next round.
	 */
	public void unlockNextPuzzlePiece() {
		Logger.debug("checkProgressDoneAndOpenPuzzle");
		main.getUserProgress().increaseGameProgress();
		main.getProgressPuzzleViewHelper().unlockNextPuzzlePiece();
		main.getUserProgress().resetUserProgress();
		Logger.debug("numOfAllUnlockedPuzzlePieces() " + main.getProgressPuzzleViewHelper().numOfAllUnlockedPuzzlePieces());
	}
	
	/**
	 * Whistle blowing is recorded even when the state is not entered, but the progress bar and
	 * timer only start while it is.
	 */
	public void whistleStart() {
		Logger.debug("whistleStart");
		main.getUserProgress().startWhistleBlowing();
		if (!isEntered()) {
			return;
		}
		main.getSceneManager().getMainScene().setWhistleProgressVisible(true);
		// The timer is not started if the whistle goal is already met.
		if (!main.getUserProgress().isEnoughWhistling()) {
			whistleTimerTask.start();
		}
	}

	/**
	 * Any vertical swipe cancels partial horizontal swipes.
	 */
	private void verticalSwipe() {
		Logger.debug("resetting horizontal sliders from vertical swipe");
		horizontalSwipeHandler.resetHeadSwipe();
		horizontalSwipeHandler.resetBodySwipe();

		// With a 500 ms limit, a swipe 300 ms after the last handled one is ignored, and one 600
		// ms after is handled.
		if (System.currentTimeMillis() - verticalSwipeTimer > VERTICAL_TIME_LIMIT) {
			if (Util.isAnimationRunning(verticalSwipeAnimation)) {
				verticalSwipeAnimation.stillSwiping();
			} else {
				verticalSwipeAnimation = new VerticalSwipeAnimation();
				verticalSwipeAnimation.playAnimation();
			}

			// The timer updates only when a swipe is handled, so ignored swipes do not extend the
			// wait.
			verticalSwipeTimer = System.currentTimeMillis();
		}
	}

	private void pokeFlags() {
		new PokeFlagsAnimation().playAnimation();
	}

	/**
	 * The timer measures from the previous poke: pokes at 0, 1500 and 3000 ms give counts 1, 2 and
	 * 3, so the third falls.
	 */
	private void pokeBody() {
		if (System.currentTimeMillis() - pokeBodyTimer > POKE_TIME_LIMIT) {
			pokeBodyCounter = 0;
		}

		pokeBodyCounter++;

		// Counts at or above the limit keep playing the fall until a gap longer than 2000 ms
		// resets the count.
		if (pokeBodyCounter < POKE_BODY_LIMIT) {
			new PokeBodyAnimation().playAnimation();
		} else {
			new PokeBodyFallAnimation().playAnimation();
		}

		pokeBodyTimer = System.currentTimeMillis();
	}

	private com.ixtenix.gamelogic.State fallDownAction() {
		return main.getFallDownState();
	}

	private void pokeHead() {
		if (System.currentTimeMillis() - pokeHeadTimer > POKE_TIME_LIMIT) {
			pokeHeadCounter = 0;
		}

		pokeHeadCounter++;

		if (pokeHeadCounter < POKE_HEAD_LIMIT) {
			new PokeHeadAnimation().playAnimation();
		} else {
			new PokeHeadFallAnimation().playAnimation();
		}

		pokeHeadTimer = System.currentTimeMillis();
	}

	/**
	 * Blocks in waitForInit before posting the rest of startup to the UI thread.
	 */
	private void start() {
		com.ixtenix.funnetworks.util.Util.onGamePlayStart(main);
		main.waitForInit();

		Logger.debug("MainState.start");

		// Each gate returns at the first dialog or view that opens, leaving the rest for a later
		// entry.
		Runnable runnable = () -> {
			if (!isEntered()) {
				return;
			}

			main.getSplashView().hideDisplayWarningOrGpidText();

			boolean firstStart = false;
			// Stores the first launch time once; firstStart is true only on the launch that writes
			// it.
			SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			if (!prefs.contains("firstStartTs")) {
				firstStart = true;
				SharedPreferences.Editor e = prefs.edit();
				e.putLong("firstStartTs", System.currentTimeMillis());
				e.apply();
			}

			if (main.checkAndOpenDialog(-28) != null) {
				return;
			}

			if (ConsentToolShow.isShow(ConsentTool.getInstance(main).getShowConsentTool())) {
				main.checkAndOpenDialog(-32);
				return;
			}
			
			if (main.getRouletteViewHelper().shouldShowWheelOnStartupOnPush()) {
				if (main.checkAndOpenSoftView(95732) != null) {
					return;
				}
			}

			// Copied into an effectively final local so the next-draw lambda can capture it.
			boolean firstStartFinal = firstStart;
			// Runs on the next frame: auto news takes priority, otherwise the push prompt,
			// roulette, support message, scene continuation, update popup, banners and intro run
			// in that order.
			Engine.getEngine().setOnNextDrawRunner(() -> {
				main.askForMicrophonePermission();

				if (main.getAutoNewsReady()) {
					main.openAutoNews();
				} else {
					if (!main.alreadyAskedForPushNotificationSubscriptionOrSubscriptionChanged()) {
						if (main.checkAndOpenDialog(-1) != null) {
							return;
						}
					}

					// The roulette at startup is skipped on the first launch.
					if (main.getRouletteViewHelper().shouldShowWheelOnStartup() && !firstStartFinal) {

						if (main.checkAndOpenSoftView(95732) != null) {
							return;
						}
					}
					
					main.getUserSupportController().showMessageIfPending();
					
					main.getSceneManager().onMainStateEnteringContinue();

					main.getSceneManager().getBaseScene().checkAndShowUpdateAppPopUp();

					main.showBanners();

					playIntroAnimation();
					introPlayed = true;
				}
			});

			// Plays the fall-recover idle right away, before the deferred block runs.
			new IdleAnimation(main.getStateManager(), null, "fallRecover", 0).playAnimation();
		};
		main.runOnUiThread(runnable);
	}

	public void playIntroAnimation() {
		new GingerIntroAnimation().playAnimation();
	}

	/**
	 * Unlike start, the whole dialog chain waits for the next draw, while the intro or master pose
	 * plays immediately.
	 */
	private void resume() {
		com.ixtenix.funnetworks.util.Util.onGamePlayStart(main);
		
		Logger.debug("MainState.resume");

		Runnable runnable = () -> {
			if (!isEntered()) {
				return;
			}

			if (main.checkAndOpenDialog(-28) != null) {
				return;
			}

			if (ConsentToolShow.isShow(ConsentTool.getInstance(main).getShowConsentTool())) {
				main.checkAndOpenDialog(-32);
				return;
			}

			// Captured before the flag is cleared, so the roulette-on-push check applies to only
			// one resume after a restart.
			boolean shouldShowRouletteWheelFirst = resumedFromRestart && main.getRouletteViewHelper().shouldShowWheelOnStartupOnPush();
			resumedFromRestart = false;

			if (shouldShowRouletteWheelFirst) {
				if (main.checkAndOpenSoftView(95732) != null) {
					return;
				}
			}

			if (main.getAutoNewsReady()) {
				main.openAutoNews();
				return;
			}

			if (!main.alreadyAskedForPushNotificationSubscriptionOrSubscriptionChanged()) {
				if (main.checkAndOpenDialog(-1) != null) {
					return;
				}
			}

			main.getUserSupportController().showMessageIfPending();

			main.getSceneManager().onMainStateEnteringContinue();

			main.getSceneManager().getBaseScene().checkAndShowUpdateAppPopUp();

			main.showBanners();
		};

		Engine.getEngine().setOnNextDrawRunner(runnable);

		if (!introPlayed) {
			playIntroAnimation();
			introPlayed = true;
		} else {
			new IdleAnimation(main.getStateManager(), null, "masterPose", 0).playAnimation();
		}
	}

	public void openInfo() {
		main.checkAndOpenSoftView(-1);
	}

	private void debug() {
		main.getFoodManager().debug();

		main.getSceneManager().getBaseScene().afterPreferencesChange();
	}

	/**
	 * Blinks only on idle ticks where the post-incremented counter is a multiple of
	 * blinkIdleCycles, then draws a new cycle length.
	 */
	private void idle() {
		if (nIdle++ % blinkIdleCycles != 0) {
			return;
		} else {
			blinkIdleCycles = random.nextInt(1) + 1;
		}

		new GingerBlinksAnimation().playAnimation();
	}

	/**
	 * Finished progress, or debug mode, unlocks a piece before the view decision.
	 */
	private void openPuzzle() {
		Logger.debug("Opening PUZZLE progress");
		if (main.getUserProgress().isProgressDone() || TalkingFriendsApplication.isInDebugMode()) {
			unlockNextPuzzlePiece();
		}
		if (main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
			main.checkAndOpenSoftView(478921358);
		} else {
			// With no unlocks yet, the view opens at most once per 30 s; a tap at 10 s animates
			// unfinished buttons, and one at 31 s reopens it.
			if (main.getProgressPuzzleViewHelper().getNumOfPuzzleUnlocks() == 0) {
				if (System.currentTimeMillis() - puzzleTutorialPlayTime < PUZZLE_TUTORIAL_PLAY_TIMEOUT) {
					main.getSceneManager().getBaseScene().animateUncompletedButtons();
				} else {
					puzzleTutorialPlayTime = System.currentTimeMillis();
					main.checkAndOpenSoftView(478921358);
				}
			} else {
				main.checkAndOpenSoftView(478921358);
			}
		}
	}

	public void resetAnimations() {
		new MasterPoseAnimation().playAnimation();
	}

	public long getWhistleTimeStamp() {
		return whistleStartTimeStamp;
	}

	/**
	 * Idle animation bound to this state; the master pose used by resume passes null instead.
	 */
	@Override
	public AnimatingThread newIdleAnimation() {
		return new IdleAnimation(main.getStateManager(), this, "masterPose", 0);
	}

	@Override
	public ListenAnimationFactory getListenAnimationFactory() {
		return listenAnimationFactory;
	}

	@Override
	public TalkAnimationFactory getTalkAnimationFactory() {
		return talkAnimationFactory;
	}

	@Override
	public SpeechAnimation getSpeechAnimation() {
		return new GingersBirthdaySpeechAnimation();
	}

	@Override
	public boolean shouldListen() {
		return true;
	}

	/**
	 * Applies the same first two dialog gates as start and resume when grid data arrives.
	 */
	private void onGridCallbackCheck() {
		if(main.checkAndOpenDialog(-28) != null) {
			return;
		}

		if (ConsentToolShow.isShow(ConsentTool.getInstance(main).getShowConsentTool())) {
			main.checkAndOpenDialog(-32);
			return;
		}
	}

	/**
	 * Both grid callbacks share the one check.
	 */
	@Override
	public void onGridDownloaded() {
		onGridCallbackCheck();
	}

	@Override
	public void onGridReady() {
		onGridCallbackCheck();
	}

}
