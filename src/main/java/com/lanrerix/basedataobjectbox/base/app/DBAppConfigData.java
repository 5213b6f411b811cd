package com.lanrerix.basedataobjectbox.base.app;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * App-wide config record.
 */
@Entity
public class DBAppConfigData {
    @Id
    public long id;
}
