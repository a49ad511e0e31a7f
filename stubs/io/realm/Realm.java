/*
 * Stand-in for Realm (io.realm), whose native core can't load on the JVM: an in-memory object
 * store. Objects are kept per class, keyed by their @PrimaryKey field where they have one.
 * Storing an object stores a copy, and the objects it links to (directly or through a
 * RealmList) with it; an update replaces the fields of the stored object with the same key.
 * One write transaction runs at a time.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

public class Realm {
    static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> stores = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    public static synchronized void init(Context context) {
        filesDir = context.getApplicationContext().getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each thread gets the same instance for a configuration path and there is no close,
        // whereas Realm hands out thread-confined, reference-counted instances that must be
        // closed.
        return stores.computeIfAbsent(defaultConfiguration.path, path -> new Realm());
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    /**
     * This only releases the lock, so stores are seen by other threads before commit, whereas
     * Realm publishes a transaction's changes on commit.
     */
    public void commitTransaction() {
        writeLock.unlock();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store(object, true));
        }
        return stored;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (objects) {
            List<RealmObject> table = objects.remove(clazz);
            if (table != null) {
                for (RealmObject object : table) {
                    object.realm = null;
                }
            }
        }
    }

    public void deleteAll() {
        synchronized (objects) {
            for (Class<?> clazz : new ArrayList<>(objects.keySet())) {
                delete(clazz.asSubclass(RealmObject.class));
            }
        }
    }

    void remove(RealmObject object) {
        synchronized (objects) {
            List<RealmObject> table = objects.get(object.getClass());
            if (table != null) {
                table.removeIf(stored -> stored == object);
            }
            object.realm = null;
        }
    }

    @SuppressWarnings("unchecked")
    <E> RealmResults<E> find(Class<E> clazz, List<Predicate<Object>> conditions) {
        // The results are a snapshot taken now, whereas Realm's RealmResults are live and update
        // after later commits.
        RealmResults<E> results = new RealmResults<>();
        synchronized (objects) {
            for (RealmObject object : objects.getOrDefault(clazz, new ArrayList<>())) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    results.add((E) object);
                }
            }
        }
        return results;
    }

    /**
     * A stored object is given back as it is; otherwise a copy is stored, or with update the
     * stored object with the same primary key takes its fields. Without update an existing key
     * is an error. An object without a primary key is always stored as a new one.
     */
    @SuppressWarnings("unchecked")
    <E> E store(E object, boolean update) {
        // Nothing here checks for an open write transaction, whereas Realm throws
        // IllegalStateException when an object is stored outside one.
        RealmObject source = (RealmObject) object;
        if (source.realm == this) {
            return object;
        }
        synchronized (objects) {
            Class<?> clazz = source.getClass();
            List<RealmObject> table = objects.computeIfAbsent(clazz, c -> new ArrayList<>());
            Field key = primaryKey(clazz);
            RealmObject target = null;
            // A class without @PrimaryKey is stored as new even with update, whereas Realm's
            // copyToRealmOrUpdate throws IllegalArgumentException for such a class.
            if (key != null) {
                Object id = get(key, source);
                for (RealmObject stored : table) {
                    if (Objects.equals(id, get(key, stored))) {
                        target = stored;
                        break;
                    }
                }
                if (target != null && !update) {
                    throw new IllegalArgumentException("Primary key value already exists: " + id);
                }
            }
            if (target == null) {
                try {
                    Constructor<?> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    target = (RealmObject) constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
                }
                target.realm = this;
                table.add(target);
            }
            for (Field field : fields(clazz)) {
                set(field, target, copy(get(field, source), update));
            }
            return (E) target;
        }
    }

    private Object copy(Object value, boolean update) {
        if (value instanceof RealmObject) {
            return store(value, update);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copy(item, update));
            }
            list.realm = this;
            return list;
        }
        return value;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Every non-static field is copied, transient and @Ignore ones too, which Realm
                // leaves out of its store.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
