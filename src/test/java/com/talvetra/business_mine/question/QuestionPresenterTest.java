package com.talvetra.business_mine.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.framework.bean.question.QuestionBean;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpRequest;

/** The profile questions: the list loads, an answer is saved, and deleting a missing answer fails. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPresenterTest {

    private ApiServer server;
    private final List<QuestionBean> shown = new ArrayList<>();
    private final List<Integer> answered = new ArrayList<>();
    private int refreshed;

    private final QuestionContract.View view = new QuestionContract.View() {
        @Override
        public void showQuestions(QuestionBean data) {
            shown.add(data);
        }

        @Override
        public void updateAnswer(int type) {
            answered.add(type);
        }

        @Override
        public void refreshQuestions() {
            refreshed++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void answeringMovesTheQuestionToTheAnsweredList() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000121");
        QuestionPresenter presenter = new QuestionPresenter(view);

        presenter.loadData();
        await(() -> shown.size() == 1);
        assertEquals(4, shown.get(0).needAnswerQuestion.size());
        assertEquals(0, shown.get(0).haveAnswerQuestion.size());
        assertEquals(me.wowoxId, shown.get(0).user.wowoxId);

        presenter.answer(2, "海边");
        await(() -> shown.size() == 2);

        assertEquals(List.of(2), answered);
        assertEquals(1, refreshed);
        QuestionBean after = shown.get(1);
        assertEquals(3, after.needAnswerQuestion.size());
        assertEquals("海边", after.haveAnswerQuestion.get(0).answer);
    }

    @Test
    public void rejectedAnswerOrDeleteLeavesTheViewUntouched() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000122");
        QuestionPresenter presenter = new QuestionPresenter(view);

        presenter.answer(9, "没有这题");
        presenter.deleteAnswer(1);
        presenter.loadData();
        // give the two rejected calls time to come back too
        await(() -> shown.size() == 1);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        assertEquals(0, answered.size());
        assertEquals(0, refreshed);
        assertEquals(0, shown.get(0).haveAnswerQuestion.size());
        assertEquals(me.wowoxId, shown.get(0).user.wowoxId);
    }
}
