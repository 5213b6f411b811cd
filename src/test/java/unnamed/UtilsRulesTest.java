package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void namesBecomeTonelessPinyinAndInitials() {
        assertEquals("zhangsanab", PinyinUtils.toPinyin("张三AB"));
        assertEquals("zs1", PinyinUtils.toPinyinInitials("张三1"));
        assertEquals("", PinyinUtils.getPinyin(null));
    }

    @Test
    public void storedValuesKeepTheirTypeAndADisabledConfigGivesDefaults() {
        AbTestConfig.setEnabled(true);
        AbTestConfig.putValue("last_time", 42L);
        AbTestConfig.putValue("shown", true);
        assertEquals(Long.valueOf(42L), AbTestConfig.getValue("last_time", 0L));
        assertEquals(Boolean.TRUE, AbTestConfig.getValue("shown", false));
        assertEquals(Long.valueOf(7L), AbTestConfig.getValue("missing", 7L));

        AbTestConfig.setEnabled(false);
        assertEquals(0L, AbTestConfig.getLong("last_time", 0L));
        AbTestConfig.putBoolean("shown", false);
        AbTestConfig.setEnabled(true);
        assertTrue(AbTestConfig.getBoolean("shown"));

        AbTestConfig.reset();
        assertFalse(AbTestConfig.getBoolean("shown"));
    }

    @Test
    public void commentSlotsShowTheLatestCommentsWhenThereAreMoreThanSlots() {
        assertEquals(0, ListUtils.getFixIndexInComments(0, 3, 5));
        assertEquals(2, ListUtils.getFixIndexInComments(0, 7, 5));
        assertEquals(6, ListUtils.getFixIndexInComments(4, 7, 5));
    }

    @Test
    public void aFailingTaskDoesNotStopTheNextOneAtItsLevel() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskRunner.execute(4, new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
