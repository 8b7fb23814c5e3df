// Stand-in for ObjectBox's ToMany: the list of targets of a to-many relation; Box.put stores it with its source and Box reads fill it.
package io.objectbox.relation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ToMany<TARGET> extends AbstractList<TARGET> {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private final List<TARGET> entities = new ArrayList<>();

    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    @Override
    public synchronized TARGET get(int location) {
        return entities.get(location);
    }

    @Override
    public synchronized int size() {
        return entities.size();
    }

    @Override
    public synchronized void add(int location, TARGET object) {
        entities.add(location, object);
    }

    @Override
    public synchronized TARGET set(int location, TARGET object) {
        return entities.set(location, object);
    }

    @Override
    public synchronized TARGET remove(int location) {
        return entities.remove(location);
    }

    public synchronized void reset() {
        entities.clear();
    }
}
