package unnamed;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.framework.im.task.GifMessageTask;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowo.im.server.ImServer;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/** Image and GIF messages: uploaded (image), sent over the IM connection, acknowledged and stored. */
@RunWith(RobolectricTestRunner.class)
public class SendPhotoTaskTest {

    private ApiServer api;
    private ImServer im;
    private WowoBaseApplication app;

    @Before
    public void setUp() throws Exception {
        app = WowoAppHelper.getWowoApp();
        api = ApiServer.start();
        HttpRequest.init(app);
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(api, "13800000411");
        im = new ImServer();
        ServerAddress.HOST = "127.0.0.1";
        ServerAddress.PORT = im.start(0);
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.sessionId = "sid-me";
        user.user = new WowoUserBean();
        user.user.wowoxId = me.wowoxId;
        app.saveLoginUser(user, "test");
        WowoImManager.instance.disconnet(); // a connection state a test before may have left
        WowoImManager.instance.connect();
        await(() -> im.isOnline(me.wowoxId));
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        im.stop();
        api.stop();
    }

    private IMTwoManChat stored(String content) {
        List<IMTwoManChat> rows = app.getUserBoxStore().boxFor(IMTwoManChat.class).query()
                .equal(IMTwoManChat_.messageContent, content).build().find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void photoIsUploadedAndGifSentBothAcknowledgedAndDelivered() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Photo photo = new Photo();
        photo.path = file.getPath();
        photo.width = 40;
        photo.height = 30;
        new SendPhotoTask("friend-1", Collections.singletonList(photo)).run();
        await(() -> im.inbox("friend-1").size() == 1);
        ChatMessage image = im.inbox("friend-1").get(0).getChatMessage();
        assertEquals(ChatMessage.Type.IMG, image.getContentType());
        String imageId = image.getImageContent().getImageId();
        assertTrue(api.getStore().images.containsKey(imageId));
        assertEquals(40, image.getImageContent().getWidth());
        await(() -> stored(imageId) != null && stored(imageId).messageStatus == 2);
        assertEquals(102, stored(imageId).messageType);

        app.sendIm(new GifMessageTask(MediaContent.newBuilder().setMediaId("gif-thumb").setWidth(8).setHeight(8),
                "friend-1", "gif-1"));
        await(() -> im.inbox("friend-1").size() == 2);
        ChatMessage gif = im.inbox("friend-1").get(1).getChatMessage();
        assertEquals(ChatMessage.Type.GIF, gif.getContentType());
        assertEquals("gif-thumb", gif.getMediaContent().getMediaId());
        await(() -> stored("gif-thumb") != null && stored("gif-thumb").messageStatus == 2);
    }

    @Test
    public void aFailedGifRowIsResentAsAGif() throws Exception {
        IMTwoManChat failed = new IMTwoManChat();
        failed.messageId = "gif-9";
        failed.sessionId = "friend-2";
        failed.messageType = 6;
        failed.messageContent = "gif-9-media";
        failed.isMessageOwner = true;
        failed.messageStatus = 4;
        app.getUserBoxStore().boxFor(IMTwoManChat.class).put(failed);

        new ResendImageTask(failed).run();
        await(() -> im.inbox("friend-2").size() == 1);
        CommandMessage resent = im.inbox("friend-2").get(0);
        assertEquals("gif-9", resent.getMessageId());
        assertEquals(ChatMessage.Type.GIF, resent.getChatMessage().getContentType());
        assertEquals("gif-9-media", resent.getChatMessage().getMediaContent().getMediaId());
        await(() -> stored("gif-9-media").messageStatus == 2);
    }
}
