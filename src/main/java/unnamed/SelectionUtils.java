/*
 * Deprecated helpers that join two selection strings with AND and concatenate two string arrays.
 */
package unnamed;

import android.text.TextUtils;

@Deprecated
public final class SelectionUtils {
  private SelectionUtils() {
    // Prevent instantiation.
  }

  @Deprecated
  public static String combineSelections(String selection1, String selection2) {
    if (TextUtils.isEmpty(selection1)) {
      return selection2;
    } else if (TextUtils.isEmpty(selection2)) {
      return selection1;
    } else {
      // Parenthesizing each side keeps an OR on one side from binding across the AND: "a OR b" and
      // "c" give "(a OR b) AND (c)".
      return "(" + selection1 + ") AND (" + selection2 + ")";
    }
  }

  @Deprecated
  public static String[] concatArrays(String[] array1, String[] array2) {
    // A null or empty first array returns array2 itself, not a copy of it.
    if (array1 == null || array1.length == 0) {
      return array2;
    }
    String[] result = new String[array1.length + array2.length];
    System.arraycopy(array1, 0, result, 0, array1.length);
    System.arraycopy(array2, 0, result, array1.length, array2.length);
    return result;
  }
}
