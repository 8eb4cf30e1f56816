/* Stand-in for the maker's grid soft view: a panel that opens the grid's page (gridUrl of the local config). */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.felis.ConfigCompat;

public class GridSoftViewHelper extends com.ixtenix.funnetworks.ui.SoftViewHelper {

    public GridSoftViewHelper(Activity activity, int placeholderId) {
        super(activity, placeholderId);
    }

    @Override
    protected View createView(ViewGroup placeholder) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0xCC000000);
        panel.setClickable(true);
        TextView title = new TextView(activity);
        title.setText("More games");
        title.setTextColor(Color.WHITE);
        panel.addView(title);
        addButton(panel, "Open", v -> openUrl());
        addButton(panel, "?", v -> showInstruction());
        addButton(panel, "Close", v -> hideImpl());
        return panel;
    }

    private void addButton(LinearLayout panel, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button);
    }

    @Override
    protected int getSoftViewId() {
        return -3;
    }

    public void showInstruction() {
    }

    public void openUrl() {
        String url = ConfigCompat.getRawData() == null ? "" : ConfigCompat.getRawData().optString("gridUrl");
        if (!url.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
