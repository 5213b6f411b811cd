package com.lanrerix.basedataobjectbox.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * A stored feed keeps its target and like lists and its place as JSON text; these converters are
 * what the store calls on every put and get of a DbFeedBean.
 */
@RunWith(RobolectricTestRunner.class)
public class DbFeedBeanConvertersTest {

    @Test
    public void stringListsSurviveTheStoreWithoutEmptyEntries() {
        DbFeedBean.StringListConverter converter = new DbFeedBean.StringListConverter();

        String stored = converter.convertToDatabaseValue(Arrays.asList("w1", "", null, "w2"));

        assertEquals(Arrays.asList("w1", "w2"), converter.convertToEntityProperty(stored));
        assertEquals("", converter.convertToDatabaseValue(Collections.<String>emptyList()));
        assertNull(converter.convertToEntityProperty(converter.convertToDatabaseValue(null)));
    }

    @Test
    public void locationSurvivesTheStore() {
        DbFeedBean.StringLocationConverter converter = new DbFeedBean.StringLocationConverter();
        DbLocation site = new DbLocation();
        site.name = "West Lake";
        site.type = "poi";
        site.lat = 30.25f;
        site.lng = 120.1f;
        site.sid = "s9";

        DbLocation read = converter.convertToEntityProperty(converter.convertToDatabaseValue(site));

        assertEquals("West Lake", read.name);
        assertEquals("poi", read.type);
        assertEquals(30.25f, read.lat, 0f);
        assertEquals(120.1f, read.lng, 0f);
        assertEquals("s9", read.sid);
    }
}
