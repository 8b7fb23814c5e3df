// Stand-in for ObjectBox's BoxStore: an in-memory store per directory (kept for the life of the process), with one Box per registered entity.
package io.objectbox;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.objectbox.exception.DbException;

public class BoxStore implements Closeable {
    private static final Set<String> openFiles = new HashSet<>();
    /**
     * Unlike ObjectBox, which keeps records in database files inside the directory, the tables of
     * each path live only in this static map, and the directory is never created or written.
     */
    private static final Map<String, Map<String, Box.Table>> files = new HashMap<>();
    private static final Map<Class<?>, EntityInfo<?>> knownEntities = new HashMap<>();

    private final String canonicalPath;
    private final Map<String, Box.Table> tables;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Set<String> uniqueProperties;
    private final Map<Class<?>, List<Runnable>> observers = new HashMap<>();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        canonicalPath = canonicalPath(builder.directory);
        synchronized (openFiles) {
            if (!openFiles.add(canonicalPath)) {
                throw new DbException("Another BoxStore is still open for this directory: " + canonicalPath
                        + ". Hint: for most apps it's recommended to keep a BoxStore for the app's life time.");
            }
            Map<String, Box.Table> data = files.get(canonicalPath);
            if (data == null) {
                data = new HashMap<>();
                files.put(canonicalPath, data);
            }
            tables = data;
        }
        uniqueProperties = builder.uniqueProperties;
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
            synchronized (knownEntities) {
                knownEntities.put(info.getEntityClass(), info);
            }
        }
    }

    private static String canonicalPath(File directory) {
        try {
            return directory.getCanonicalPath();
        } catch (IOException e) {
            return directory.getAbsolutePath();
        }
    }

    static File androidDbDir(Object context, String dbName) {
        File base = new File(((Context) context).getFilesDir(), "objectbox");
        return new File(base, dbName == null ? "objectbox" : dbName);
    }

    static long idOf(Object entity) {
        EntityInfo<?> info;
        synchronized (knownEntities) {
            info = knownEntities.get(entity.getClass());
        }
        if (info == null) {
            throw new IllegalArgumentException(entity.getClass() + " is not a known entity");
        }
        return idOf(info, entity);
    }

    @SuppressWarnings("unchecked")
    private static <T> long idOf(EntityInfo<T> info, Object entity) {
        return info.getIdGetter().getId((T) entity);
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (boxes) {
            Box<T> box = (Box<T>) boxes.get(entityClass);
            if (box == null) {
                EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
                if (info == null) {
                    throw new IllegalArgumentException(entityClass + " is not a known entity");
                }
                Box.Table table;
                synchronized (tables) {
                    table = tables.get(info.getDbName());
                    if (table == null) {
                        table = new Box.Table();
                        tables.put(info.getDbName(), table);
                    }
                }
                box = new Box<>(this, info, table, uniqueIds(info));
                boxes.put(entityClass, box);
            }
            return box;
        }
    }

    private Set<Integer> uniqueIds(EntityInfo<?> info) {
        Set<Integer> ids = new HashSet<>();
        for (Property<?> p : info.getAllProperties()) {
            if (uniqueProperties.contains(info.getDbName() + "." + p.name) || hasUniqueAnnotation(info.getEntityClass(), p.name)) {
                ids.add(p.id);
            }
        }
        return ids;
    }

    private static boolean hasUniqueAnnotation(Class<?> type, String name) {
        Field f = Box.findField(type, name);
        return f != null && f.isAnnotationPresent(io.objectbox.annotation.Unique.class);
    }

    Object lock() {
        return tables;
    }

    Runnable subscribe(final Class<?> entityClass, final Runnable observer) {
        synchronized (observers) {
            List<Runnable> list = observers.get(entityClass);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                observers.put(entityClass, list);
            }
            list.add(observer);
        }
        return new Runnable() {
            @Override
            public void run() {
                synchronized (observers) {
                    List<Runnable> list = observers.get(entityClass);
                    if (list != null) {
                        list.remove(observer);
                    }
                }
            }
        };
    }

    void changed(Class<?> entityClass) {
        List<Runnable> list;
        synchronized (observers) {
            List<Runnable> current = observers.get(entityClass);
            list = current == null ? null : new ArrayList<>(current);
        }
        if (list != null) {
            for (Runnable r : list) {
                r.run();
            }
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        synchronized (openFiles) {
            openFiles.remove(canonicalPath);
            openFiles.notifyAll();
        }
    }

    public static boolean deleteAllFiles(Object androidContext, String customDbNameOrNull) {
        File dir = androidDbDir(androidContext, customDbNameOrNull);
        String path = canonicalPath(dir);
        synchronized (openFiles) {
            if (openFiles.contains(path)) {
                throw new IllegalStateException("Cannot delete files: store is still open");
            }
            // Dropping this entry is what erases the records here; the file deletion below only
            // touches whatever the directory already holds, since this stub writes no files there.
            files.remove(path);
        }
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (!f.delete()) {
                    return false;
                }
            }
        }
        return !dir.exists() || dir.delete();
    }
}
