package unnamed;

import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.talvetra.framework.bean.feed.NewMyFeedListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The result CameraCallbacks.ResultCallback receives; the feed loaders also use it for one loaded
 * page: the list bean, where the next page starts and the models built from it.
 */
public class ResultData {
    public NewMyFeedListBean listBean;
    public int nextStart;
    public final List<Object> models = new ArrayList<>();
    /** The page's feeds, and which page it is (the feed list's loader). */
    public final List<DbFeedBean> data = new ArrayList<>();
    public int pageIndex;
    /** Where the unread count stood after the page was built (FeedModelBuilder). */
    public int unReadCursor;
}
