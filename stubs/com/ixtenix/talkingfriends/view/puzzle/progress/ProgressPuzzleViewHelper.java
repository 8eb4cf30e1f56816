/*
 * Stand-in for the maker's progress puzzle overlay: PUZZLES puzzles of PIECES pieces each, unlocked in order (kept in
 * prefs_puzzle). Pieces are bought through BuyInterface; a finished puzzle unlocks an item and, once its unlock
 * animation has played in the view, fires the configured event.
 */
package com.ixtenix.talkingfriends.view.puzzle.progress;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.promo.news.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

public class ProgressPuzzleViewHelper extends SoftViewHelper {
    public interface BuyInterface {
        boolean unlockAll(boolean isAvailable);

        boolean unlock(int userPoints);

        void openPurchaseScreen(ProgressPuzzleStatus progressPuzzleStatus);

        boolean isUnlimited();

        int getBalance();

        void unlockItems(boolean all);

        boolean hasBoughtUnlock();

        int getUnlockedPiecePrice();
    }

    public static final int PUZZLES = 6;
    public static final int PIECES = 4;
    private static final int ANIMATION_MS = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BuyInterface buyInterface;
    private final SharedPreferences prefs;
    private boolean showInterstitialOnClose;
    private int animationEndEventId;
    private TextView title;
    private GridLayout pieces;
    private Button buyButton;
    private Button unlockAllButton;

    public ProgressPuzzleViewHelper(Activity activity, BuyInterface buyInterface) {
        super(activity, R.id.softViewPlaceholder);
        this.buyInterface = buyInterface;
        prefs = activity.getSharedPreferences("prefs_puzzle", Context.MODE_PRIVATE);
    }

    public void setShowInterstitialOnClose(boolean show) {
        showInterstitialOnClose = show;
    }

    public boolean getShowInterstitialOnClose() {
        return showInterstitialOnClose;
    }

    public void setPuzzleUnlockedAnimationEndEventId(int eventId) {
        animationEndEventId = eventId;
    }

    public int numOfAllUnlockedPuzzlePieces() {
        return prefs.getInt("unlocked", 0);
    }

    public boolean areAllPuzzlesUnlocked() {
        return numOfAllUnlockedPuzzlePieces() >= PUZZLES * PIECES;
    }

    /** Pieces unlocked in the puzzle being put together. */
    public int getNumOfPuzzleUnlocks() {
        return numOfAllUnlockedPuzzlePieces() - currentPuzzle() * PIECES;
    }

    private int currentPuzzle() {
        return Math.min(numOfAllUnlockedPuzzlePieces() / PIECES, PUZZLES - 1);
    }

    public void unlockNextPuzzlePiece() {
        if (areAllPuzzlesUnlocked()) {
            return;
        }
        int unlocked = numOfAllUnlockedPuzzlePieces() + 1;
        prefs.edit().putInt("unlocked", unlocked).apply();
        if (unlocked % PIECES == 0) {
            buyInterface.unlockItems(false);
        }
        refresh();
    }

    public void unlockAllPuzzles() {
        prefs.edit().putInt("unlocked", PUZZLES * PIECES).apply();
        buyInterface.unlockItems(true);
        refresh();
    }

    @Override
    protected int getSoftViewId() {
        return 478921358;
    }

    @Override
    protected View createView(ViewGroup placeholder) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0xCC000000);
        panel.setClickable(true);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        panel.addView(title);
        pieces = new GridLayout(activity);
        pieces.setColumnCount(2);
        for (int i = 0; i < PIECES; i++) {
            TextView piece = new TextView(activity);
            piece.setGravity(Gravity.CENTER);
            piece.setMinimumWidth(120);
            piece.setMinimumHeight(120);
            pieces.addView(piece);
        }
        panel.addView(pieces);
        buyButton = new Button(activity);
        buyButton.setOnClickListener(v -> buyPiece());
        panel.addView(buyButton);
        unlockAllButton = new Button(activity);
        unlockAllButton.setText("Unlock all");
        unlockAllButton.setOnClickListener(v -> buyInterface.unlockAll(false));
        panel.addView(unlockAllButton);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> hideImpl());
        panel.addView(close);
        return panel;
    }

    @Override
    protected void showInternal() {
        super.showInternal();
        refresh();
    }

    @Override
    protected void hideInternal() {
        handler.removeCallbacksAndMessages(null);
        super.hideInternal();
    }

    private void buyPiece() {
        int price = buyInterface.getUnlockedPiecePrice();
        if (buyInterface.isUnlimited() || buyInterface.unlock(price)) {
            unlockNextPuzzlePiece();
        } else {
            buyInterface.openPurchaseScreen(new ProgressPuzzleStatus(numOfAllUnlockedPuzzlePieces(), PUZZLES * PIECES, price));
        }
    }

    /** Shows the puzzle; a finished puzzle not yet shown plays its unlock animation first. */
    private void refresh() {
        if (!isShown() || view == null) {
            return;
        }
        int unlocked = numOfAllUnlockedPuzzlePieces();
        int finished = unlocked / PIECES;
        boolean animate = finished > prefs.getInt("animated", 0);
        int puzzle = animate ? finished - 1 : currentPuzzle();
        title.setText("Puzzle " + (puzzle + 1) + "/" + PUZZLES + "   Snacks: " + buyInterface.getBalance());
        for (int i = 0; i < PIECES; i++) {
            TextView piece = (TextView) pieces.getChildAt(i);
            boolean open = puzzle * PIECES + i < unlocked;
            piece.setBackgroundColor(open ? Color.HSVToColor(new float[]{puzzle * 60f, 0.6f, 0.9f}) : Color.DKGRAY);
            piece.setText(open ? String.valueOf(i + 1) : "?");
        }
        boolean all = areAllPuzzlesUnlocked();
        buyButton.setEnabled(!all);
        buyButton.setText(buyInterface.isUnlimited() ? "Unlock piece" : "Unlock piece (" + buyInterface.getUnlockedPiecePrice() + ")");
        unlockAllButton.setVisibility(!all && !buyInterface.hasBoughtUnlock() && buyInterface.unlockAll(true) ? View.VISIBLE : View.GONE);
        if (animate) {
            handler.removeCallbacksAndMessages(null);
            pieces.setAlpha(0.3f);
            handler.postDelayed(() -> {
                pieces.setAlpha(1f);
                prefs.edit().putInt("animated", finished).apply();
                EventBus.getInstance().fireEvent(animationEndEventId);
                refresh();
            }, ANIMATION_MS);
        }
    }
}
