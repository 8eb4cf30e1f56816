/*
 * Wraps one FoodPack so FoodPurchaseHelper can reward it; the amount is looked up from the pack.
 */
package com.ixtenix.gingersbirthday.food;

/**
 * A bought pack waiting to be rewarded.
 */
public class FoodPackReward {

    private final FoodPack foodPack;

    public FoodPackReward(FoodPack foodPack) {
        this.foodPack = foodPack;
    }

    public FoodPack getFoodPack() {
        return foodPack;
    }
}
