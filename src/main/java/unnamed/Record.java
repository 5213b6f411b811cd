/*
 * Every record type is Serializable and turns itself into ContentValues for a database write.
 */
package unnamed;

import android.content.ContentValues;

import java.io.Serializable;

public interface Record extends Serializable {

    ContentValues toContentValues();
}
