/* Stand-in for the maker's marker interface of the app's main activity. */
package com.ixtenix.felis.core.applicationstate;

import android.view.View;

public interface MainAppActivity {
    View getRootView();
}
