package com.talvetra.business_feed.interfaces;

import android.app.Dialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.lanrerix.basedataobjectbox.feed.DbGuidBean;
import com.talvetra.business_feed.bean.FeedRunOptions;
import com.talvetra.business_feed.bean.FeedSetOptions;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.bean.FeedChangeEventData;
import com.talvetra.framework.cement.SimpleCementAdapter;
import com.talvetra.framework.utils.CommentInputPopup;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;

import java.util.List;

/**
 * The feed list and detail screens: the view (FeedListView, FeedDetailView) and its presenter
 * (FeedListPresenter, FeedDetailPresenter).
 */
public interface IFeedInterface {

    interface IView {
        FeedSetOptions getSetOptions();

        BaseActivity getActivity();

        BaseActivity getBaseActivity();

        LoadMoreRecyclerView getRecyclerView();

        LoadMoreRecyclerView getFeedListView();

        void setFeedListView(LoadMoreRecyclerView listView);

        void loadData(FeedRunOptions runOptions);

        void updateView(FeedRunOptions runOptions);

        void showErrorView(int type, String msg);

        void showDialog(Dialog dialog);

        void hideDialog();

        boolean setTop();

        void onResume();

        void onPause();

        void scrollRecyclerView(int scrollX, int scrollY, int toSpecialPosition);

        /** With no position given, the list goes to its last item. */
        default void scrollRecyclerView(int scrollX, int scrollY) {
            scrollRecyclerView(scrollX, scrollY, -1);
        }

        void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageGroupList, List<DbGuidBean> urlList);

        /** An offline like is not sent; views that showed it at once undo it here. */
        default void onLikeFailed() {
        }
    }

    interface IPresenter {
        void attachView(IView view);

        void detachView();

        void setAdapter(LoadMoreRecyclerView recyclerView);

        SimpleCementAdapter getAdapter();

        void loadData(FeedRunOptions runOptions);

        void onEventBus(FeedChangeEventData data);

        void updateGif(LinearLayoutManager layoutManager);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void deleteFeed(String fid);

        void addComment(CommentInputPopup.CommentDraft draft);

        void deleteComment(String fid, String commentId);

        void feedLike(DbFeedBean feedBean, boolean like);

        void showFeedDialog(DbFeedBean bean);

        void showSoftInputPop(CommentInputPopup.CommentDraft draft, View rootView);

        default void showSoftInputPop(CommentInputPopup.CommentDraft draft) {
            showSoftInputPop(draft, null);
        }

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
