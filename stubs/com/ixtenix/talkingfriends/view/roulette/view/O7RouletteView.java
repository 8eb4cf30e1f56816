/* Stand-in for the maker's wheel view: the slices in a row. */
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

    public O7RouletteView(Context context, RouletteConfig config, List<RouletteSlice> slices) {
        super(context);
        for (RouletteSlice slice : slices) {
            Integer rid = slice instanceof RouletteValueSlice
                    ? config.getValueToSliceRIdMap().get(((RouletteValueSlice) slice).getValue()) : null;
            ImageView image = new ImageView(context);
            image.setImageResource(rid != null ? rid : config.getSliceEmptyRID());
            addView(image, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
