package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A face feature the album scan leaves out.
 */
@Entity
public class DBBlackFeature {
    @Id
    public long id;
    public String blackFeature;
}
