/*
 * Stand-in for the app store's purchase screen, an activity over the game: the product and its price, closed by its
 * button or back. Its closing answers the purchase through FelisBilling (unpaid unless a test marked the product bought).
 */
package com.ixtenix.felis.billing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StoreScreenActivity extends Activity {
    static final String EXTRA_PRODUCT = "product";
    static final String EXTRA_PRICE = "price";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView product = new TextView(this);
        product.setText("Store: " + getIntent().getStringExtra(EXTRA_PRODUCT) + " " + getIntent().getStringExtra(EXTRA_PRICE));
        content.addView(product);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        content.addView(close);
        setContentView(content);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            FelisBilling.storeScreenClosed();
        }
    }
}
