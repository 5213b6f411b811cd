package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small list helpers.
 */
public class ListUtils {

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> toList(T[] items) {
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> empty() {
        return new ArrayList<>();
    }

    /** The first item, or null for a null or empty list. */
    public static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The item a payload list carries: its first, or null. */
    public static <T> T pickItem(List<T> list) {
        return first(list);
    }

    /**
     * The comment shown in a slot when only maxPosition slots are shown: with more comments than slots
     * the slots show the latest ones.
     */
    public static int getFixIndexInComments(int position, int size, int maxPosition) {
        return position + Math.max(0, size - maxPosition);
    }
}
