// Stand-in for ObjectBox's LazyList: a read-only list of a query's results, fetched when first read.
package io.objectbox.query;

import java.util.AbstractList;
import java.util.List;

public class LazyList<E> extends AbstractList<E> {
    private final Query<E> query;
    private List<E> results;

    LazyList(Query<E> query) {
        this.query = query;
    }

    private synchronized List<E> results() {
        if (results == null) {
            results = query.find();
        }
        return results;
    }

    @Override
    public E get(int location) {
        return results().get(location);
    }

    @Override
    public int size() {
        return results().size();
    }
}
