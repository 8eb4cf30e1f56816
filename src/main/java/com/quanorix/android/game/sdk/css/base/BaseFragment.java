/*
 * Base for fragments whose view comes from one layout resource and is then set up by subclass
 * hooks; every onCreateView call runs all hooks again, so they repeat whenever the fragment's view
 * is recreated.
 */
package com.quanorix.android.game.sdk.css.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId(), then runs initView, initData, initEvent and pullData in that order.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        initData();
        initEvent();
        pullData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract void pullData();
}
