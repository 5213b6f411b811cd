package com.lanrerix.wowochat.chat;

import android.content.Context;
import com.bumptech.glide.Glide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.talvetra.framework.IntentKeys;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.wowo.im.Address;
import com.talvetra.wowo.im.AuthInfo;
import com.talvetra.wowo.im.SendTask;
import com.talvetra.wowo.im.TaskSender;
import com.talvetra.wowo.im.WowoimConnectionAddressProvider;
import com.talvetra.wowo.im.WowoimConnectionManager;
import com.talvetra.wowo.im.WowoimPacket;
import com.talvetra.wowo.im.server.ImServer;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ChatMessage;
import unnamed.FriendImageItemBinder;
import unnamed.FtEndFriend2ViewBinder;
import unnamed.GifFriend2ViewBinder;
import unnamed.ImageContent;
import unnamed.MediaContent;
import unnamed.CommandMessage;
import unnamed.MultiTypeAdapter;
import unnamed.ProxyMessage;
import unnamed.Router;
import unnamed.ServerAddress;
import unnamed.StatusInfo;
import unnamed.TextContent;

/**
 * The two-person chat screen with "m1" signed in to the loopback IM server and "m2" on a second
 * connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** A second IM connection to the test IM server, signed in as {@code wowoid} with session "sid-" + wowoid; not started. */
    public static WowoimConnectionManager imConnection(Context context, String wowoid) {
        return imConnection(context, wowoid, "sid-" + wowoid);
    }

    /** Another phone's IM connection for the user, with the session its sign-in got. */
    public static WowoimConnectionManager imConnection(Context context, String wowoid, String sid) {
        WowoimConnectionManager connection = new WowoimConnectionManager(context);
        AuthInfo auth = new AuthInfo();
        auth.setWowoid(wowoid);
        auth.setSid(sid);
        connection.setAuthInfo(auth);
        Address address = new Address();
        address.setHost(ServerAddress.HOST);
        address.setPort(ServerAddress.PORT);
        connection.setAddressProvider(new WowoimConnectionAddressProvider() {
            public Address getAddress() { return address; }
            public void connectSuccess(Address a) { }
            public void connectFailed(Address a) { }
            public void saveDirectAddress(Address a) { }
            public void saveDirectAddressList(List<Address> list) { }
        });
        connection.setWowoimEventListener((event, msg) -> { });
        return connection;
    }

    private ImServer server;
    private WowoBaseApplication app;
    private WowoimConnectionManager other;

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        ServerAddress.HOST = "127.0.0.1";
        ServerAddress.PORT = server.start(0);
        app = WowoAppHelper.getWowoApp();
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.sessionId = "sid-m1";
        user.user = new WowoUserBean();
        user.user.wowoxId = "m1";
        app.saveLoginUser(user, "test");
        WowoImManager.instance.connect();

        other = imConnection(app, "m2");
        other.startWowoim();
        await(() -> server.isOnline("m1") && server.isOnline("m2"));
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        other.release();
        server.stop();
        // a picture load still running would call back into the next test's main looper
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // the chat list's live data delivers box changes 500 ms later on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** "m2" sends a text to "m1". */
    private void otherSays(String id, String text) {
        other.send(new SendTask(0, id) {
            @Override
            public boolean process(TaskSender sender) {
                ChatMessage chat = ChatMessage.newBuilder().setReceiverId("m1").setSenderId("m2")
                        .setTimeStamp(System.currentTimeMillis()).setContentType(ChatMessage.Type.TEXT)
                        .setTextContent(TextContent.newBuilder().setText(text).build()).build();
                WowoimPacket packet = new WowoimPacket();
                packet.setBody(CommandMessage.newBuilder().setMessageId(taskId).setType(CommandMessage.Type.MSG)
                        .setChatMessage(chat).build().toByteArray());
                sender.sendPacketAsync(packet);
                return false;
            }

            @Override
            public void success() { }

            @Override
            public void failed() { }
        });
    }

    /** "m2" sends "m1" the message the builder holds. */
    private void otherSends(String id, ChatMessage.Builder chat) {
        other.send(new SendTask(0, id) {
            @Override
            public boolean process(TaskSender sender) {
                WowoimPacket packet = new WowoimPacket();
                packet.setBody(CommandMessage.newBuilder().setMessageId(taskId).setType(CommandMessage.Type.MSG)
                        .setChatMessage(chat.setReceiverId("m1").setSenderId("m2")
                                .setTimeStamp(System.currentTimeMillis()).build()).build().toByteArray());
                sender.sendPacketAsync(packet);
                return false;
            }

            @Override
            public void success() { }

            @Override
            public void failed() { }
        });
    }

    /** The row at the position, made and bound by the binder the adapter picks for it. */
    public static RecyclerView.ViewHolder shown(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private IMTwoManChat lastShown(RecyclerView list) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        return (IMTwoManChat) items.get(items.size() - 1);
    }

    @Test
    public void sentTextIsListedAndAcknowledgedAndTheReplyShows() throws Exception {
        otherSays("m2-1", "hi");
        await(() -> app.getUserBoxStore().boxFor(IMSession.class).count() == 1
                && app.getUserBoxStore().boxFor(IMSession.class).getAll().get(0).unreadCount == 1);
        IMSession session = app.getUserBoxStore().boxFor(IMSession.class).getAll().get(0);
        assertEquals(1, app.getUnreadCountEntity().totalUnreadCount);

        Router.getInstance().build("/chat/twomanchat")
                .withString(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, "m2")
                .withString(IntentKeys.ChatSessionKeys.CHAT_SESSION_NICK_KEY, "M2")
                .navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        RecyclerView list = screen.getPresenter().getRecyclerView();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // opening the conversation reads it
        await(() -> app.getUserBoxStore().boxFor(IMSession.class).get(session.id).unreadCount == 0
                && app.getUnreadCountEntity().totalUnreadCount == 0);

        screen.getPresenter().sendMessage("hello back");
        await(() -> list.getAdapter().getItemCount() == 2 && lastShown(list).messageStatus == 2);
        IMTwoManChat sent = lastShown(list);
        assertTrue(sent.isMessageOwner);
        assertEquals("hello back", sent.messageContent);
        await(() -> server.inbox("m2").size() == 1);

        otherSays("m2-2", "see you");
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("see you", lastShown(list).messageContent);
        assertTrue(!lastShown(list).isMessageOwner);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void tappingTheInputBoxShowsTheGifStripInPlaceOfTheInputBar() throws Exception {
        Router.getInstance().build("/chat/twomanchat")
                .withString(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, "m2")
                .withString(IntentKeys.ChatSessionKeys.CHAT_SESSION_NICK_KEY, "M2")
                .navigation(RuntimeEnvironment.getApplication());
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(null, screen.findViewById(com.lanrerix.wowochat.R.id.emtion_search_edit_text));

        screen.findViewById(com.lanrerix.wowochat.R.id.edit_chat).performClick();
        View search = screen.findViewById(com.lanrerix.wowochat.R.id.emtion_search_edit_text);
        assertTrue(search.isShown());
        assertEquals(View.GONE, screen.findViewById(com.lanrerix.wowochat.R.id.input_bar).getVisibility());
    }

    @Test
    public void theFriendsTabCountsUnreadMessagesUntilTheChatIsOpened() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 2)).setup();
        TextView friends = (TextView) ((ViewGroup) home.get().findViewById(com.talvetra.wowox.R.id.main_tab_bar)).getChildAt(1);
        assertEquals("朋友", friends.getText().toString());

        otherSays("m2-1", "hi");
        await(() -> "朋友 1".contentEquals(friends.getText()));

        home.pause().stop();
        Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, "m2")
                .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_NICK_KEY, "M2")).setup();
        await(() -> app.getUnreadCountEntity().totalUnreadCount == 0);
        home.start().resume();
        await(() -> "朋友".contentEquals(friends.getText()));
    }

    @Test
    public void aReceivedImageAndGifShowWithTheirBinders() throws Exception {
        otherSends("m2-img", ChatMessage.newBuilder().setContentType(ChatMessage.Type.IMG)
                .setImageContent(ImageContent.newBuilder().setImageId("img-1").setWidth(40).setHeight(30).build()));
        otherSends("m2-gif", ChatMessage.newBuilder().setContentType(ChatMessage.Type.GIF)
                .setMediaContent(MediaContent.newBuilder().setMediaId("gif-1").setWidth(8).setHeight(8).build()));
        await(() -> app.getUserBoxStore().boxFor(IMTwoManChat.class).count() == 2);

        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, "m2")
                .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_NICK_KEY, "M2")).setup().get();
        RecyclerView list = screen.getPresenter().getRecyclerView();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(FriendImageItemBinder.class.getName() + "$ImageHolder", shown(list, 0).getClass().getName());
        assertEquals(GifFriend2ViewBinder.ViewHolder.class, shown(list, 1).getClass());
    }

    @Test
    public void aReceivedNoticeAndFaceTimeEndShowWithTheirBinders() throws Exception {
        otherSends("m2-notice", ChatMessage.newBuilder().setContentType(ChatMessage.Type.PROXY)
                .setProxyMessage(ProxyMessage.newBuilder().setProxyType(ProxyMessage.ProxyType.NOTICE)
                        .setContent("M2 is your friend now").build()));
        otherSends("m2-ft", ChatMessage.newBuilder().setContentType(ChatMessage.Type.PROXY)
                .setProxyMessage(ProxyMessage.newBuilder().setProxyType(ProxyMessage.ProxyType.Type2)
                        .setContent("call ended").setStatusInfo(StatusInfo.newBuilder().setTimeStamp(1700L).build()).build()));
        await(() -> app.getUserBoxStore().boxFor(IMTwoManChat.class).count() == 2);

        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, "m2")
                .putExtra(IntentKeys.ChatSessionKeys.CHAT_SESSION_NICK_KEY, "M2")).setup().get();
        RecyclerView list = screen.getPresenter().getRecyclerView();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        int noticeAt = ((IMTwoManChat) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).messageType == 8 ? 0 : 1;
        RecyclerView.ViewHolder notice = shown(list, noticeAt);
        assertEquals("unnamed.FriendNoticeItemBinder$NoticeHolder", notice.getClass().getName());
        assertEquals("M2 is your friend now",
                ((TextView) notice.itemView.findViewById(com.lanrerix.wowochat.R.id.item_notice)).getText().toString());
        FtEndFriend2ViewBinder.ViewHolder ended = (FtEndFriend2ViewBinder.ViewHolder) shown(list, 1 - noticeAt);
        assertEquals("call ended", ended.getTextViewContent().getText().toString());
    }
}
