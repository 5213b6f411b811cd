package com.talvetra.framework.bean.appconfig;

import java.util.Map;

/**
 * A keyword entry of the app config: the feed easter eggs' keywords, in the form
 * FeedEasterEggController.applyConfig reads them. flowerscreen maps a keyword to the code point of
 * the emoji its egg rains ("0x1f382"), flowerscreen4url a keyword to the URL of the picture it rains.
 */
public class KeyWords {
    public Map<String, String> flowerscreen;

    public Map<String, String> flowerscreen4url;
}
