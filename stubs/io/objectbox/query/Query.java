// Stand-in for ObjectBox's Query: runs its conditions against the in-memory store each time it is asked.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.annotation.apihint.Internal;

public class Query<T> {
    private final Box<T> box;
    private final QueryBuilder.RowMatcher matcher;
    private final List<QueryBuilder.Order> orders;
    private final List<QueryFilter<T>> filters;

    Query(Box<T> box, QueryBuilder.RowMatcher matcher, List<QueryBuilder.Order> orders, List<QueryFilter<T>> filters) {
        this.box = box;
        this.matcher = matcher;
        this.orders = orders;
        this.filters = filters;
    }

    public List<T> find() {
        List<T> rows = box.select(matcher, orders);
        if (filters.isEmpty()) {
            return rows;
        }
        List<T> kept = new ArrayList<>();
        for (T entity : rows) {
            boolean keep = true;
            for (QueryFilter<T> filter : filters) {
                if (!filter.keep(entity)) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                kept.add(entity);
            }
        }
        return kept;
    }

    public T findFirst() {
        List<T> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public LazyList<T> findLazy() {
        return new LazyList<>(this);
    }

    /**
     * close is empty, so this query keeps working afterwards, whereas ObjectBox's close releases
     * the native query.
     */
    public void close() {
    }

    @Internal
    public Runnable subscribe(Runnable onChange) {
        return box.subscribe(onChange);
    }
}
