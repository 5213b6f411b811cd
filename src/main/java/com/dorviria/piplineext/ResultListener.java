/*
 * Receives results through two onResult overloads, one for LinkResult and one for LinkStatus.
 */
package com.dorviria.piplineext;

public interface ResultListener {

    void onResult(LinkResult result);

    void onResult(LinkStatus result);
}
