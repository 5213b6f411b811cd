package com.lanrerix.basedataobjectbox.testing;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

import io.objectbox.BoxStore;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.DbException;
import io.objectbox.model.FlatStoreOptions;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;
import io.objectbox.model.ModelRelation;
import io.objectbox.model.PropertyFlags;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Test stand-in for ObjectBox's native engine (objectbox-jni has no Arm build): the state that the
 * shadows in {@link ObjectBoxShadows} work on. A store keeps its rows in memory, keyed by its
 * directory, so a store reopened in the same JVM sees its data; a directory that was deleted (no
 * data.mdb) starts empty. A row maps property ids to the values the generated cursors collect;
 * entities are built as the native library builds them, with the no-arg constructor and the fields
 * the `_` class names. A write transaction works on its own copy and replays its changes on commit.
 */
public final class MemoryObjectBox {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final Map<String, Data[]> dataByPath = new HashMap<>();
    private static final Map<String, Map<Integer, AtomicLong>> sequencesByPath = new HashMap<>();
    private static final TreeMap<Long, Map<Integer, Object>> NO_ROWS = new TreeMap<>();

    private MemoryObjectBox() {
    }

    static long register(Object nativeObject) {
        long handle = nextHandle.getAndIncrement();
        handles.put(handle, nativeObject);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        Object nativeObject = handles.get(handle);
        if (nativeObject == null) {
            throw new IllegalStateException("Illegal handle " + handle);
        }
        return (T) nativeObject;
    }

    static void release(long handle) {
        handles.remove(handle);
    }

    // ---------------------------------------------------------------- store

    static final class EntityModel {
        int id;
        String name;
        int idPropertyId;
        boolean idAssignable;
        Class<?> entityClass;
        final Map<String, Integer> propertyIds = new HashMap<>();
    }

    static final class Store {
        final String path;
        /** Committed data; replaced (never changed) by each commit. Shared with other opens of the path. */
        final Data[] committed;
        final Map<Integer, AtomicLong> sequences;
        final Map<String, EntityModel> entitiesByName = new HashMap<>();
        final Map<Integer, EntityModel> entitiesById = new HashMap<>();
        /** relation id -> {source entity id, target entity id} */
        final Map<Integer, int[]> relations = new HashMap<>();

        Store(String path, Data[] committed, Map<Integer, AtomicLong> sequences) {
            this.path = path;
            this.committed = committed;
            this.sequences = sequences;
        }

        EntityModel entity(int entityId) {
            EntityModel entity = entitiesById.get(entityId);
            if (entity == null) {
                throw new IllegalArgumentException("No entity with ID " + entityId);
            }
            return entity;
        }
    }

    static long openStore(byte[] options, byte[] model) {
        String path = FlatStoreOptions.getRootAsFlatStoreOptions(ByteBuffer.wrap(options)).directoryPath();
        File marker = new File(path, "data.mdb");
        Store store;
        synchronized (dataByPath) {
            dataByPath.keySet().removeIf(p -> !new File(p, "data.mdb").exists());
            sequencesByPath.keySet().retainAll(dataByPath.keySet());
            if (!marker.exists()) {
                try {
                    marker.createNewFile();
                } catch (IOException e) {
                    throw new DbException("Could not create " + marker, e);
                }
            }
            store = new Store(path, dataByPath.computeIfAbsent(path, p -> new Data[]{new Data(null)}),
                    sequencesByPath.computeIfAbsent(path, p -> new HashMap<>()));
        }
        Model m = Model.getRootAsModel(ByteBuffer.wrap(model));
        for (int i = 0; i < m.entitiesLength(); i++) {
            ModelEntity e = m.entities(i);
            EntityModel entity = new EntityModel();
            entity.id = (int) e.id().id();
            entity.name = e.name();
            for (int j = 0; j < e.propertiesLength(); j++) {
                ModelProperty p = e.properties(j);
                entity.propertyIds.put(p.name(), (int) p.id().id());
                if ((p.flags() & PropertyFlags.ID) != 0) {
                    entity.idPropertyId = (int) p.id().id();
                    entity.idAssignable = (p.flags() & PropertyFlags.ID_SELF_ASSIGNABLE) != 0;
                }
            }
            for (int j = 0; j < e.relationsLength(); j++) {
                ModelRelation r = e.relations(j);
                store.relations.put((int) r.id().id(), new int[]{entity.id, (int) r.targetEntityId().id()});
            }
            store.entitiesByName.put(entity.name, entity);
            store.entitiesById.put(entity.id, entity);
        }
        return register(store);
    }

    static int registerEntityClass(long storeHandle, String entityName, Class<?> entityClass) {
        EntityModel entity = ((Store) get(storeHandle)).entitiesByName.get(entityName);
        if (entity == null) {
            throw new DbException("Entity is not in the model: " + entityName);
        }
        entity.entityClass = entityClass;
        return entity.id;
    }

    static void closeStore(long storeHandle) {
        Store store = get(storeHandle);
        handles.values().removeIf(o -> o == store
                || o instanceof Tx && ((Tx) o).store == store
                || o instanceof Cur && ((Cur) o).tx.store == store);
    }

    static void dropAllData(long storeHandle) {
        Store store = get(storeHandle);
        synchronized (store.committed) {
            store.committed[0] = new Data(null);
        }
    }

    // ---------------------------------------------------------------- data and transactions

    /** Rows by entity id and id, and standalone to-many links by relation id and source id. */
    static final class Data {
        final Map<Integer, TreeMap<Long, Map<Integer, Object>>> tables = new HashMap<>();
        final Map<Integer, TreeMap<Long, TreeSet<Long>>> links = new HashMap<>();
        private final Set<Integer> ownTables = new HashSet<>();
        private final Set<Integer> ownLinks = new HashSet<>();

        Data(Data base) {
            if (base != null) {
                tables.putAll(base.tables);
                links.putAll(base.links);
            }
        }

        TreeMap<Long, Map<Integer, Object>> rows(int entityId) {
            return tables.getOrDefault(entityId, NO_ROWS);
        }

        TreeMap<Long, Map<Integer, Object>> writableRows(int entityId) {
            if (ownTables.add(entityId)) {
                tables.put(entityId, new TreeMap<>(rows(entityId)));
            }
            return tables.get(entityId);
        }

        TreeMap<Long, TreeSet<Long>> links(int relationId) {
            return links.getOrDefault(relationId, new TreeMap<>());
        }

        TreeMap<Long, TreeSet<Long>> writableLinks(int relationId) {
            if (ownLinks.add(relationId)) {
                TreeMap<Long, TreeSet<Long>> copy = new TreeMap<>();
                links(relationId).forEach((source, targets) -> copy.put(source, new TreeSet<>(targets)));
                links.put(relationId, copy);
            }
            return links.get(relationId);
        }
    }

    static final class Tx {
        final Store store;
        final boolean readOnly;
        final Thread owner = Thread.currentThread();
        Data base;
        Data view;
        final List<Consumer<Data>> log = new ArrayList<>();
        final Set<Integer> changedEntities = new TreeSet<>();
        boolean active = true;
        boolean recycled;

        Tx(Store store, boolean readOnly) {
            this.store = store;
            this.readOnly = readOnly;
            begin();
        }

        void begin() {
            synchronized (store.committed) {
                base = store.committed[0];
            }
            view = readOnly ? base : new Data(base);
            log.clear();
            changedEntities.clear();
            active = true;
            recycled = false;
        }

        void write(int entityId, Consumer<Data> change) {
            if (readOnly) {
                throw new IllegalStateException("Cannot write in a read transaction");
            }
            change.accept(view);
            log.add(change);
            changedEntities.add(entityId);
        }

        int[] commit() {
            if (readOnly) {
                throw new IllegalStateException("Read transactions may not be committed");
            }
            synchronized (store.committed) {
                if (store.committed[0] == base) {
                    store.committed[0] = view;
                } else {
                    Data merged = new Data(store.committed[0]);
                    log.forEach(change -> change.accept(merged));
                    store.committed[0] = merged;
                }
            }
            int[] changed = changedEntities.stream().mapToInt(Integer::intValue).toArray();
            active = false;
            base = view = null;
            return changed;
        }
    }

    static long beginTx(long storeHandle, boolean readOnly) {
        return register(new Tx(get(storeHandle), readOnly));
    }

    // ---------------------------------------------------------------- cursors: writing

    static final class Cur {
        final Tx tx;
        final EntityModel entity;
        BoxStore boxStore;
        EntityInfo<?> info;
        Map<Integer, Object> pending;
        long position;

        Cur(Tx tx, EntityModel entity) {
            this.tx = tx;
            this.entity = entity;
        }

        TreeMap<Long, Map<Integer, Object>> rows() {
            return tx.view.rows(entity.id);
        }
    }

    static long createCursor(Tx tx, EntityModel entity) {
        return register(new Cur(tx, entity));
    }

    static long collect(long cursorHandle, long keyIfComplete, int flags, Object... idValuePairs) {
        Cur cur = get(cursorHandle);
        if ((flags & 1) != 0 || cur.pending == null) {
            cur.pending = new HashMap<>();
        }
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int propertyId = (Integer) idValuePairs[i];
            if (propertyId != 0 && idValuePairs[i + 1] != null) {
                cur.pending.put(propertyId, normalize(idValuePairs[i + 1]));
            }
        }
        if ((flags & 2) == 0) {
            return 0;
        }
        Map<Integer, Object> row = cur.pending;
        cur.pending = null;
        return put(cur, keyIfComplete, row);
    }

    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    private static long put(Cur cur, long key, Map<Integer, Object> row) {
        EntityModel entity = cur.entity;
        long id;
        synchronized (cur.tx.store.sequences) {
            AtomicLong sequence = cur.tx.store.sequences.computeIfAbsent(entity.id, e -> new AtomicLong());
            if (key == 0) {
                id = sequence.incrementAndGet();
            } else {
                if (key > sequence.get() && !entity.idAssignable) {
                    throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + key
                            + " (vs. " + (sequence.get() + 1) + "). Use ID 0 (zero) to insert new entities.");
                }
                id = key;
                sequence.set(Math.max(sequence.get(), key));
            }
        }
        row.put(entity.idPropertyId, id);
        cur.tx.write(entity.id, data -> data.writableRows(entity.id).put(id, row));
        return id;
    }

    static boolean delete(Cur cur, long key) {
        if (!cur.rows().containsKey(key)) {
            return false;
        }
        int entityId = cur.entity.id;
        Map<Integer, int[]> relations = cur.tx.store.relations;
        cur.tx.write(entityId, data -> {
            data.writableRows(entityId).remove(key);
            relations.forEach((relationId, ends) -> {
                if (ends[0] == entityId && data.links(relationId).containsKey(key)) {
                    data.writableLinks(relationId).remove(key);
                }
                if (ends[1] == entityId) {
                    data.writableLinks(relationId).values().forEach(targets -> targets.remove(key));
                }
            });
        });
        return true;
    }

    static void modifyRelations(Cur cur, int relationId, long key, long[] targetKeys, boolean remove) {
        cur.tx.write(cur.entity.id, data -> {
            TreeSet<Long> targets = data.writableLinks(relationId).computeIfAbsent(key, k -> new TreeSet<>());
            for (long target : targetKeys) {
                if (remove) {
                    targets.remove(target);
                } else {
                    targets.add(target);
                }
            }
        });
    }

    static long[] relationIds(Cur cur, int relationId, long key, boolean backlink) {
        TreeMap<Long, TreeSet<Long>> links = cur.tx.view.links(relationId);
        if (!backlink) {
            return links.getOrDefault(key, new TreeSet<>()).stream().mapToLong(Long::longValue).toArray();
        }
        return links.entrySet().stream().filter(e -> e.getValue().contains(key))
                .mapToLong(Map.Entry::getKey).toArray();
    }

    // ---------------------------------------------------------------- cursors: reading

    static Object entity(Cur cur, long key) {
        Map<Integer, Object> row = cur.rows().get(key);
        return row == null ? null : build(cur, row);
    }

    static List<Object> entities(Cur cur, long[] keys) {
        List<Object> result = new ArrayList<>();
        for (long key : keys) {
            Object entity = entity(cur, key);
            if (entity != null) {
                result.add(entity);
            }
        }
        return result;
    }

    private static final Map<Class<?>, Object> converters = new ConcurrentHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object build(Cur cur, Map<Integer, Object> row) {
        try {
            if (cur.info == null) {
                Method getEntityInfo = BoxStore.class.getDeclaredMethod("getEntityInfo", Class.class);
                getEntityInfo.setAccessible(true);
                cur.info = (EntityInfo<?>) getEntityInfo.invoke(cur.boxStore, cur.entity.entityClass);
            }
            Class<?> type = cur.info.getEntityClass();
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (Property<?> property : cur.info.getAllProperties()) {
                Object value = row.get(property.id);
                if (property.isVirtual) {
                    ToOne<?> toOne = toOne(cur.info, property, entity);
                    if (toOne != null) {
                        toOne.setTargetId(value == null ? 0 : ((Number) value).longValue());
                        continue;
                    }
                }
                Field field = field(type, property.name);
                if (property.converterClass != null) {
                    PropertyConverter converter = (PropertyConverter) converters.computeIfAbsent(
                            property.converterClass, MemoryObjectBox::newConverter);
                    field.set(entity, converter.convertToEntityProperty(convert(value, property.type)));
                } else if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, convert(value, field.getType()));
                }
            }
            Field boxStoreField = findField(type, "__boxStore");
            if (boxStoreField != null) {
                boxStoreField.set(entity, cur.boxStore);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("Could not build " + cur.entity.name, e);
        }
    }

    private static Object newConverter(Class<?> converterClass) {
        try {
            Constructor<?> constructor = converterClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DbException("Could not create converter " + converterClass, e);
        }
    }

    private static ToOne<?> toOne(EntityInfo<?> info, Property<?> property, Object entity)
            throws IllegalAccessException {
        for (Field field : info.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == RelationInfo.class) {
                RelationInfo<Object, ?> relation = (RelationInfo<Object, ?>) field.get(null);
                if (relation.targetIdProperty == property && relation.toOneGetter != null) {
                    return relation.toOneGetter.getToOne(entity);
                }
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = findField(type, name);
        if (field == null) {
            throw new NoSuchFieldException(type.getName() + "." + name);
        }
        return field;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
            if (type == char.class || type == Character.class) return (char) n.intValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == Date.class) return new Date(n.longValue());
        }
        return value;
    }

    // ---------------------------------------------------------------- queries

    static final class Builder {
        final EntityModel entity;
        final Map<Long, Predicate<Map<Integer, Object>>> conditions = new HashMap<>();
        final Set<Long> open = new LinkedHashSet<>();
        final List<int[]> order = new ArrayList<>();

        Builder(EntityModel entity) {
            this.entity = entity;
        }

        long add(int propertyId, Predicate<Object> test) {
            return addCondition(row -> test.test(row.get(propertyId)));
        }

        long addCondition(Predicate<Map<Integer, Object>> condition) {
            long handle = nextHandle.getAndIncrement();
            conditions.put(handle, condition);
            open.add(handle);
            return handle;
        }

        long combine(long first, long second, boolean or) {
            Predicate<Map<Integer, Object>> a = conditions.get(first);
            Predicate<Map<Integer, Object>> b = conditions.get(second);
            open.remove(first);
            open.remove(second);
            return addCondition(or ? a.or(b) : a.and(b));
        }
    }

    static final class Query {
        final EntityModel entity;
        final Predicate<Map<Integer, Object>> condition;
        final Comparator<Map<Integer, Object>> order;

        Query(Builder builder) {
            entity = builder.entity;
            Predicate<Map<Integer, Object>> all = row -> true;
            for (long handle : builder.open) {
                all = all.and(builder.conditions.get(handle));
            }
            condition = all;
            Comparator<Map<Integer, Object>> byOrder = (a, b) -> 0;
            for (int[] o : builder.order) {
                byOrder = byOrder.thenComparing(orderOf(o[0], o[1]));
            }
            order = byOrder;
        }

        List<Long> keys(Cur cur, long offset, long limit) {
            List<Map<Integer, Object>> matches = new ArrayList<>();
            for (Map<Integer, Object> row : cur.rows().values()) {
                if (condition.test(row)) {
                    matches.add(row);
                }
            }
            matches.sort(order);
            List<Long> keys = new ArrayList<>();
            for (int i = (int) offset; i < matches.size() && (limit <= 0 || keys.size() < limit); i++) {
                keys.add((Long) matches.get(i).get(entity.idPropertyId));
            }
            return keys;
        }
    }

    private static Comparator<Map<Integer, Object>> orderOf(int propertyId, int flags) {
        boolean caseSensitive = (flags & 2) != 0;
        boolean unsigned = (flags & 4) != 0;
        boolean nullsLast = (flags & 8) != 0;
        boolean nullsZero = (flags & 16) != 0;
        Comparator<Map<Integer, Object>> comparator = (a, b) -> {
            Object x = a.get(propertyId);
            Object y = b.get(propertyId);
            if (nullsZero) {
                Object sample = x != null ? x : y;
                Object zero = sample instanceof String ? "" : 0L;
                x = x == null ? zero : x;
                y = y == null ? zero : y;
            }
            if (x == null || y == null) {
                return x == y ? 0 : (x == null) != nullsLast ? -1 : 1;
            }
            if (x instanceof String && y instanceof String) {
                return caseSensitive ? ((String) x).compareTo((String) y)
                        : ((String) x).compareToIgnoreCase((String) y);
            }
            if (unsigned && x instanceof Long && y instanceof Long) {
                return Long.compareUnsigned((Long) x, (Long) y);
            }
            return compareNumbers(x, y);
        };
        return (flags & 1) != 0 ? comparator.reversed() : comparator;
    }

    static int compareNumbers(Object x, Object y) {
        if (x instanceof Double || y instanceof Double) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        return Long.compare(((Number) x).longValue(), ((Number) y).longValue());
    }

    static Predicate<Object> number(Predicate<Integer> comparison, Number value) {
        return v -> v instanceof Number && comparison.test(compareNumbers(v, value));
    }

    static Predicate<Object> text(String value, boolean caseSensitive, StringTest test) {
        return v -> v instanceof String && (caseSensitive ? test.test((String) v, value)
                : test.test(((String) v).toLowerCase(Locale.ROOT), value.toLowerCase(Locale.ROOT)));
    }

    interface StringTest {
        boolean test(String stored, String given);
    }
}
