/*
 * Builds a centred, unpadded button whose background is a state list of two rounded shapes with a
 * 20 dp corner radius.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;

/**
 * The dialog's button: a rounded orange background that darkens while pressed; the text colour is
 * set by the dialog.
 */
public class DialogButton extends Button {

    public DialogButton(Context context) {
        super(context);
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because a state list takes the first matching entry;
        // the empty state set matches everything, so if it came first it would hide the pressed
        // colour.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(Color.parseColor("#B36000")));
        background.addState(new int[]{}, shape(Color.parseColor("#FF8A00")));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(DensityUtils.dpToPx(getContext(), 20));
        return shape;
    }
}
