package com.talvetra.wwutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WwUtilRulesTest {

    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void relativeTimesStepFromMinutesToHoursToDaysToTheDate() {
        Date now = at(2024, 6, 15, 12, 0);
        assertEquals("刚刚", DateUtil.formatRelativeTime(new Date(now.getTime() - 30_000), now));
        assertEquals("5分钟前", DateUtil.formatRelativeTime(at(2024, 6, 15, 11, 55), now));
        assertEquals("2小时前", DateUtil.formatRelativeTime(at(2024, 6, 15, 10, 0), now));
        assertEquals("3天前", DateUtil.formatRelativeTime(at(2024, 6, 12, 12, 0), now));
        assertEquals("06-01", DateUtil.formatRelativeTime(at(2024, 6, 1, 12, 0), now));
        assertEquals("2023-12-31", DateUtil.formatRelativeTime(at(2023, 12, 31, 12, 0), now));
    }

    @Test
    public void gapDaysCountCalendarDaysNotElapsedHours() {
        // two minutes apart across midnight is one day; 23 hours within a day is none
        assertEquals(1, DateUtil.getGapDays(at(2024, 3, 1, 23, 59), at(2024, 3, 2, 0, 1)));
        assertEquals(0, DateUtil.getGapDays(at(2024, 3, 2, 0, 1), at(2024, 3, 2, 23, 59)));
        assertEquals(-2, DateUtil.getGapDays(at(2024, 3, 3, 8, 0), at(2024, 3, 1, 8, 0)));
    }

    @Test
    public void durationsShowMinutesAndSecondsAndHoursOnlyFromAnHourOn() {
        assertEquals("01:05", DateUtil.formatTime(0, 65_000));
        assertEquals("59:59", DateUtil.formatDuration(0, 3_599_000));
        assertEquals("1:00:01", DateUtil.formatDuration(0, 3_601_000));
        assertEquals("00:00", DateUtil.formatTime(5_000, 1_000));
    }

    @Test
    public void listLookupsOutOfRangeGiveNullAndEmojiCountOnce() {
        List<String> list = Arrays.asList("a", "b");
        assertEquals("b", CollectionUtils.get(list, 1));
        assertNull(CollectionUtils.get(list, 2));
        assertNull(CollectionUtils.get(list, -1));
        assertNull(CollectionUtils.getItem((String[]) null, 0));
        assertEquals(0, CollectionUtils.size((List<?>) null));
        String withEmoji = "hi\uD83D\uDE00";
        assertEquals(3, CollectionUtils.getTextLength(withEmoji));
        assertTrue(CollectionUtils.isEmoji(withEmoji.charAt(withEmoji.length() - 1)));
        assertFalse(CollectionUtils.isEmoji('h'));
        assertEquals(0, CollectionUtils.toInt("12a"));
        assertEquals(31.5, CollectionUtils.toDouble(" 31.5 "), 0);
    }

    @Test
    public void serverColoursParseWithOrWithoutHashAndFallBack() {
        assertEquals(0xFF112233, ColorUtil.parseColor("112233", Color.WHITE));
        assertEquals(0x80112233, ColorUtil.parseColor("#80112233", Color.WHITE));
        assertEquals(Color.WHITE, ColorUtil.parseColor("not a colour", Color.WHITE));
        assertEquals(Color.WHITE, ColorUtil.parseColor("", Color.WHITE));
        assertEquals(Color.BLACK, ColorUtil.blend(Color.WHITE, Color.BLACK, 1f));
        assertEquals(Color.rgb(127, 127, 127), ColorUtil.blend(Color.WHITE, Color.BLACK, 0.5f));
    }

    @Test
    public void urlDecodingKeepsMalformedTextAndDigestIsMd5Hex() {
        assertEquals("a b&c", StringUtils.decode("a%20b%26c"));
        assertEquals("100%", StringUtils.decode("100%"));
        assertEquals("a b&c", StringUtils.decode(StringUtils.encode("a b&c")));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.digest("abc"));
    }

    public static class Gif {
        public String url;
    }

    @Test
    public void jsonArraysBecomeBeansAndOtherTextAnEmptyList() {
        List<Gif> gifs = JsonUtils.parseArray("[{\"url\":\"u1\"},{\"url\":\"u2\"}]", Gif.class);
        assertEquals(2, gifs.size());
        assertEquals("u2", gifs.get(1).url);
        assertTrue(JsonUtils.parseArray("{\"url\":\"u1\"}", Gif.class).isEmpty());
        assertTrue(JsonUtils.parseArray("not json", Gif.class).isEmpty());
        assertTrue(JsonUtils.isJsonObject("{\"a\":1}"));
        assertFalse(JsonUtils.isJsonObject("[1]"));
    }
}
