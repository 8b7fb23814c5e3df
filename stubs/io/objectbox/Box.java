// Stand-in for ObjectBox's Box: puts, reads, removes and queries the objects of one entity in the in-memory store, with their ToOne/ToMany relations.
package io.objectbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

public class Box<T> {
    static final class Table {
        TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        Map<Long, Map<String, Object>> relations = new HashMap<>();
        long lastId;

        Table copy() {
            Table t = new Table();
            t.rows = new TreeMap<>(rows);
            t.relations = new HashMap<>(relations);
            t.lastId = lastId;
            return t;
        }

        void restore(Table t) {
            rows = t.rows;
            relations = t.relations;
            lastId = t.lastId;
        }
    }

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Table table;
    private final Set<Integer> uniqueIds;

    Box(BoxStore store, EntityInfo<T> info, Table table, Set<Integer> uniqueIds) {
        this.store = store;
        this.info = info;
        this.table = table;
        this.uniqueIds = uniqueIds;
    }

    @Internal
    public static long idOf(Object entity) {
        return BoxStore.idOf(entity);
    }

    @Internal
    public Runnable subscribe(Runnable observer) {
        return store.subscribe(info.getEntityClass(), observer);
    }

    public long put(T entity) {
        long id;
        synchronized (store.lock()) {
            id = putOne(entity);
        }
        store.changed(info.getEntityClass());
        return id;
    }

    public void put(Collection<T> entities) {
        synchronized (store.lock()) {
            Table backup = table.copy();
            try {
                for (T entity : entities) {
                    putOne(entity);
                }
            } catch (RuntimeException e) {
                table.restore(backup);
                throw e;
            }
        }
        store.changed(info.getEntityClass());
    }

    private long putOne(T entity) {
        long handle = Cursor.open(this);
        long id;
        try {
            Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), handle, store);
            id = cursor.put(entity);
        } finally {
            Cursor.release(handle);
        }
        putRelations(entity, id);
        return id;
    }

    long writeRecord(long key, Map<Integer, Object> values) {
        for (Integer uniqueId : uniqueIds) {
            Object value = values.get(uniqueId);
            if (value == null) {
                continue;
            }
            for (Map.Entry<Long, Map<Integer, Object>> row : table.rows.entrySet()) {
                if (row.getKey() != key && sameValue(row.getValue().get(uniqueId), value)) {
                    throw new UniqueViolationException("Unique constraint for " + info.getDbName() + "." + propertyName(uniqueId)
                            + " would be violated because same property value already exists in entity with ID " + row.getKey());
                }
            }
        }
        long id = key;
        if (id == 0) {
            id = ++table.lastId;
        } else if (id > table.lastId) {
            table.lastId = id;
        }
        table.rows.put(id, new HashMap<>(values));
        return id;
    }

    private String propertyName(int propertyId) {
        for (Property<T> p : info.getAllProperties()) {
            if (p.id == propertyId) {
                return p.name;
            }
        }
        return String.valueOf(propertyId);
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    /**
     * Unlike ObjectBox, which applies only the changes a ToMany has tracked, the link list here is
     * rebuilt from the field's current contents on every put. A target whose id is 0 is put into
     * its own box first, so that its new id can be linked.
     */
    @SuppressWarnings("unchecked")
    private void putRelations(T entity, long id) {
        Map<String, Object> links = new HashMap<>();
        for (Field f : allFields(entity.getClass())) {
            if (f.getType() != ToMany.class && f.getType() != ToOne.class) {
                continue;
            }
            Object value = get(f, entity);
            if (value instanceof ToMany) {
                List<Long> ids = new ArrayList<>();
                for (Object target : (ToMany<Object>) value) {
                    long targetId = BoxStore.idOf(target);
                    if (targetId == 0) {
                        targetId = ((Box<Object>) store.boxFor(target.getClass())).putOne(target);
                    }
                    ids.add(targetId);
                }
                links.put(f.getName(), ids);
            } else if (value instanceof ToOne) {
                ToOne<Object> toOne = (ToOne<Object>) value;
                Object target = toOne.getTarget();
                long targetId = toOne.getTargetId();
                if (target != null && targetId == 0) {
                    targetId = ((Box<Object>) store.boxFor(target.getClass())).putOne(target);
                }
                links.put(f.getName(), targetId);
            }
        }
        if (!links.isEmpty()) {
            table.relations.put(id, links);
        }
    }

    public T get(long id) {
        synchronized (store.lock()) {
            Map<Integer, Object> row = table.rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    /**
     * Needs a no-argument constructor of any visibility. ObjectBox can also build an entity
     * through an all-properties constructor, which this reflection path never uses, so such an
     * entity fails here with IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    T read(long id, Map<Integer, Object> row) {
        T entity;
        try {
            Constructor<T> ctor = info.getEntityClass().getDeclaredConstructor();
            ctor.setAccessible(true);
            entity = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + info.getEntityClass(), e);
        }
        for (Property<T> p : info.getAllProperties()) {
            Object value = p.isId ? (Object) id : row.get(p.id);
            Field f = findField(entity.getClass(), p.name);
            if (p.converterClass != null && f != null) {
                value = convertToEntityProperty(p, value);
            }
            if (value != null && f != null) {
                set(f, entity, value);
            }
        }
        // Targets are read eagerly, through the target boxes, whereas ObjectBox loads ToOne and
        // ToMany targets lazily on first access. A link to a removed object is dropped from a
        // ToMany. A ToOne keeps the target id with a null target, so a link to a removed row 7
        // gives target null and target id 7.
        Map<String, Object> links = table.relations.get(id);
        if (links != null) {
            for (Map.Entry<String, Object> link : links.entrySet()) {
                Field f = findField(entity.getClass(), link.getKey());
                if (f == null) {
                    continue;
                }
                Class<Object> targetClass = (Class<Object>) targetClass(f);
                Box<Object> targetBox = store.boxFor(targetClass);
                if (f.getType() == ToMany.class) {
                    ToMany<Object> toMany = (ToMany<Object>) get(f, entity);
                    if (toMany == null) {
                        toMany = new ToMany<>(entity, null);
                        set(f, entity, toMany);
                    }
                    toMany.clear();
                    for (Long targetId : (List<Long>) link.getValue()) {
                        Object target = targetBox.get(targetId);
                        if (target != null) {
                            toMany.add(target);
                        }
                    }
                } else {
                    ToOne<Object> toOne = (ToOne<Object>) get(f, entity);
                    if (toOne == null) {
                        toOne = new ToOne<>(entity, null);
                        set(f, entity, toOne);
                    }
                    long targetId = (Long) link.getValue();
                    toOne.setTarget(targetId == 0 ? null : targetBox.get(targetId));
                    toOne.setTargetId(targetId);
                }
            }
        }
        return entity;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convertToEntityProperty(Property<?> p, Object value) {
        try {
            Constructor<? extends io.objectbox.converter.PropertyConverter> ctor = p.converterClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ((io.objectbox.converter.PropertyConverter) ctor.newInstance()).convertToEntityProperty(value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create converter " + p.converterClass, e);
        }
    }

    private static Class<?> targetClass(Field f) {
        Type type = f.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        throw new IllegalStateException("No target type for relation " + f);
    }

    public boolean remove(long id) {
        boolean removed;
        synchronized (store.lock()) {
            removed = table.rows.remove(id) != null;
            table.relations.remove(id);
        }
        if (removed) {
            store.changed(info.getEntityClass());
        }
        return removed;
    }

    public boolean remove(T entity) {
        return remove(info.getIdGetter().getId(entity));
    }

    public void remove(Collection<T> entities) {
        synchronized (store.lock()) {
            for (T entity : entities) {
                long id = info.getIdGetter().getId(entity);
                table.rows.remove(id);
                table.relations.remove(id);
            }
        }
        store.changed(info.getEntityClass());
    }

    public void removeAll() {
        synchronized (store.lock()) {
            table.rows.clear();
            table.relations.clear();
        }
        store.changed(info.getEntityClass());
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /**
     * Queries from this stub's QueryBuilder are answered here by scanning every row under the
     * store lock, sorting the hits, and then reading each one. ObjectBox runs queries in its
     * native core and has no such Box method.
     */
    @Internal
    public List<T> select(QueryBuilder.RowMatcher matcher, List<QueryBuilder.Order> orders) {
        synchronized (store.lock()) {
            List<Map.Entry<Long, Map<Integer, Object>>> hits = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> row : table.rows.entrySet()) {
                if (matcher.matches(row.getKey(), row.getValue())) {
                    hits.add(row);
                }
            }
            QueryBuilder.sort(hits, orders);
            List<T> result = new ArrayList<>(hits.size());
            for (Map.Entry<Long, Map<Integer, Object>> row : hits) {
                result.add(read(row.getKey(), row.getValue()));
            }
            return result;
        }
    }

    static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static List<Field> allFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object target, Object value) {
        Class<?> type = f.getType();
        Object v = value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) {
                v = n.intValue();
            } else if (type == long.class || type == Long.class) {
                v = n.longValue();
            } else if (type == short.class || type == Short.class) {
                v = n.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                v = n.byteValue();
            } else if (type == float.class || type == Float.class) {
                v = n.floatValue();
            } else if (type == double.class || type == Double.class) {
                v = n.doubleValue();
            } else if (type == boolean.class || type == Boolean.class) {
                v = n.longValue() != 0;
            } else if (type == char.class || type == Character.class) {
                v = (char) n.intValue();
            }
        }
        if (type.isPrimitive() || type.isInstance(v) || (v instanceof Boolean && type == Boolean.class)) {
            try {
                f.set(target, v);
            } catch (IllegalAccessException | IllegalArgumentException ignored) {
            }
        }
    }
}
