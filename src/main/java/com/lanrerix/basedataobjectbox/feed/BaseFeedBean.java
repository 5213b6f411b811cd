/*
 * Plain feed item holder: a card type string, empty by default, and a report flag.
 */
package com.lanrerix.basedataobjectbox.feed;

public class BaseFeedBean {
    public String cardType = "";

    public boolean report;
}
