/* Stand-in for the maker's slice factory: makes the wheel's slices from the configured values. */
package com.ixtenix.talkingfriends.view.roulette.slice;

import android.content.Context;

import com.ixtenix.talkingfriends.view.roulette.RouletteViewHelper;

public class RouletteSliceFactory {
    public enum RouleteSliceType {
        VALUE
    }

    private final RouleteSliceType type;

    public RouletteSliceFactory(RouleteSliceType type, RouletteViewHelper helper, Context context) {
        this.type = type;
    }

    public RouletteSlice createSlice(int value) {
        switch (type) {
            case VALUE:
            default:
                return new RouletteValueSlice(value);
        }
    }
}
