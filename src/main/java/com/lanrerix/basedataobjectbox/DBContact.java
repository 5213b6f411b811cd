/*
 * Stores one contact as an ObjectBox entity, with the phone number indexed for lookups, and orders
 * contacts by their pinyin name so lists can be sorted alphabetically.
 */
package com.lanrerix.basedataobjectbox;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.annotation.Index;

@Entity
public class DBContact implements Comparable<DBContact> {
    @Id
    public long id;
    @Index
    public String phoneNumber;
    public String contactName;
    public String wowoxId;
    public String action;
    public String nickName;
    public String headPhoto;
    public int relationStatus;
    public String pinyinContactName;
    public int status;
    /**
     * needAnim is left out of the stored row and exists only on the in-memory object.
     */
    @Transient
    public boolean needAnim;

    /**
     * An empty or null pinyin name sorts first: "" against "li" gives -1, "li" against "" gives 1,
     * two empty names give 0, and two non-empty names use String.compareTo.
     */
    @Override
    public int compareTo(@NonNull DBContact o) {
        if (TextUtils.isEmpty(pinyinContactName) && TextUtils.isEmpty(o.pinyinContactName)) {
            return 0;
        }
        if (TextUtils.isEmpty(pinyinContactName)) {
            return -1;
        }
        if (!TextUtils.isEmpty(o.pinyinContactName)) {
            return pinyinContactName.compareTo(o.pinyinContactName);
        }
        return 1;
    }
}
