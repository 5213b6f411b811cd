package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A local image the album scan has seen.
 */
@Entity
public class DBImage {
    @Id
    public long id;
    @Index
    public String path;
}
