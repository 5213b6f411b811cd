/*
 * Limits annotated ints to Permission_FRIEND or Permission_NORMAL; the annotation is kept only in
 * source.
 */
package unnamed

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(Permission_FRIEND, Permission_NORMAL)
annotation class PermissionType
