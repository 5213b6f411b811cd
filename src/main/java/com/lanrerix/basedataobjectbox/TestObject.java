package com.lanrerix.basedataobjectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import java.util.Date;

/**
 * Test entity.
 */
@Entity
public class TestObject {
    @Id
    public long id;
    public String text;
    public Date date;
}
