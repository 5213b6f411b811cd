package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    private final List<String> got = new ArrayList<>();

    private MessageReceiver receiver(String name, boolean handles, String... actions) {
        return new MessageReceiver(0, actions) {
            @Override
            public boolean onReceive(Bundle data, String action) {
                got.add(name + ":" + action + ":" + data.getString("text"));
                return handles;
            }
        };
    }

    @Test
    public void messageReachesTheReceiversOfItsActionUntilOneHandlesIt() {
        ActionDispatcher dispatcher = new ActionDispatcher();
        dispatcher.register(receiver("chat", false, "im.msg", "im.ack"));
        dispatcher.register(receiver("session", true, "im.msg"));
        dispatcher.register(receiver("late", true, "im.msg"));
        Bundle data = new Bundle();
        data.putString("text", "hi");

        assertTrue(dispatcher.dispatch(data, "im.msg"));
        assertFalse(dispatcher.dispatch(data, "im.other"));

        assertEquals(List.of("chat:im.msg:hi", "session:im.msg:hi"), got);
    }

    @Test
    public void unregisteredReceiverGetsNothingAndAnEmptiedActionIsNotHandled() {
        ActionDispatcher dispatcher = new ActionDispatcher();
        MessageReceiver chat = receiver("chat", true, "im.msg");
        dispatcher.register(chat);

        assertTrue(dispatcher.unregister(chat));
        assertFalse(dispatcher.dispatch(new Bundle(), "im.msg"));
        assertEquals(0, got.size());
    }
}
