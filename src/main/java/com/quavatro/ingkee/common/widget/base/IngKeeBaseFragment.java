/*
 * A base fragment that attaches with a context wrapped by LanguageManager. It owns a
 * CompositeSubscription that onDestroy unsubscribes, which ends every subscription subclasses
 * added to it along with the fragment.
 */
package com.quavatro.ingkee.common.widget.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.quavatro.ingkee.language.LanguageManager;

import rx.subscriptions.CompositeSubscription;

public abstract  class IngKeeBaseFragment extends Fragment {

    /**
     * After onDestroy this composite is unsubscribed, and RxJava unsubscribes anything added later
     * straight away.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        context = LanguageManager.Companion.getInstance().wrapContext(context);
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
