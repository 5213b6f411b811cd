package com.dorviria.xeengine;

public final class R {
    private R() { }
}
