/*
 * Four int item kinds numbered 0 to 3, with an annotation kept only in source.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ItemKinds {
    int KIND_FIRST = 0;
    int KIND_SECOND = 1;
    int KIND_THIRD = 2;
    int KIND_FOURTH = 3;

    @Retention(RetentionPolicy.SOURCE)
    @interface TypeAnnotation {}
}
