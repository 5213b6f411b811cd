package unnamed;

import static org.junit.Assert.assertEquals;

import com.lanrerix.basedataobjectbox.im.IMSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionComparatorTest {

    private static IMSession session(String id, long timeStamp) {
        IMSession session = new IMSession();
        session.sessionId = id;
        session.timeStamp = timeStamp;
        return session;
    }

    @Test
    public void newestSessionComesFirstAndEqualTimesKeepTheirOrder() {
        List<IMSession> sessions = new ArrayList<>(Arrays.asList(
                session("old", 100), session("same-a", 200), session("newest", 300), session("same-b", 200)));
        Collections.sort(sessions, SessionComparator.INSTANCE);
        List<String> order = new ArrayList<>();
        for (IMSession s : sessions) {
            order.add(s.sessionId);
        }
        assertEquals(Arrays.asList("newest", "same-a", "same-b", "old"), order);
    }
}
