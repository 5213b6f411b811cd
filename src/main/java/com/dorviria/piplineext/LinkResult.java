package com.dorviria.piplineext;

/**
 * A link event handed to ResultListener.onResult; the overload is picked by this type.
 */
public class LinkResult {
}
