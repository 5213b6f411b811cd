package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetra.framework.bean.feed.NewMyFeedListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main feed page's cards: each cardType gets its card, unknown ones read as feeds, a bad element is dropped. */
@RunWith(RobolectricTestRunner.class)
public class FeedModelBuilderTest {

    @Test
    public void buildsOneModelPerCardAndDropsTheBadOnes() {
        NewMyFeedListBean page = NewMyFeedListBean.fromJson("{\"myFeedList\":["
                + "{\"cardType\":\"showCompanyCard\",\"title\":\"t\"},"
                + "{\"cardType\":\"showRecommendUserCard\",\"userList\":[]},"
                + "[1,2],"
                + "{\"cardType\":{\"bad\":1}},"
                + "{\"cardType\":\"newKind\",\"fid\":\"101\",\"type\":3,\"text\":\"hi\"}]}");

        ResultData result = new FeedModelBuilder().setOriginBean(page).setOperateBar(true).build();

        assertEquals(3, result.models.size());
        assertTrue(result.models.get(0) instanceof FeedItemCardCompanyModel);
        assertTrue(result.models.get(1) instanceof RecommendUserCardModel);
        FeedListTextModel feed = (FeedListTextModel) result.models.get(2);
        assertEquals("hi", feed.getData().text);
        assertTrue(feed.getData().showReplyOperateBar);
    }
}
