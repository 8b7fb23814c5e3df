// Stand-in for ObjectBox's BoxStoreBuilder: collects the model, the entities and the directory of an in-memory BoxStore.
package io.objectbox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoxStoreBuilder {
    static final int PROPERTY_FLAG_UNIQUE = 32;

    final Set<String> uniqueProperties = new HashSet<>();
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    Object context;
    File directory;

    /**
     * Reads the model as the tab-separated text that the stub ModelBuilder writes, not as
     * ObjectBox's binary model, and keeps only which properties carry the unique flag.
     */
    public BoxStoreBuilder(byte[] model) {
        String entity = null;
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.split("\t");
            if (parts[0].equals("entity")) {
                entity = parts[1];
            } else if (parts[0].equals("property") && (Integer.parseInt(parts[3]) & PROPERTY_FLAG_UNIQUE) != 0) {
                uniqueProperties.add(entity + "." + parts[1]);
            }
        }
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        this.context = context;
        return this;
    }

    public BoxStoreBuilder directory(File directory) {
        this.directory = directory;
        return this;
    }

    public BoxStore build() {
        if (directory == null) {
            if (context == null) {
                throw new IllegalStateException("Android context or directory is required");
            }
            directory = BoxStore.androidDbDir(context, null);
        }
        return new BoxStore(this);
    }
}
