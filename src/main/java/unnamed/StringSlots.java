/*
 * A fixed string array, allocated by each subclass, is filled slot by slot and rendered as a
 * brace-wrapped, comma-separated list.
 */
package unnamed;

import android.text.TextUtils;

public class StringSlots {

    protected String[] items;

    protected int count = 0;

    /**
     * Null or empty strings are ignored, so a slot keeps its earlier value. An index at or past
     * the array length is dropped silently, but a negative index still throws.
     */
    public void setItem(int i, String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        if (i < items.length) {
            items[i] = item;
        }
    }

    @Override
    public String toString() {
        if (items == null) {
            return "";
        }

        // A zero count is replaced with the full array length and kept, so later calls print every
        // slot.
        if (count == 0) {
            count = items.length;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        int counter = 0;
        for (int i = 0; i < count; i++) {
            if (counter != 0) {
                builder.append(",");
            }
            counter++;
            builder.append(items[i]);
        }
        builder.append("}");

        return builder.toString();
    }
}
