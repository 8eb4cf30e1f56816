/* Stand-in for the maker's value slice: a wheel field worth a number of items (0 = empty). */
package com.ixtenix.talkingfriends.view.roulette.slice;

public class RouletteValueSlice extends RouletteSlice {
    private final int value;

    public RouletteValueSlice(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
