package com.talvetra.wowox.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.business_feed.view.FeedDetailActivity;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.business_mine.edit.SendFriendRequestActivity;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.utils.permission.SettingsRedirectDialog;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.Wait;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.publish.view.ChatSelectImageFragmentTest;
import com.talvetra.wowox.publish.view.PublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.AddFriendCardModel;
import unnamed.BaseFeedHomeModel;
import unnamed.FeedPagerAdapter;
import unnamed.HttpRequest;
import unnamed.InviteFriendDialog;
import unnamed.ListDialog;
import unnamed.Router;

/**
 * "/app/contacts": the phone book (Ann's and Ben's numbers, who are users of the API stand-in,
 * and Cai's, who is not) uploaded once the user allows it, listed with each user's relation.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private ApiServer server;
    private WowoBaseApplication app;
    private ApiStore.User me;
    private ApiStore.User ann;
    private ApiStore.User ben;
    private ContactsActivity contacts;

    @Before
    public void setUp() throws Exception {
        app = WowoAppHelper.getWowoApp();
        server = ApiServer.start();
        HttpRequest.init(app);
        me = FeedListViewTest.signInAs(server, app, "13800000501");
        ann = server.getStore().newUser();
        ann.nickName = "Ann";
        ann.mobile = "13900000001";
        ben = server.getStore().newUser();
        ben.nickName = "Ben";
        ben.mobile = "13900000002";
        // Ben has asked me to be friends
        ben.requestsOut.add(me.wowoxId);
        me.requestsIn.add(ben.wowoxId);
        // the numbers as people write them
        ChatSelectImageFragmentTest.MediaProvider.answer = uri -> {
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                return null;
            }
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            rows.addRow(new Object[]{"139 0000 0001", "安妮"});
            rows.addRow(new Object[]{"+86 13900000002", "Ben"});
            rows.addRow(new Object[]{"13700000003", "Cai"});
            return rows;
        };
        Robolectric.setupContentProvider(ChatSelectImageFragmentTest.MediaProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The friend tab's header entry, as the launcher shows it. */
    private ContactsActivity openFromTheFriendTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        DelHisFeedListPresenterImplTest.layOut(list);
        list.getChildAt(0).findViewById(R.id.friendContacts).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ContactsActivity.class, started).setup().get();
    }

    /** Opens the screen with the system permission granted, allows the contacts and waits for the three rows. */
    private RecyclerView allowedContacts() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        contacts = openFromTheFriendTab();
        contacts.findViewById(R.id.contactsAllow).performClick();
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        DelHisFeedListPresenterImplTest.layOut(list);
        return list;
    }

    /** The row of the registered user with that id. */
    private static View userRow(RecyclerView list, ApiStore.User user) {
        java.util.List<CementModel<?>> models = ((CementAdapter) list.getAdapter()).getDataList();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof ContactsRegisterModel
                    && user.wowoxId.equals(((ContactsRegisterModel) models.get(i)).getData().wowoxId)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for " + user.nickName);
    }

    private static int relation(RecyclerView list, ApiStore.User user) {
        for (CementModel<?> model : ((CementAdapter) list.getAdapter()).getDataList()) {
            if (model instanceof ContactsRegisterModel
                    && user.wowoxId.equals(((ContactsRegisterModel) model).getData().wowoxId)) {
                return ((ContactsRegisterModel) model).getData().relationStatus;
            }
        }
        throw new AssertionError("no row for " + user.nickName);
    }

    @Test
    public void theFriendTabsEntryListsTheRegisteredWithTheirRelationAndTheOthers() throws Exception {
        RecyclerView list = allowedContacts();

        assertEquals(new HashSet<>(Arrays.asList("13900000001", "13900000002", "13700000003")),
                server.getStore().uploadedPhones.get(me.wowoxId));
        assertTrue(ObjectBoxUtils.haveContactPermission());
        assertEquals(1, (int) me.settings.get("allowContact"));
        View annRow = userRow(list, ann);
        assertEquals("Ann", ((TextView) annRow.findViewById(R.id.nickName)).getText().toString());
        assertEquals("安妮", ((TextView) annRow.findViewById(R.id.subText)).getText().toString());
        assertEquals(0, relation(list, ann));
        assertEquals(2, relation(list, ben));
        // registered first, then the one to invite
        View cai = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Cai", ((TextView) cai.findViewById(R.id.contactName)).getText().toString());
        assertEquals("C", ((TextView) cai.findViewById(R.id.avatarText)).getText().toString());
    }

    @Test
    public void addingAContactSendsThemAFriendRequest() throws Exception {
        RecyclerView list = allowedContacts();

        userRow(list, ann).findViewById(R.id.toInteraction).performClick();
        ShadowActivity.IntentForResult request = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(SendFriendRequestActivity.class.getName(), request.intent.getComponent().getClassName());
        SendFriendRequestActivity send = Robolectric.buildActivity(SendFriendRequestActivity.class, request.intent).setup().get();
        ((EditText) send.findViewById(com.talvetra.business_mine.R.id.edit_text)).setText("我是通讯录里的朋友");
        send.findViewById(com.talvetra.business_mine.R.id.toolbarNext).performClick();
        await(() -> ann.requestsIn.contains(me.wowoxId) && send.isFinishing());

        shadowOf(contacts).receiveResult(request.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertEquals(1, relation(list, ann));
        DelHisFeedListPresenterImplTest.layOut(list);
        assertFalse(userRow(list, ann).findViewById(R.id.toInteraction).isEnabled());
    }

    @Test
    public void agreeingAContactsRequestMakesThemAFriend() throws Exception {
        RecyclerView list = allowedContacts();

        userRow(list, ben).findViewById(R.id.toInteraction).performClick();
        await(() -> me.friends.contains(ben.wowoxId) && relation(list, ben) == 3);
        assertTrue(ben.friends.contains(me.wowoxId));
    }

    /** A contact who is a friend is cued in a new feed: the publish opens with them chosen and sends them as its target. */
    @Test
    public void aFriendInTheContactsIsCuedInANewFeed() throws Exception {
        me.friends.add(ann.wowoxId);
        ann.friends.add(me.wowoxId);
        RecyclerView list = allowedContacts();
        assertEquals(3, relation(list, ann));

        userRow(list, ann).findViewById(R.id.toInteraction).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, publish.findViewById(R.id.publishUserAvatar).getVisibility());
        ((EditText) publish.findViewById(R.id.carContentText)).setText("周末一起吃饭");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        publish.findViewById(R.id.toolbarNextText).performClick();
        await(() -> !server.getStore().feeds.isEmpty());

        assertEquals(Arrays.asList(ann.wowoxId), server.getStore().feeds.get(0).targetWowoxIds);
    }

    @Test
    public void theUnregisteredContactIsInvitedThroughTheInviteDialog() throws Exception {
        RecyclerView list = allowedContacts();

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.invite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteFriendDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The system permission refused: the settings dialog explains it, and nothing is read or sent. */
    @Test
    public void aRefusedPermissionLeadsToTheSettingsDialog() throws Exception {
        contacts = openFromTheFriendTab();
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.contactsPermissionTip).getVisibility());

        contacts.findViewById(R.id.contactsAllow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        contacts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsRedirectDialog);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.contactsPermissionTip).getVisibility());
        assertFalse(ObjectBoxUtils.haveContactPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((RecyclerView) contacts.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(server.getStore().uploadedPhones.isEmpty());
    }

    /** The home feed's own-feed menu and add-friend card, and the feed detail's menu open the screen. */
    @Test
    public void theFeedMenusAndTheAddFriendCardOpenTheScreen() throws Exception {
        ApiStore.Feed mine = FeedListViewTest.addFeed(server, me, "my feed", System.currentTimeMillis());
        mine.type = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 0)).setup().get();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        // my feed, then the school, company, add-friend, guide and new-user (Ann, Ben) cards
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        java.util.List<?> pages = ((FeedPagerAdapter) pager.getAdapter()).getData();

        // my feed's menu: share, contacts, delete
        ((BaseFeedHomeModel<?>) pages.get(0)).getHolder().getMoreButton().performClick();
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 1, 1);
        assertOpensContacts(2);

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((AddFriendCardModel) pages.get(3)).getHolder().getShareToContact().performClick();
        assertOpensContacts(3);

        Router.getInstance().build("/Feed/FeedDetail").withString("fid", mine.fid).navigation(main);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = detail.findViewById(com.talvetra.business_feed.R.id.feedDetailList);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        detail.findViewById(com.talvetra.business_feed.R.id.detailBtnMore).performClick();
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 1, 1);
        assertOpensContacts(2);
    }

    private void assertOpensContacts(int sourceFrom) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(sourceFrom, started.getIntExtra("source_from", 0));
        Activity screen = Robolectric.buildActivity(ContactsActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contactsPermissionTip).getVisibility());
    }
}
