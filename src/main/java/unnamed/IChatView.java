package unnamed;

import com.talvetra.framework.base.MvpView;

/**
 * The two-person chat screen as its presenter sees it.
 */
public interface IChatView extends MvpView {
}
