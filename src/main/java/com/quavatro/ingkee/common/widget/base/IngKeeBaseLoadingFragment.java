/*
 * Adds null-guarded show and hide calls for a LoadingView that subclasses assign to loader. Until
 * it is assigned, both calls do nothing.
 */
package com.quavatro.ingkee.common.widget.base;

import app.core.base.module.LoadingView;

public abstract class IngKeeBaseLoadingFragment extends IngKeeBaseFragment {

    public LoadingView loader;

    public void showLoading() {
        if (loader != null) {
            loader.show();
        }
    }

    public void hideLoading() {
        if (loader != null) {
            loader.hide();
        }
    }

}
