package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrerix.basedataobjectbox.feed.FeedMoodBean;
import com.talvetra.framework.bean.feed.EmojiCradBean;
import com.talvetra.framework.bean.feed.GuidCardBean;
import com.talvetra.framework.view.viewpager.helper.NavigatorHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed home's vertical pager: its pages, load-more states, click hooks and scroll shadows. */
@RunWith(RobolectricTestRunner.class)
public class FeedPagerAdapterTest {

    private ViewPager pager;
    private FeedPagerAdapter adapter;
    private int loadMoreAsked;

    @Before
    public void setUp() {
        pager = new ViewPager(RuntimeEnvironment.getApplication());
        adapter = new FeedPagerAdapter();
        adapter.setLoadMoreListener(() -> loadMoreAsked++);
    }

    private FeedCardGuidModel card(String title) {
        GuidCardBean bean = new GuidCardBean();
        bean.title = title;
        return new FeedCardGuidModel(bean, pager);
    }

    private List<FeedCardGuidModel> cards(int n) {
        List<FeedCardGuidModel> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(card("card " + i));
        }
        return list;
    }

    @Test
    public void lastPageAsksForMoreAndShowsTheLoadState() {
        List<FeedCardGuidModel> list = cards(3);
        adapter.setHasMore(true);
        adapter.setData(list);

        adapter.instantiateItem(pager, 0);
        assertEquals(0, loadMoreAsked);
        assertEquals(View.GONE, list.get(0).getHolder().getLoadMoreText().getVisibility());
        assertEquals("card 0", list.get(0).getHolder().getCardTitle().getText().toString());

        adapter.instantiateItem(pager, 2);
        assertEquals(1, loadMoreAsked);
        assertEquals("正在加载...", list.get(2).getHolder().getLoadMoreText().getText().toString());

        adapter.setLoadMoreFailed();
        assertEquals("点击重试", list.get(2).getHolder().getLoadMoreText().getText().toString());

        adapter.setHasMore(false);
        adapter.setLoadMoreStart();
        assertEquals("好友动态已看完，点击查看推荐", list.get(2).getHolder().getLoadMoreText().getText().toString());
    }

    @Test
    public void pageKeepsItsPlaceOnlyForTheSameBean() {
        List<FeedCardGuidModel> list = cards(2);
        adapter.setData(list);

        assertEquals(1, adapter.getItemPosition(new FeedCardGuidModel(list.get(1).getBean(), pager)));
        // equal content in a new bean is another card
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(card("card 1")));
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition("not a page"));
    }

    @Test
    public void clickHooksReachTheirCardsAndMustComeFirst() {
        List<FeedCardGuidModel> list = cards(1);
        List<FeedCardGuidModel> clicked = new ArrayList<>();
        adapter.addEventHook(new FeedOnClickEventHook<FeedCardGuidModel.GuidCardHolder, FeedCardGuidModel>(
                FeedCardGuidModel.GuidCardHolder.class) {
            @Override
            public void onClick(View v, FeedCardGuidModel model, FeedCardGuidModel.GuidCardHolder holder) {
                clicked.add(model);
            }

            @Override
            public View getClickableView(FeedCardGuidModel.GuidCardHolder holder) {
                return holder.getCardTitle();
            }
        });
        adapter.setData(list);
        adapter.instantiateItem(pager, 0);

        list.get(0).getHolder().getCardTitle().performClick();
        assertEquals(Arrays.asList(list.get(0)), clicked);

        try {
            adapter.addEventHook(new FeedOnClickEventHook<FeedCardGuidModel.GuidCardHolder, FeedCardGuidModel>(
                    FeedCardGuidModel.GuidCardHolder.class) {
                @Override
                public void onClick(View v, FeedCardGuidModel model, FeedCardGuidModel.GuidCardHolder holder) {
                }
            });
            fail("a hook added after a bind must be refused");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void scrollingFadesTheShadowOfTheCardComingIn() {
        List<FeedCardGuidModel> list = cards(2);
        adapter.setData(list);
        adapter.instantiateItem(pager, 0);
        adapter.instantiateItem(pager, 1);
        NavigatorHelper navigator = new NavigatorHelper();
        navigator.setPageListener(adapter);
        View shadow = list.get(1).getHolder().getCoverShadow();

        navigator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        navigator.onPageScrolled(0, 0.25f, 0);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        assertEquals(0.5f, shadow.getAlpha(), 0.001f);

        navigator.onPageScrolled(0, 0.6f, 0);
        assertEquals(View.GONE, shadow.getVisibility());

        // back up: the page below leaves again and its shadow returns
        navigator.onPageScrolled(0, 0.3f, 0);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        assertEquals(0.4f, shadow.getAlpha(), 0.001f);

        navigator.onPageSelected(1);
        assertTrue(shadow.getVisibility() == View.GONE);
    }

    @Test
    public void moodCardFillsItsGridWithAtMostNineMoods() {
        EmojiCradBean bean = new EmojiCradBean();
        bean.title = "How are you?";
        bean.emoji = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            FeedMoodBean mood = new FeedMoodBean();
            mood.id = i;
            bean.emoji.add(mood);
        }
        FeedCardMoodModel card = new FeedCardMoodModel(bean, pager);
        adapter.setData(Arrays.asList(card));

        adapter.instantiateItem(pager, 0);

        assertEquals("How are you?", card.getHolder().getTitle().getText().toString());
        assertEquals(9, card.getHolder().getAdapter().getItemCount());
    }
}
