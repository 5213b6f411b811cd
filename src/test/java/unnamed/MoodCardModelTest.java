package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.feed.FeedMoodBean;
import com.talvetra.business_feed.R;
import com.talvetra.framework.bean.feed.EmojiCradBean;
import com.talvetra.framework.cement.SimpleCementAdapter;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The feed list's mood card (MoodCardModel): its grid shows the moods of the card bound to it. */
@RunWith(RobolectricTestRunner.class)
public class MoodCardModelTest {

    private static MoodCardModel card(String... moods) {
        EmojiCradBean bean = new EmojiCradBean();
        bean.title = "今天心情怎么样";
        bean.emoji = new ArrayList<>();
        for (int i = 0; i < moods.length; i++) {
            FeedMoodBean mood = new FeedMoodBean();
            mood.id = i + 1;
            mood.showText = moods[i];
            bean.emoji.add(mood);
        }
        return new MoodCardModel(bean);
    }

    @Test
    public void aCardBoundToAReusedHolderShowsItsOwnMoods() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(null);
        SimpleCementAdapter adapter = new SimpleCementAdapter();
        list.setAdapter(adapter);

        // the list shows a card, loses it, then shows another card with other moods
        adapter.updateDataList(Collections.singletonList(card("开心", "难过")));
        DelHisFeedListPresenterImplTest.layOut(list);
        adapter.updateDataList(Collections.emptyList());
        DelHisFeedListPresenterImplTest.layOut(list);
        adapter.updateDataList(Collections.singletonList(card("生气")));
        DelHisFeedListPresenterImplTest.layOut(list);

        RecyclerView moods = list.getChildAt(0).findViewById(R.id.moodList);
        assertEquals(1, moods.getAdapter().getItemCount());
        assertEquals("生气", ((FeedMoodItemModel) ((SimpleCementAdapter) moods.getAdapter()).getModelAt(0)).getData().showText);
    }
}
