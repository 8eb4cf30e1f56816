/*
 * Lists the snack packs, each with a store id, a free flag and a default amount. valueFromId maps
 * an id back to its pack by scanning every constant.
 */
package com.ixtenix.gingersbirthday.food;

/**
 * Snack packs: the paid ones are store products, the free ones are rewards.
 */
public enum FoodPack {
    SMALL("gingersbirthday.snacks.20", false, 20),
    MEDIUM("gingersbirthday.snacks.60", false, 60),
    LARGE("gingersbirthday.snacks.150", false, 150),
    /**
     * INFINITY and UNLOCK carry 0. FoodPurchaseHelper's reward ignores amounts that are not
     * positive, and the shop labels a 0 as "Unlimited snacks".
     */
    INFINITY("gingersbirthday.snacks.infinity", false, 0),
    UNLOCK("gingersbirthday.puzzle.unlock", false, 0),
    PUSH("gingersbirthday.free.push", true, 2),
    FIRST_INSTALL("gingersbirthday.free.firstinstall", true, 10),
    DAILY_REMINDER("gingersbirthday.free.dailyreminder", true, 5);

    private final String id;
    private final boolean free;
    private final int amount;

    FoodPack(String id, boolean free, int amount) {
        this.id = id;
        this.free = free;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * The pack's own amount, used when the remote config names none.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * @return the pack with this store id, or null for an unknown id
     */
    public static FoodPack valueFromId(String id) {
        // A linear scan. The ids in this list are unique, so the first match is the only match.
        for (FoodPack pack : values()) {
            if (pack.id.equals(id)) {
                return pack;
            }
        }
        return null;
    }
}
