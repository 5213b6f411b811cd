package com.lanrerix.basedataobjectbox.testing;

import static com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.get;
import static com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.number;
import static com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.release;
import static com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.text;

import com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.Builder;
import com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.Cur;
import com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.Store;
import com.lanrerix.basedataobjectbox.testing.MemoryObjectBox.Tx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.internal.NativeLibraryLoader;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

/**
 * Robolectric shadows of ObjectBox's native methods, backed by {@link MemoryObjectBox}. They are
 * registered for every test in robolectric.properties (with io.objectbox instrumented), so the
 * store works alike on x86 and Arm and the real native library is never loaded.
 */
public final class ObjectBoxShadows {
    private ObjectBoxShadows() {
    }

    @Implements(value = NativeLibraryLoader.class, isInAndroidSdk = false)
    public static class ShadowNativeLibraryLoader {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(value = BoxStore.class, isInAndroidSdk = false)
    public static class ShadowBoxStore {
        @Implementation
        protected static String nativeGetVersion() {
            return BoxStore.JNI_VERSION;
        }

        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            return MemoryObjectBox.openStore(options, model);
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String entityName, Class<?> entityClass) {
            return MemoryObjectBox.registerEntityClass(store, entityName, entityClass);
        }

        @Implementation
        @SuppressWarnings("rawtypes")
        protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String propertyName,
                Class<? extends PropertyConverter> converterClass, Class<?> customType) {
            // Converters are applied from the entity's Property when entities are built.
        }

        @Implementation
        protected static boolean nativeIsReadOnly(long store) {
            return false;
        }

        @Implementation
        protected static void nativeDelete(long store) {
            MemoryObjectBox.closeStore(store);
        }

        @Implementation
        protected static void nativeDropAllData(long store) {
            MemoryObjectBox.dropAllData(store);
        }

        @Implementation
        protected static long nativeBeginTx(long store) {
            return MemoryObjectBox.beginTx(store, false);
        }

        @Implementation
        protected static long nativeBeginReadTx(long store) {
            return MemoryObjectBox.beginTx(store, true);
        }
    }

    @Implements(value = Transaction.class, isInAndroidSdk = false)
    public static class ShadowTransaction {
        @Implementation
        protected void nativeDestroy(long transaction) {
            release(transaction);
        }

        @Implementation
        protected int[] nativeCommit(long transaction) {
            return ((Tx) get(transaction)).commit();
        }

        @Implementation
        protected void nativeAbort(long transaction) {
            Tx tx = get(transaction);
            tx.active = false;
            tx.view = null;
        }

        @Implementation
        protected void nativeReset(long transaction) {
            ((Tx) get(transaction)).begin();
        }

        @Implementation
        protected void nativeRecycle(long transaction) {
            Tx tx = get(transaction);
            tx.active = false;
            tx.recycled = true;
        }

        @Implementation
        protected void nativeRenew(long transaction) {
            ((Tx) get(transaction)).begin();
        }

        @Implementation
        protected long nativeCreateCursor(long transaction, String entityName, Class<?> entityClass) {
            Tx tx = get(transaction);
            return MemoryObjectBox.createCursor(tx, tx.store.entitiesByName.get(entityName));
        }

        @Implementation
        protected boolean nativeIsActive(long transaction) {
            return ((Tx) get(transaction)).active;
        }

        @Implementation
        protected boolean nativeIsOwnerThread(long transaction) {
            return ((Tx) get(transaction)).owner == Thread.currentThread();
        }

        @Implementation
        protected boolean nativeIsRecycled(long transaction) {
            return ((Tx) get(transaction)).recycled;
        }

        @Implementation
        protected boolean nativeIsReadOnly(long transaction) {
            return ((Tx) get(transaction)).readOnly;
        }
    }

    @Implements(value = Cursor.class, isInAndroidSdk = false)
    public static class ShadowCursor {
        @Implementation
        protected void nativeDestroy(long cursor) {
            release(cursor);
        }

        @Implementation
        protected static boolean nativeDeleteEntity(long cursor, long key) {
            return MemoryObjectBox.delete(get(cursor), key);
        }

        @Implementation
        protected void nativeDeleteAll(long cursor) {
            Cur cur = get(cursor);
            for (long key : new ArrayList<>(cur.rows().keySet())) {
                MemoryObjectBox.delete(cur, key);
            }
        }

        @Implementation
        protected static boolean nativeSeek(long cursor, long key) {
            Cur cur = get(cursor);
            cur.position = key;
            return cur.rows().containsKey(key);
        }

        @Implementation
        protected List<Object> nativeGetAllEntities(long cursor) {
            Cur cur = get(cursor);
            return MemoryObjectBox.entities(cur, cur.rows().keySet().stream().mapToLong(Long::longValue).toArray());
        }

        @Implementation
        protected static Object nativeGetEntity(long cursor, long key) {
            return MemoryObjectBox.entity(get(cursor), key);
        }

        @Implementation
        protected static Object nativeNextEntity(long cursor) {
            Cur cur = get(cursor);
            Long next = cur.rows().higherKey(cur.position);
            cur.position = next == null ? Long.MAX_VALUE : next;
            return next == null ? null : MemoryObjectBox.entity(cur, next);
        }

        @Implementation
        protected static Object nativeFirstEntity(long cursor) {
            Cur cur = get(cursor);
            cur.position = 0;
            return nativeNextEntity(cursor);
        }

        @Implementation
        protected long nativeCount(long cursor, long maxCountOrZero) {
            long count = ((Cur) get(cursor)).rows().size();
            return maxCountOrZero > 0 ? Math.min(count, maxCountOrZero) : count;
        }

        @Implementation
        protected long nativeRenew(long cursor) {
            ((Cur) get(cursor)).position = 0;
            return cursor;
        }

        @Implementation
        protected static long collect313311(long cursor, long keyIfComplete, int flags,
                int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
                int idBA1, byte[] valueBA1, int idLong1, long valueLong1, int idLong2, long valueLong2,
                int idLong3, long valueLong3, int idInt1, int valueInt1, int idInt2, int valueInt2,
                int idInt3, int valueInt3, int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
            return MemoryObjectBox.collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                    idStr3, valueStr3, idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                    idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3, idFloat1, valueFloat1,
                    idDouble1, valueDouble1);
        }

        @Implementation
        protected static long collect430000(long cursor, long keyIfComplete, int flags,
                int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
                int idStr4, String valueStr4, int idBA1, byte[] valueBA1, int idBA2, byte[] valueBA2,
                int idBA3, byte[] valueBA3) {
            return MemoryObjectBox.collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                    idStr3, valueStr3, idStr4, valueStr4, idBA1, valueBA1, idBA2, valueBA2, idBA3, valueBA3);
        }

        @Implementation
        protected static long collect400000(long cursor, long keyIfComplete, int flags,
                int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
                int idStr4, String valueStr4) {
            return MemoryObjectBox.collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                    idStr3, valueStr3, idStr4, valueStr4);
        }

        @Implementation
        protected static long collect002033(long cursor, long keyIfComplete, int flags,
                int idLong1, long valueLong1, int idLong2, long valueLong2,
                int idFloat1, float valueFloat1, int idFloat2, float valueFloat2, int idFloat3, float valueFloat3,
                int idDouble1, double valueDouble1, int idDouble2, double valueDouble2,
                int idDouble3, double valueDouble3) {
            return MemoryObjectBox.collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                    idFloat1, valueFloat1, idFloat2, valueFloat2, idFloat3, valueFloat3,
                    idDouble1, valueDouble1, idDouble2, valueDouble2, idDouble3, valueDouble3);
        }

        @Implementation
        protected static long collect004000(long cursor, long keyIfComplete, int flags,
                int idLong1, long valueLong1, int idLong2, long valueLong2,
                int idLong3, long valueLong3, int idLong4, long valueLong4) {
            return MemoryObjectBox.collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                    idLong3, valueLong3, idLong4, valueLong4);
        }

        @Implementation
        protected int nativePropertyId(long cursor, String propertyValue) {
            return ((Cur) get(cursor)).entity.propertyIds.getOrDefault(propertyValue, 0);
        }

        @Implementation
        protected List<Object> nativeGetBacklinkEntities(long cursor, int entityId, int propertyId, long key) {
            return MemoryObjectBox.entities(get(cursor), nativeGetBacklinkIds(cursor, entityId, propertyId, key));
        }

        @Implementation
        protected long[] nativeGetBacklinkIds(long cursor, int entityId, int propertyId, long key) {
            Cur cur = get(cursor);
            return cur.rows().entrySet().stream()
                    .filter(e -> Objects.equals(e.getValue().get(propertyId), key))
                    .mapToLong(Map.Entry::getKey).toArray();
        }

        @Implementation
        protected List<Object> nativeGetRelationEntities(long cursor, int sourceEntityId, int relationId, long key,
                boolean backlink) {
            Cur cur = get(cursor);
            return MemoryObjectBox.entities(cur, MemoryObjectBox.relationIds(cur, relationId, key, backlink));
        }

        @Implementation
        protected long[] nativeGetRelationIds(long cursor, int sourceEntityId, int relationId, long key,
                boolean backlink) {
            return MemoryObjectBox.relationIds(get(cursor), relationId, key, backlink);
        }

        @Implementation
        protected void nativeModifyRelations(long cursor, int relationId, long key, long[] targetKeys,
                boolean remove) {
            MemoryObjectBox.modifyRelations(get(cursor), relationId, key, targetKeys, remove);
        }

        @Implementation
        protected void nativeModifyRelationsSingle(long cursor, int relationId, long key, long targetKey,
                boolean remove) {
            MemoryObjectBox.modifyRelations(get(cursor), relationId, key, new long[]{targetKey}, remove);
        }

        @Implementation
        protected void nativeSetBoxStoreForEntities(long cursor, Object boxStore) {
            ((Cur) get(cursor)).boxStore = (BoxStore) boxStore;
        }

        @Implementation
        protected long nativeGetCursorFor(long cursor, int entityId) {
            Cur cur = get(cursor);
            return MemoryObjectBox.createCursor(cur.tx, cur.tx.store.entity(entityId));
        }
    }

    @Implements(value = QueryBuilder.class, isInAndroidSdk = false)
    public static class ShadowQueryBuilder {
        private static Builder builder(long handle) {
            return get(handle);
        }

        @Implementation
        protected long nativeCreate(long storeHandle, String entityName) {
            return MemoryObjectBox.register(new Builder(((Store) get(storeHandle)).entitiesByName.get(entityName)));
        }

        @Implementation
        protected void nativeDestroy(long handle) {
            release(handle);
        }

        @Implementation
        protected long nativeBuild(long handle) {
            return MemoryObjectBox.register(new MemoryObjectBox.Query(get(handle)));
        }

        @Implementation
        protected void nativeOrder(long handle, int propertyId, int flags) {
            builder(handle).order.add(new int[]{propertyId, flags});
        }

        @Implementation
        protected long nativeCombine(long handle, long condition1, long condition2, boolean combineUsingOr) {
            return builder(handle).combine(condition1, condition2, combineUsingOr);
        }

        @Implementation
        protected long nativeNull(long handle, int propertyId) {
            return builder(handle).add(propertyId, Objects::isNull);
        }

        @Implementation
        protected long nativeNotNull(long handle, int propertyId) {
            return builder(handle).add(propertyId, Objects::nonNull);
        }

        @Implementation
        protected long nativeEqual(long handle, int propertyId, long value) {
            return builder(handle).add(propertyId, number(c -> c == 0, value));
        }

        @Implementation
        protected long nativeNotEqual(long handle, int propertyId, long value) {
            return builder(handle).add(propertyId, number(c -> c != 0, value));
        }

        @Implementation
        protected long nativeLess(long handle, int propertyId, long value, boolean withEqual) {
            return builder(handle).add(propertyId, number(c -> c < 0 || withEqual && c == 0, value));
        }

        @Implementation
        protected long nativeGreater(long handle, int propertyId, long value, boolean withEqual) {
            return builder(handle).add(propertyId, number(c -> c > 0 || withEqual && c == 0, value));
        }

        @Implementation
        protected long nativeBetween(long handle, int propertyId, long value1, long value2) {
            return builder(handle).add(propertyId, number(c -> c >= 0, value1).and(number(c -> c <= 0, value2)));
        }

        @Implementation
        protected long nativeIn(long handle, int propertyId, int[] values, boolean negate) {
            return nativeIn(handle, propertyId, Arrays.stream(values).asLongStream().toArray(), negate);
        }

        @Implementation
        protected long nativeIn(long handle, int propertyId, long[] values, boolean negate) {
            return builder(handle).add(propertyId, v -> v instanceof Number
                    && Arrays.stream(values).anyMatch(x -> x == ((Number) v).longValue()) != negate);
        }

        @Implementation
        protected long nativeEqual(long handle, int propertyId, String value, boolean caseSensitive) {
            return builder(handle).add(propertyId, text(value, caseSensitive, String::equals));
        }

        @Implementation
        protected long nativeNotEqual(long handle, int propertyId, String value, boolean caseSensitive) {
            return builder(handle).add(propertyId, text(value, caseSensitive, (s, g) -> !s.equals(g)));
        }

        @Implementation
        protected long nativeContains(long handle, int propertyId, String value, boolean caseSensitive) {
            return builder(handle).add(propertyId, text(value, caseSensitive, String::contains));
        }

        @Implementation
        protected long nativeStartsWith(long handle, int propertyId, String value, boolean caseSensitive) {
            return builder(handle).add(propertyId, text(value, caseSensitive, String::startsWith));
        }

        @Implementation
        protected long nativeEndsWith(long handle, int propertyId, String value, boolean caseSensitive) {
            return builder(handle).add(propertyId, text(value, caseSensitive, String::endsWith));
        }

        @Implementation
        protected long nativeLess(long handle, int propertyId, String value, boolean caseSensitive,
                boolean withEqual) {
            return builder(handle).add(propertyId, text(value, caseSensitive,
                    (s, g) -> s.compareTo(g) < 0 || withEqual && s.equals(g)));
        }

        @Implementation
        protected long nativeGreater(long handle, int propertyId, String value, boolean caseSensitive,
                boolean withEqual) {
            return builder(handle).add(propertyId, text(value, caseSensitive,
                    (s, g) -> s.compareTo(g) > 0 || withEqual && s.equals(g)));
        }

        @Implementation
        protected long nativeIn(long handle, int propertyId, String[] values, boolean caseSensitive) {
            return builder(handle).add(propertyId, v -> Arrays.stream(values)
                    .anyMatch(x -> text(x, caseSensitive, String::equals).test(v)));
        }

        @Implementation
        protected long nativeLess(long handle, int propertyId, double value, boolean withEqual) {
            return builder(handle).add(propertyId, number(c -> c < 0 || withEqual && c == 0, value));
        }

        @Implementation
        protected long nativeGreater(long handle, int propertyId, double value, boolean withEqual) {
            return builder(handle).add(propertyId, number(c -> c > 0 || withEqual && c == 0, value));
        }

        @Implementation
        protected long nativeBetween(long handle, int propertyId, double value1, double value2) {
            return builder(handle).add(propertyId, number(c -> c >= 0, value1).and(number(c -> c <= 0, value2)));
        }
    }

    @Implements(value = Query.class, isInAndroidSdk = false)
    public static class ShadowQuery {
        @Implementation
        protected void nativeDestroy(long handle) {
            release(handle);
        }

        @Implementation
        protected Object nativeFindFirst(long handle, long cursorHandle) {
            List<Object> found = nativeFind(handle, cursorHandle, 0, 1);
            return found.isEmpty() ? null : found.get(0);
        }

        @Implementation
        protected Object nativeFindUnique(long handle, long cursorHandle) {
            List<Object> found = nativeFind(handle, cursorHandle, 0, 2);
            if (found.size() > 1) {
                throw new NonUniqueResultException("Query does not have a unique result (more than one result)");
            }
            return found.isEmpty() ? null : found.get(0);
        }

        @Implementation
        protected List<Object> nativeFind(long handle, long cursorHandle, long offset, long limit) {
            return MemoryObjectBox.entities(get(cursorHandle), nativeFindIds(handle, cursorHandle, offset, limit));
        }

        @Implementation
        protected long[] nativeFindIds(long handle, long cursorHandle, long offset, long limit) {
            return ((MemoryObjectBox.Query) get(handle)).keys(get(cursorHandle), offset, limit).stream()
                    .mapToLong(Long::longValue).toArray();
        }

        @Implementation
        protected long nativeCount(long handle, long cursorHandle) {
            return nativeFindIds(handle, cursorHandle, 0, 0).length;
        }

        @Implementation
        protected long nativeRemove(long handle, long cursorHandle) {
            Cur cur = get(cursorHandle);
            long[] keys = nativeFindIds(handle, cursorHandle, 0, 0);
            for (long key : keys) {
                MemoryObjectBox.delete(cur, key);
            }
            return keys.length;
        }
    }
}
