/*
 * Lays labels out in one horizontal row of equal-width text views. Taps go through toggle, which
 * updates the selection list, and refresh then recolours every child from that list by index.
 */
package com.quanorix.android.game.sdk.css.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of selectable text labels; a selected label is drawn orange, others grey.
 */
public class LabelsView extends LinearLayout {

    /** Only one label is selected at a time. */
    public enum SelectType {
        SINGLE
    }

    /**
     * Holds child indexes, and toggle keeps it to at most one entry.
     */
    private final ArrayList<Integer> mSelected = new ArrayList<>();

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        mSelected.clear();
        // This is 6 dp in pixels: at density 2.0 it gives 12 px padding and a 6 px margin on each
        // side.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setPadding(pad, pad, pad, pad);
            // Zero width with weight 1 splits the row evenly among the labels.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(pad / 2, 0, pad / 2, 0);
            // Each listener captures its own final copy of the index, because the loop variable
            // cannot be used inside the lambda.
            label.setOnClickListener(v -> toggle(index));
            addView(label, lp);
        }
        refresh();
    }

    public void setSelectType(SelectType selectType) {
    }

    public List<Integer> getSelectLabels() {
        // Returns a copy, so callers cannot change the selection.
        return new ArrayList<>(mSelected);
    }

    public void clearAllSelect() {
        mSelected.clear();
        refresh();
    }

    private void toggle(int index) {
        if (mSelected.contains(index)) {
            // The cast makes remove match by value, whereas remove(int) would drop by position.
            mSelected.remove((Integer) index);
        } else {
            // Selecting a new label clears the old one first.
            mSelected.clear();
            mSelected.add(index);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = mSelected.contains(i);
            child.setSelected(selected);
            child.setBackgroundColor(selected ? Color.parseColor("#FF9800") : Color.parseColor("#E0E0E0"));
        }
    }
}
