/*
 * ObjectBox entity that stores one string fid under a long id assigned by the store.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBFeedEasterBean {

    @Id
    public long id;

    public String fid;
}
