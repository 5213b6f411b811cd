package unnamed;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrerix.basedataobjectbox.im.IMDraftMessage;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.im.main.ReceiveMatcher;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.framework.im.task.TextMessageTask;
import com.talvetra.wowo.im.WowoimPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.objectbox.Box;

/** Messages sent while the IM connection is down are kept as drafts until the server answers them. */
@RunWith(RobolectricTestRunner.class)
public class DraftManagerTest {

    @Test
    public void aMessageSentOfflineStaysADraftUntilItsResponseArrives() throws Exception {
        WowoBaseApplication app = WowoAppHelper.getWowoApp();
        UserBean user = new UserBean();
        user.sessionId = "sid-m1";
        user.user = new WowoUserBean();
        user.user.wowoxId = "m1";
        app.saveLoginUser(user, "test");
        WowoImManager.instance.disconnet();

        app.sendIm(new TextMessageTask("one", "m2", "d-1"));
        app.sendIm(new TextMessageTask("two", "m2", "d-2"));
        Box<IMDraftMessage> drafts = app.getUserBoxStore().boxFor(IMDraftMessage.class);
        Box<IMTwoManChat> chats = app.getUserBoxStore().boxFor(IMTwoManChat.class);
        await(() -> drafts.count() == 2 && chats.count() == 2);

        // the server's answer to "d-1", as the connection hands a received packet to the app
        WowoimPacket packet = new WowoimPacket();
        packet.setBody(MessageBatch.newBuilder().addMessage(CommandMessage.newBuilder()
                .setType(CommandMessage.Type.RESP).setMessageId("d-1")
                .setResponse(RespMessage.newBuilder().setType(RespMessage.Type.MSG)
                        .setStatus(RespMessage.Status.SUCCESS).build()).build()).build().toByteArray());
        assertTrue(ReceiveMatcher.INSTANCE.matchReceive(packet));

        await(() -> drafts.count() == 1);
        assertEquals("d-2", drafts.getAll().get(0).messageId);
        await(() -> chats.query().equal(IMTwoManChat_.messageId, "d-1").build().findFirst().messageStatus == 2);
    }
}
