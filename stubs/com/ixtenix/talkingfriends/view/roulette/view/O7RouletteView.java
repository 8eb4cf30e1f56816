/* Stand-in for the maker's wheel view: the slices in a row, one of them highlighted. */
package com.ixtenix.talkingfriends.view.roulette.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.talkingfriends.view.roulette.RouletteConfig;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteValueSlice;

import java.util.List;

public class O7RouletteView extends LinearLayout {
    public enum HighlightType {
        DARKEN_LIGHTEN_WITH_CUSTOM_SLICE
    }

    private final RouletteConfig config;
    private final List<RouletteSlice> slices;

    public O7RouletteView(Context context, RouletteConfig config, List<RouletteSlice> slices) {
        super(context);
        this.config = config;
        this.slices = slices;
        for (RouletteSlice slice : slices) {
            Integer rid = slice instanceof RouletteValueSlice
                    ? config.getValueToSliceRIdMap().get(((RouletteValueSlice) slice).getValue()) : null;
            ImageView image = new ImageView(context);
            image.setImageResource(rid != null ? rid : config.getSliceEmptyRID());
            addView(image, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        highlight(-1);
    }

    /** Highlights the slice at index; -1 shows the wheel at rest. */
    public void highlight(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean empty = slices.get(i).isEmpty();
            boolean lit = i == index && !(empty && config.isHighlightOnlyNonEmptySlices());
            getChildAt(i).setBackgroundResource(lit ? config.getSliceHighlightRID() : 0);
            float alpha = 1f;
            if (index >= 0 && config.getHighlightType() == HighlightType.DARKEN_LIGHTEN_WITH_CUSTOM_SLICE) {
                alpha = i == index ? 1f : 0.5f;
            } else if (index < 0 && config.isHighlightNonEmptySlices() && empty) {
                alpha = 0.5f;
            }
            getChildAt(i).setAlpha(alpha);
        }
    }
}
