package com.talvetra.business_mine.companysearch;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.framework.base.MvpView;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;

public interface CompanySearchContract {

    interface View extends MvpView {
        Activity getActivity();

        /** "1" searches a company, "2" a school. */
        String getType();

        int getCateId();

        LoadMoreRecyclerView getLoadMoreView();

        void hideLoading();

        void scrollToTop();
    }

    interface Presenter {
        void initRecycleView(LoadMoreRecyclerView view);

        void loadCompany(int startPosition);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
