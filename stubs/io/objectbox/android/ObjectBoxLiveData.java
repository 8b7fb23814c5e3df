// Stand-in for ObjectBox's ObjectBoxLiveData: LiveData of a query's results, run again after each change to its box while observed.
package io.objectbox.android;

import androidx.lifecycle.LiveData;

import java.util.List;

import io.objectbox.query.Query;

public class ObjectBoxLiveData<T> extends LiveData<List<T>> {
    private final Query<T> query;
    private Runnable unsubscribe;

    private final Runnable onChange = new Runnable() {
        @Override
        public void run() {
            postValue(query.find());
        }
    };

    public ObjectBoxLiveData(Query<T> query) {
        this.query = query;
    }

    @Override
    protected synchronized void onActive() {
        if (unsubscribe == null) {
            unsubscribe = query.subscribe(onChange);
            onChange.run();
        }
    }

    @Override
    protected synchronized void onInactive() {
        if (!hasObservers() && unsubscribe != null) {
            unsubscribe.run();
            unsubscribe = null;
        }
    }
}
