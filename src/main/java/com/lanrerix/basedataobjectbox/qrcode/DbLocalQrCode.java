/*
 * ObjectBox entity holding one path string under a store-assigned ID.
 */
package com.lanrerix.basedataobjectbox.qrcode;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DbLocalQrCode {
    @Id
    public long id=0;
    public String path="";
}
