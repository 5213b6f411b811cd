/*
 * Defines the contract between the company-editing screen and its presenter: the view exposes its
 * Activity, and the presenter handles deleting and submitting.
 */
package com.talvetra.business_mine.edit

import android.app.Activity
import com.talvetra.framework.base.MvpView

interface EditCompanyContract {

    interface View : MvpView {
        fun getActivity() :Activity?
    }

    interface Presenter {
        fun deleteCompany()

        fun submission()

    }
}
