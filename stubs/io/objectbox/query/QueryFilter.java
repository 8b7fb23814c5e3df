// Stand-in for ObjectBox's QueryFilter: keeps the query results it returns true for.
package io.objectbox.query;

public interface QueryFilter<T> {
    boolean keep(T entity);
}
