package com.talvetra.framework.easteregg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class DbgTmpTest {
    @Test
    public void t() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        unnamed.TaskExecutor.execute(2, () -> { System.out.println("DBG ran on " + Thread.currentThread()); 
            try { System.out.println("DBG drawable " + new TextDrawable(0xff3366)); } catch (Throwable t) { t.printStackTrace(System.out);} done.countDown(); });
        System.out.println("DBG awaited " + done.await(5, TimeUnit.SECONDS));
    }
}
