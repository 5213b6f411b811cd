package com.talvetra.business_mine.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetra.business_mine.R;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.business_mine.questiondetail.QuestionDetailActivity;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import unnamed.GotoLauncher;
import unnamed.HttpRequest;
import unnamed.Router;

import static com.talvetra.testing.Wait.await;

/** The question list (a goto opens it) and another user's answers, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent started = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String answerOf(LinearLayout cards, int index) {
        return ((TextView) cards.getChildAt(index).findViewById(R.id.tvAnswerFirst)).getText().toString();
    }

    @Test
    public void gotoOpensTheNamedQuestionAndTheAnswerIsSaved() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000161");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> gotoInfo = new HashMap<>();
        gotoInfo.put("gotokey", "goto_question_list");
        gotoInfo.put("params", "{\"qid\":2}");
        assertTrue(GotoLauncher.gotoFromParams(gotoInfo, from));
        QuestionListActivity screen = open(from, QuestionListActivity.class);
        LinearLayout cards = screen.findViewById(R.id.questionContainer);
        await(() -> cards.getChildCount() == 4);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.answerBar).getVisibility());
        assertEquals("周末你通常怎么过？", ((TextView) screen.findViewById(R.id.tvAnswering)).getText().toString());
        ((EditText) screen.findViewById(R.id.editAnswer)).setText("爬山");
        screen.findViewById(R.id.btnAnswer).performClick();
        await(() -> cards.getChildCount() == 4 && "爬山".equals(answerOf(cards, 0)));

        assertEquals("爬山", me.answers.get(2));
        assertEquals(View.GONE, screen.findViewById(R.id.answerBar).getVisibility());
    }

    @Test
    public void longPressOnAnAnswerSendsItToTheFeedOrDeletesIt() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000162");
        me.answers.put(3, "冰岛");
        Router.getInstance().build("/mine/QuestionList").navigation(app);
        QuestionListActivity screen = open(null, QuestionListActivity.class);
        LinearLayout cards = screen.findViewById(R.id.questionContainer);
        await(() -> cards.getChildCount() == 4);

        cards.getChildAt(0).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        await(() -> !server.getStore().feeds.isEmpty());
        ApiStore.Feed feed = server.getStore().feeds.get(0);
        assertEquals(4, feed.type);
        assertEquals("冰岛", feed.questionDetail.get("answer").getAsString());

        cards.getChildAt(0).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 0);
        await(() -> me.answers.isEmpty() && "".equals(answerOf(cards, 0)));
        // an unanswered question offers nothing on a long press
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        cards.getChildAt(0).performLongClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailShowsAnotherUsersAnswersAndSchool() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000163");
        ApiStore.User other = server.getStore().newUser();
        other.answers.put(1, "三体");
        ApiStore.School school = new ApiStore.School();
        school.schoolName = "北京大学";
        other.schools.add(school);

        Router.getInstance().build("/mine/QuestionDetail").withString("user.info.wowo.id", other.wowoxId)
                .withString("question_title", "Bob").navigation(app);
        QuestionDetailActivity screen = open(null, QuestionDetailActivity.class);
        LinearLayout cards = screen.findViewById(R.id.questionContainer);
        await(() -> cards.getChildCount() == 1);

        assertEquals("Bob", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("三体", answerOf(cards, 0));
        assertEquals("北京大学", ((TextView) screen.findViewById(R.id.tvSchool1)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void moreOnMyTabOpensMyOwnAnswers() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000164");
        me.answers.put(4, "游泳");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 3)).setup().get();
        View more = main.findViewById(R.id.tvShowMoreInfoLayout);
        // shown, with its word, once my profile has arrived
        TextView word = main.findViewById(R.id.tvShowMoreInfo);
        await(() -> more.getVisibility() == View.VISIBLE && "更多".contentEquals(word.getText()));

        more.performClick();
        QuestionDetailActivity screen = open(main, QuestionDetailActivity.class);
        LinearLayout cards = screen.findViewById(R.id.questionContainer);
        await(() -> cards.getChildCount() == 1);
        assertEquals("游泳", answerOf(cards, 0));
    }
}
