/*
 * Static helpers for closing streams, cursors and databases without errors, Base64-encoding bytes,
 * formatting timestamps, and converting numeric arrays to and from text, boxed lists and JSON
 * arrays. The parse methods read back the bracketed text that the arrayToString methods produce
 * through Arrays.toString.
 */
package com.dorviria.scan.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class DataUtils {
    public DataUtils() {
    }

    /**
     * Only IOException is swallowed; a null argument is ignored, and runtime exceptions from close
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ;
            }
        }

    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }

    public static void closeDatabase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }

    }

    public static String encodeBase64(byte[] bytes) {
        // Null or empty input gives an empty string without calling Base64; flag 0 is
        // Base64.DEFAULT, which wraps long output and ends it with a newline.
        return bytes != null && bytes.length > 0 ? Base64.encodeToString(bytes, 0) : "";
    }

    public static String formatDate(long time) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; it uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);
        return format.format(time);
    }

    public static String floatArrayToString(float[] values) {
        // A null array gives the text "null", which parseFloatArray maps back to null.
        return Arrays.toString(values);
    }

    public static String intArrayToString(int[] values) {
        return Arrays.toString(values);
    }

    /**
     * Strips the brackets, splits on commas and trims each part, so "[1, 2, 3]" becomes {1, 2, 3}.
     * Empty text, "null", "[]" and ",," all return null, the last because split drops trailing
     * empty parts and leaves none. An empty middle part, as in "1,,3", leaves 0 in its slot, and a
     * part that is blank after trimming, or not a number, throws NumberFormatException.
     */
    public static int[] parseIntArray(String text) {
        if (!TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text)) {
            String content = text.replace("[", "").replace("]", "");
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                String[] parts = content.split(",");
                if (parts.length <= 0) {
                    return null;
                } else {
                    int length = parts.length;
                    int[] result = new int[length];

                    for(int i = 0; i < length; ++i) {
                        if (!TextUtils.isEmpty(parts[i])) {
                            result[i] = Integer.valueOf(parts[i].trim());
                        }
                    }

                    return result;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Same rules as parseIntArray, with each part read by Float.valueOf, so "1.5,,2" gives {1.5,
     * 0.0, 2.0} while "1.5, ,2" throws on the blank part.
     */
    public static float[] parseFloatArray(String text) {
        if (!TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text)) {
            String content = text.replace("[", "").replace("]", "");
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                String[] parts = content.split(",");
                if (parts.length <= 0) {
                    return null;
                } else {
                    int length = parts.length;
                    float[] result = new float[length];

                    for(int i = 0; i < length; ++i) {
                        if (!TextUtils.isEmpty(parts[i])) {
                            result[i] = Float.valueOf(parts[i].trim());
                        }
                    }

                    return result;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns an empty array rather than null for null or empty input; a null element throws
     * NullPointerException when it is unboxed.
     */
    public static int[] toIntArray(List<Integer> list) {
        if (null != list && !list.isEmpty()) {
            int size = list.size();
            int[] result = new int[size];

            for(int i = 0; i < size; ++i) {
                result[i] = list.get(i);
            }

            return result;
        } else {
            return new int[0];
        }
    }

    /**
     * Both branches return a new mutable list, empty for null or empty input, so callers may add
     * to it.
     */
    public static List<Integer> toIntList(int[] values) {
        if (values != null && values.length > 0) {
            int length = values.length;
            List list = new ArrayList(length);

            for(int i = 0; i < length; ++i) {
                list.add(values[i]);
            }

            return list;
        } else {
            return new ArrayList();
        }
    }

    public static List<Float> toFloatList(float[] values) {
        if (values != null && values.length > 0) {
            int length = values.length;
            List list = new ArrayList(length);

            for(int i = 0; i < length; ++i) {
                list.add(values[i]);
            }

            return list;
        } else {
            return new ArrayList();
        }
    }

    /**
     * JSONArray.put(double) rejects NaN and infinite values with a JSONException, which is
     * swallowed here, so those entries are dropped and the array can be shorter than the input.
     */
    public static JSONArray toJsonArray(float[] values) {
        JSONArray array = new JSONArray();
        if (values != null && values.length > 0) {
            float[] items = values;
            int length = values.length;

            for(int i = 0; i < length; ++i) {
                float value = items[i];

                try {
                    array.put((double)value);
                } catch (JSONException e) {
                    ;
                }
            }
        }

        return array;
    }
}
