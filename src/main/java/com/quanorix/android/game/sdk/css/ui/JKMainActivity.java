/*
 * Builds its layout in code as one empty frame and, on first creation, places a new ticket
 * fragment in it.
 */
package com.quanorix.android.game.sdk.css.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quanorix.android.game.sdk.css.mvp.ticket.TicketFragment;

/**
 * The built-in customer-service screen: hosts the ticket form.
 */
public class JKMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A generated id gives the container an id that the fragment transaction can target
        // without a layout file.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // without saved state avoids a second form.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(container.getId(), new TicketFragment()).commit();
        }
    }
}
