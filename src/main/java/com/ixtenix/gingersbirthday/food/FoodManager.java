/*
 * Keeps the snack count in memory, loads it once from preferences in afterPropertiesSet, and
 * writes every change back. The count is guarded by the object's lock, and event bus listeners
 * receive the new total. Until afterPropertiesSet runs, the count reads 0 and isReady returns
 * false, which FoodPurchaseHelper checks before granting.
 */
package com.ixtenix.gingersbirthday.food;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.event.EventBus;

/**
 * Keeps the snack balance (the in-game currency) in the "food" preferences and fires
 * EVENT_FOOD_CHANGED with the new balance on every change.
 */
public class FoodManager {

    public static final int EVENT_FOOD_CHANGED = 1200;

    private static final String PREFS = "food";
    private static final String KEY_NUMBER = "number";
    private static final int DEBUG_AMOUNT = 100;

    private final Main main;
    private final EventBus eventBus;
    /**
     * Volatile, so other threads see the ready state without taking the lock.
     */
    private volatile boolean ready;
    private int number;

    public FoodManager(Main main, EventBus eventBus) {
        this.main = main;
        this.eventBus = eventBus;
    }

    public void afterPropertiesSet() {
        number = prefs().getInt(KEY_NUMBER, 0);
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized int getNumber() {
        return number;
    }

    /**
     * A snapshot: later balance changes do not alter the returned object.
     */
    public FoodState getState() {
        return new FoodState(getNumber());
    }

    /**
     * Changes the balance by delta: negative to spend, positive to add. The balance never drops below 0.
     */
    public void consumedFood(int delta, boolean fireChange) {
        int newNumber;
        synchronized (this) {
            // Clamped at zero: a balance of 3 with a delta of -5 becomes 0, not -2.
            number = Math.max(0, number + delta);
            newNumber = number;
            // Written inside the lock, so saved values follow the same order as the changes.
            prefs().edit().putInt(KEY_NUMBER, newNumber).apply();
        }
        Logger.debug("food " + delta + " -> " + newNumber);
        // Fired after the lock is released, so listeners run without holding it.
        if (fireChange) {
            eventBus.fireEvent(EVENT_FOOD_CHANGED, newNumber);
        }
    }

    public void debug() {
        consumedFood(DEBUG_AMOUNT, true);
    }

    private SharedPreferences prefs() {
        return main.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The balance at one moment.
     */
    public static class FoodState {
        private final int number;

        FoodState(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }
}
