// Stand-in for ObjectBox's QueryBuilder: conditions on property values, ordering and filters, evaluated by the in-memory store.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

public class QueryBuilder<T> {
    @Internal
    public interface RowMatcher {
        boolean matches(long id, Map<Integer, Object> row);
    }

    @Internal
    public static final class Order {
        final Property<?> property;
        final boolean descending;

        Order(Property<?> property, boolean descending) {
            this.property = property;
            this.descending = descending;
        }
    }

    private final Box<T> box;
    private final List<RowMatcher> conditions = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<QueryFilter<T>> filters = new ArrayList<>();

    @Internal
    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    static Object value(Property<?> property, long id, Map<Integer, Object> row) {
        return property.isId ? (Object) id : row.get(property.id);
    }

    public QueryBuilder<T> equal(final Property<T> property, final String value) {
        conditions.add(new RowMatcher() {
            @Override
            public boolean matches(long id, Map<Integer, Object> row) {
                return value.equals(value(property, id, row));
            }
        });
        return this;
    }

    public QueryBuilder<T> equal(final Property<T> property, final long value) {
        conditions.add(new RowMatcher() {
            @Override
            public boolean matches(long id, Map<Integer, Object> row) {
                Object v = value(property, id, row);
                return v instanceof Number && ((Number) v).longValue() == value;
            }
        });
        return this;
    }

    public QueryBuilder<T> in(final Property<T> property, final String[] values) {
        conditions.add(new RowMatcher() {
            @Override
            public boolean matches(long id, Map<Integer, Object> row) {
                Object v = value(property, id, row);
                for (String s : values) {
                    if (s.equals(v)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return this;
    }

    public QueryBuilder<T> in(final Property<T> property, final long[] values) {
        conditions.add(new RowMatcher() {
            @Override
            public boolean matches(long id, Map<Integer, Object> row) {
                Object v = value(property, id, row);
                if (!(v instanceof Number)) {
                    return false;
                }
                long l = ((Number) v).longValue();
                for (long value : values) {
                    if (value == l) {
                        return true;
                    }
                }
                return false;
            }
        });
        return this;
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        orders.add(new Order(property, true));
        return this;
    }

    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        filters.add(filter);
        return this;
    }

    /**
     * Conditions can only be joined by AND here, because this stub has no or() as ObjectBox's
     * QueryBuilder does.
     */
    public Query<T> build() {
        final List<RowMatcher> matchers = new ArrayList<>(conditions);
        RowMatcher all = new RowMatcher() {
            @Override
            public boolean matches(long id, Map<Integer, Object> row) {
                for (RowMatcher m : matchers) {
                    if (!m.matches(id, row)) {
                        return false;
                    }
                }
                return true;
            }
        };
        return new Query<>(box, all, new ArrayList<>(orders), new ArrayList<>(filters));
    }

    @Internal
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(List<Map.Entry<Long, Map<Integer, Object>>> rows, final List<Order> orders) {
        if (orders.isEmpty()) {
            return;
        }
        Collections.sort(rows, new Comparator<Map.Entry<Long, Map<Integer, Object>>>() {
            @Override
            public int compare(Map.Entry<Long, Map<Integer, Object>> a, Map.Entry<Long, Map<Integer, Object>> b) {
                for (Order order : orders) {
                    Object va = value(order.property, a.getKey(), a.getValue());
                    Object vb = value(order.property, b.getKey(), b.getValue());
                    int c;
                    if (va == null || vb == null) {
                        c = va == null ? (vb == null ? 0 : -1) : 1;
                    } else if (va instanceof Number && vb instanceof Number) {
                        c = Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
                    } else {
                        c = ((Comparable) va).compareTo(vb);
                    }
                    if (c != 0) {
                        return order.descending ? -c : c;
                    }
                }
                return 0;
            }
        });
    }
}
