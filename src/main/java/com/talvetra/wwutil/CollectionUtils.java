package com.talvetra.wwutil;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe helpers for lists, maps and arrays, and the small conversions that go with them.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    /** The element at index, or null when the list is null or the index is out of range. */
    public static <T> T get(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> T getItem(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getItem(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    public static <K> boolean containsKey(Map<K, ?> map, K key) {
        return map != null && map.containsKey(key);
    }

    /** True when the app holds every one of the permissions. */
    public static boolean isAllGranted(String[] permissions) {
        if (permissions == null) {
            return false;
        }
        Context context = DisplayUtil.getContext();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static double toDouble(String value) {
        if (value == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Length of the text in characters as the user sees them: a surrogate pair (an emoji) counts once. */
    public static int getTextLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        return Character.codePointCount(text, 0, text.length());
    }

    /** True when the char is half of a surrogate pair, as emoji are. */
    public static boolean isEmoji(char c) {
        return Character.isSurrogate(c);
    }
}
