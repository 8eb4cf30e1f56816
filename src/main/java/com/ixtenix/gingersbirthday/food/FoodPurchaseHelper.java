/*
 * Every grant ends in reward. It drops amounts that are not positive and queues amounts while
 * FoodManager is not ready. Otherwise it adds the amount to the balance and to a running bubble
 * total. The total is shown and reset only while the bubble is enabled, so grants made while it is
 * disabled add up and appear together in triggerPendingBubble. State changes run under the
 * object's lock. The view is touched only in runOnUiThread blocks, and the bubble is created there
 * on its first show.
 */
package com.ixtenix.gingersbirthday.food;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.iap.IapPackManager;

import java.util.LinkedList;

/**
 * Grants snacks (free packs, bought packs, wheel, offers, rewarded videos), starts store purchases
 * and shows the reward bubble ("+N snacks", with a "watch again" button once a rewarded video is loaded). While
 * something covers the game, the bubble is disabled: new rewards wait, and a shown bubble is hidden until then.
 * Rewards that come before the food balance is loaded are queued.
 */
public class FoodPurchaseHelper {

    private final Main main;
    private final FoodManager foodManager;
    private final IapPackManager iapPackManager;

    /**
     * Holds amounts that arrived before the balance was loaded. They reach the balance only
     * through processEnqueuedItems, called once FoodManager is ready.
     */
    private final LinkedList<Integer> enqueuedItems = new LinkedList<>();
    private boolean bubbleEnabled = true;
    /**
     * Sum of rewards not yet shown. For example, rewards of 5 and 10 granted while the bubble is
     * disabled show as "+15" on the next trigger.
     */
    private int pendingBubbleAmount;
    private boolean watchAgainAvailable;
    private View bubble;
    /**
     * Set only on the UI thread, and only when setBubbleEnabled(false) hid a visible bubble.
     */
    private boolean bubbleCovered;

    public FoodPurchaseHelper(Main main, EventBus eventBus, FoodManager foodManager, IapPackManager iapPackManager) {
        this.main = main;
        this.foodManager = foodManager;
        this.iapPackManager = iapPackManager;
    }

    public FoodManager getFoodManager() {
        return foodManager;
    }

    public void rewardFoodPack(FoodPack foodPack) {
        Logger.debug("reward pack " + foodPack);
        reward(getFoodAmount(foodPack));
    }

    public void rewardFoodPack(FoodPackReward foodPackReward) {
        Logger.debug("reward bought pack " + foodPackReward.getFoodPack());
        reward(getFoodAmount(foodPackReward.getFoodPack()));
    }

    public void rewardRouletteFood(int value) {
        reward(value);
    }

    public void rewardOfferFood(String offerId, int points, boolean fromClip) {
        Logger.debug("reward offer " + offerId + " " + points + (fromClip ? " (clip)" : ""));
        reward(points);
    }

    public void rewardOfferFood(String offerId, int points) {
        rewardOfferFood(offerId, points, false);
    }

    /**
     * The amount from the remote config when it names one, else the pack's own; 0 for no pack.
     */
    public Integer getFoodAmount(FoodPack foodPack) {
        if (foodPack == null) {
            return 0;
        }
        // The remote config is asked only when it is ready. A null answer, or a config that is not
        // ready, falls back to the pack's own amount, for example 20 for SMALL.
        Integer amount = iapPackManager.isReady() ? iapPackManager.getAmount(foodPack.getId(), "snack") : null;
        return amount != null ? amount : foodPack.getAmount();
    }

    public void buy(FoodPack foodPack) {
        Logger.debug("buy " + foodPack.getId());
        main.purchase(foodPack.getId());
    }

    private synchronized void reward(int amount) {
        if (amount <= 0) {
            return;
        }
        if (!foodManager.isReady()) {
            // Only positive amounts reach the queue, because the check above runs first.
            enqueuedItems.add(amount);
            return;
        }
        foodManager.consumedFood(amount, true);
        pendingBubbleAmount += amount;
        if (bubbleEnabled) {
            showBubble();
        }
    }

    public synchronized void processEnqueuedItems() {
        while (!enqueuedItems.isEmpty()) {
            // reward takes the same lock again, which Java's reentrant monitors allow.
            reward(enqueuedItems.poll());
        }
    }

    public synchronized void setBubbleEnabled(boolean enabled) {
        bubbleEnabled = enabled;
        if (!enabled) {
            main.runOnUiThread(() -> {
                if (bubble != null && bubble.getVisibility() == View.VISIBLE) {
                    // Hidden with GONE rather than removed, so triggerPendingBubble can show the
                    // same view again.
                    bubble.setVisibility(View.GONE);
                    bubbleCovered = true;
                }
            });
        }
    }

    public synchronized void triggerPendingBubble() {
        bubbleEnabled = true;
        if (pendingBubbleAmount > 0) {
            showBubble();
        } else {
            // With nothing new to show, only a bubble that the disable hid is shown again; one the
            // user closed stays closed.
            main.runOnUiThread(() -> {
                if (bubbleCovered) {
                    bubbleCovered = false;
                    bubble.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public synchronized void showWatchAgainButtonOnBubble() {
        watchAgainAvailable = true;
        main.runOnUiThread(() -> {
            if (bubble != null) {
                bubble.findViewById(R.id.gb_bubble_watch_again).setVisibility(View.VISIBLE);
            }
        });
    }

    private void showBubble() {
        // The total and the watch-again flag are read under the caller's lock, so the UI block
        // shows the values from that moment.
        final int amount = pendingBubbleAmount;
        // Reset before posting, so rewards that arrive before the UI block runs start a new total.
        pendingBubbleAmount = 0;
        final boolean watchAgain = watchAgainAvailable;
        main.runOnUiThread(() -> {
            if (bubble == null) {
                bubble = View.inflate(main, R.layout.gb_bubble, null);
                main.addContentView(bubble, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                bubble.findViewById(R.id.gb_bubble_close).setOnClickListener(v -> bubble.setVisibility(View.GONE));
                bubble.findViewById(R.id.gb_bubble_watch_again).setOnClickListener(v -> {
                    bubble.setVisibility(View.GONE);
                    // The next bubble comes without the button until showWatchAgainButtonOnBubble
                    // is called again.
                    watchAgainAvailable = false;
                    main.showRewardedVideo();
                });
            }
            ((TextView) bubble.findViewById(R.id.gb_bubble_text)).setText("+" + amount);
            bubble.findViewById(R.id.gb_bubble_watch_again).setVisibility(watchAgain ? View.VISIBLE : View.GONE);
            // A fresh show clears any cover mark left from an earlier disable, because this show
            // supersedes it.
            bubbleCovered = false;
            bubble.setVisibility(View.VISIBLE);
        });
    }
}
