/*
 * Sends the company-edit form to the alterCompany endpoint to add, update or delete a work entry,
 * then closes the screen. All field values are read from the model. The "handle" parameter chooses
 * the action: "1" when the company id is 0, "2" for any other id, and "3" for deletion. One lazily
 * built progress dialog is shown before each request and dismissed in both callbacks. After a
 * successful save, screens opened from the feed post a feed event and close. New entries whose
 * response contains a company show a prompt first. Every other case closes with RESULT_OK.
 */
package com.talvetra.business_mine.edit

import android.app.Activity
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.http.HttpCallback
import com.lanrerix.wwhttp.exception.ApiException
import unnamed.ApiPaths
import unnamed.FeedChangeEvent
import unnamed.HttpRequest
import unnamed.ICompanyModel
import unnamed.ListUtils
import unnamed.MProcessDialog
import unnamed.Router
import unnamed.ToastManager
import unnamed.WCommonDialog

class EditCompanyPresenter(val contractView: EditCompanyContract.View, val model: ICompanyModel) : EditCompanyContract.Presenter {

    /**
     * Lazy, so the dialog is built with the view's activity at first use, and both requests reuse
     * the same instance.
     */
    private val processDialog: MProcessDialog by lazy {
        MProcessDialog(contractView.getActivity())
    }

    private val splashDialog: WCommonDialog by lazy {
        // Throws if the view has no activity when the prompt is first needed.
        val dialog = WCommonDialog(contractView.getActivity() ?: throw TypeCastException("null cannot be cast to non-null type android.app.Activity"), "已更新公司信息", "")
        dialog.setButtonText("取消", "看看同事")
        dialog
    }

    override fun submission() {
        processDialog.show()
        HttpRequest.path("/v1/account/profile/alterCompany")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("handle", if(model.getCompanyId() == 0) "1" else "2")
                .param("id", model.getCompanyId().toString())
                .param("job", model.getJob())
                .param("company", model.getCompany())
                .param("endDate", model.getEndDate())
                .param("startDate", model.getStartDate())
                .param("industryId", model.getIndustryId())
                .param("industryName", model.getIndustryName())
                .execute(object : HttpCallback<UserBean>() {

                    override fun onError(e: ApiException) {
                        processDialog.dismiss()
                        ToastManager.show(e.message)
                    }

                    override fun onSuccess(result: UserBean) {
                        processDialog.dismiss()
                        if (model.isFromFeed()) {
                            // This path finishes without setting a result, unlike finishActivity.
                            FeedChangeEvent.notify(4, scrollToTop = true)
                            contractView.getActivity()?.finish()
                            return
                        }

                        if(model.getCompanyId() == 0) {
                            // A null user or a null company list counts as size 0, which falls
                            // through to finishActivity.
                            if ((result.user?.company?.size ?: 0) > 0) {
                                splashDialog.setListener(object : WCommonDialog.onClickListener {
                                    override fun sure() {
                                        splashDialog.dismiss()
                                        // Takes the first company in the returned user's list; the
                                        // size check above means the list is not empty here.
                                        val cate = ListUtils.first(result.user.company)
                                        // Opens company search for that company's id and name with
                                        // type "1", then closes this screen.
                                        Router.getInstance().build("/mine/CompanySearch").withInt("company_search_cate_id", cate.companyId)
                                                                            .withString("company_search_title", cate.company)
                                                                            .withString("company_search_type", "1")
                                                                            .navigation(contractView.getActivity())
                                        finishActivity()
                                    }

                                    override fun cancle() {
                                        splashDialog.dismiss()
                                        finishActivity()
                                    }
                                })
                                splashDialog.show()
                                // Returning leaves the screen open until a button is tapped; each
                                // button then dismisses the prompt and finishes.
                                return
                            }
                        }

                        finishActivity()
                    }
                }.createCallback())
    }

    /**
     * Returns RESULT_OK with no data intent; does nothing if the view has no activity.
     */
    private fun finishActivity() {
        contractView.getActivity()?.let {
            it.setResult(Activity.RESULT_OK, null)
            it.finish()
        }
    }

    /**
     * Deletion sends only handle "3" and the id; the returned string is ignored, and success
     * closes the screen with RESULT_OK.
     */
    override fun deleteCompany() {
        processDialog.show()
        HttpRequest.path("/v1/account/profile/alterCompany")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("handle", "3")
                .param("id", model.getCompanyId().toString())
                .execute(object : HttpCallback<String>() {

                    override fun onError(e: ApiException) {
                        processDialog.dismiss()
                        ToastManager.show(e.message)
                    }

                    override fun onSuccess(result: String) {
                        processDialog.dismiss()
                        contractView.getActivity()?.apply {
                            setResult(Activity.RESULT_OK, null)
                            finish()
                        }
                    }

                }.createCallback())
    }
}
