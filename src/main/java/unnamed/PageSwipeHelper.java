package unnamed;

/**
 * Swipe progress of the pages of a pager, as a page sees it: while it is being left and while it
 * is being entered.
 */
public final class PageSwipeHelper {

    private PageSwipeHelper() {
    }

    public interface OnPageSwipeListener {
        /** This page is being swiped away; positionOffset runs from 0 to 1 as it leaves. */
        void onPageLeaving(int position, int positionOffsetPixels, float positionOffset, boolean leaveSwipe);

        void onLeavingStateChanged(int position, int state);

        /** This page is being swiped in; positionOffset runs from 0 to 1 as it arrives. */
        void onPageEntering(int position, int positionOffsetPixels, float positionOffset, boolean enterScallFragment);

        void onEnteringStateChanged(int position, int state);
    }
}
