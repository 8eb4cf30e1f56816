/*
 * Builds the shop view once in createView and refreshes it in showInternal on every opening. Pack
 * labels combine the amount from FoodPurchaseHelper with the store price, and the balance text
 * follows EVENT_FOOD_CHANGED. A pack click disables all pack items and starts a purchase. The
 * items are enabled again on the next opening or by setFoodBuyItemClickEnabled(true). Two flags,
 * set before opening, choose the soft view id and which hint is shown.
 */
package com.ixtenix.gingersbirthday.food.buy;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.food.FoodManager;
import com.ixtenix.gingersbirthday.food.FoodPack;
import com.ixtenix.gingersbirthday.food.FoodPurchaseHelper;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.iap.IapPackManager;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

/**
 * The food shop overlay: an item per paid pack (bought through the store), a "watch video" item
 * (a rewarded video) and a close button.
 */
public class FoodBuyViewHelper extends SoftViewHelper {

    /**
     * Matched to PACKS by index, so both arrays must keep the same length and order.
     */
    private static final int[] PACK_ITEM_IDS = {R.id.gb_food_small, R.id.gb_food_medium, R.id.gb_food_large, R.id.gb_food_infinity};
    private static final FoodPack[] PACKS = {FoodPack.SMALL, FoodPack.MEDIUM, FoodPack.LARGE, FoodPack.INFINITY};

    private final Main main;
    private final IapPackManager iapPackManager;
    private final FoodPurchaseHelper foodPurchaseHelper;

    private boolean showNoAdsInstructions;
    private boolean cameFromPuzzleUnlock;
    private boolean itemClickEnabled = true;

    public FoodBuyViewHelper(Main main, int placeholderId, IapPackManager iapPackManager, FoodPurchaseHelper foodPurchaseHelper) {
        super(main, placeholderId);
        this.main = main;
        this.iapPackManager = iapPackManager;
        this.foodPurchaseHelper = foodPurchaseHelper;
    }

    @Override
    protected View createView(ViewGroup placeholder) {
        View v = View.inflate(main, R.layout.gb_food_buy, null);
        for (int i = 0; i < PACK_ITEM_IDS.length; i++) {
            final FoodPack pack = PACKS[i];
            // The flag check stops a second tap from starting a second purchase, even one that
            // lands before the disabled state shows.
            v.findViewById(PACK_ITEM_IDS[i]).setOnClickListener(b -> {
                if (!itemClickEnabled) {
                    return;
                }
                setFoodBuyItemClickEnabled(false);
                foodPurchaseHelper.buy(pack);
            });
        }
        v.findViewById(R.id.gb_food_video).setOnClickListener(b -> main.showRewardedVideo());
        v.findViewById(R.id.gb_food_close).setOnClickListener(b -> close());
        // Updates the text on the UI thread, because consumedFood fires the event on whichever
        // thread called it.
        main.getEventBus().addListener(FoodManager.EVENT_FOOD_CHANGED, (id, balance) -> main.runOnUiThread(() ->
                ((TextView) v.findViewById(R.id.gb_food_balance)).setText(String.valueOf(balance))));
        return v;
    }

    @Override
    protected int getSoftViewId() {
        // Puzzle unlock takes precedence over the no-ads flag: both set gives 3, no-ads alone
        // gives 2, and neither gives 1.
        return cameFromPuzzleUnlock ? 3 : showNoAdsInstructions ? 2 : 1;
    }

    @Override
    protected void showInternal() {
        super.showInternal();
        // Opening again re-enables packs that an earlier click disabled.
        itemClickEnabled = true;
        // counts the shop's openings (read when the first purchase is logged)
        SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("purchaseOpen", prefs.getInt("purchaseOpen", 0) + 1).apply();
        for (int i = 0; i < PACK_ITEM_IDS.length; i++) {
            // SMALL with no config amount and no price reads "20 snacks". INFINITY's 0 reads
            // "Unlimited snacks", followed by its price if there is one.
            int amount = foodPurchaseHelper.getFoodAmount(PACKS[i]);
            String price = iapPackManager.getPrice(PACKS[i].getId());
            ((TextView) view.findViewById(PACK_ITEM_IDS[i])).setText((amount > 0 ? amount + " snacks" : "Unlimited snacks")
                    + (price != null ? " " + price : ""));
            view.findViewById(PACK_ITEM_IDS[i]).setEnabled(true);
        }
        ((TextView) view.findViewById(R.id.gb_food_balance)).setText(String.valueOf(foodPurchaseHelper.getFoodManager().getNumber()));
        view.findViewById(R.id.gb_food_no_ads).setVisibility(showNoAdsInstructions ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.gb_food_puzzle_hint).setVisibility(cameFromPuzzleUnlock ? View.VISIBLE : View.GONE);
    }

    public void setFoodBuyItemClickEnabled(boolean enabled) {
        itemClickEnabled = enabled;
        // Before the view exists, only the flag changes; showInternal enables the items on opening
        // anyway.
        if (view != null) {
            for (int id : PACK_ITEM_IDS) {
                view.findViewById(id).setEnabled(enabled);
            }
        }
    }

    public void setPuzzleStatus(ProgressPuzzleStatus puzzleStatus) {
    }

    public void setShowNoAdsInstrucions(boolean showNoAdsInstructions) {
        this.showNoAdsInstructions = showNoAdsInstructions;
    }

    public void setCameFromPuzzleUnlock(boolean cameFromPuzzleUnlock) {
        this.cameFromPuzzleUnlock = cameFromPuzzleUnlock;
    }

    public void close() {
        // Closes by the id computed now, so changing either flag while the shop is open passes a
        // different id.
        main.checkAndCloseSoftView(getSoftViewId());
    }

    public void onRewardedVideoLoaded() {
        if (view != null) {
            view.findViewById(R.id.gb_food_video).setEnabled(true);
        }
    }
}
