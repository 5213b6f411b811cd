/*
 * Gives each exception source kind a fixed integer code from 1 to 5.
 */
package com.mm.rifle.exception;

public enum RifleExceptionType {
    JAVA(1),
    C_SHARP(2),
    JS(3),
    LUA(4),
    OTHER(5);

    public final int value;

    RifleExceptionType(int v){
        value = v;
    }

    public int value(){
        return value;
    }

    /**
     * Codes 1 to 4 map to their kinds; any other code, such as 0, 5 or 9, maps to OTHER.
     */
    public static RifleExceptionType valueOf(int v){
        switch (v) {
            case 1:
                return JAVA;
            case 2:
                return C_SHARP;
            case 3:
                return JS;
            case 4:
                return LUA;
            default:
                return OTHER;
        }
    }
}
