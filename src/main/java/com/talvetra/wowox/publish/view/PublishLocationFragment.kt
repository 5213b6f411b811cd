/*
 * A publish-flow step that lists locations and leaves the list and the location lookup to a lazily
 * created presenter. The fragment attaches itself as the presenter's view in initViews, hands the
 * presenter the list in onLoad and detaches it when its view is destroyed. Entering the step shows
 * a spinner and checks the two location permissions. Location starts at once if both are held, or
 * after the user grants the request. Leaving the step stops location and the spinner.
 */
package com.talvetra.wowox.publish.view

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.utils.DrawableUtils
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import unnamed.ILocationInterface
import unnamed.LocationPresenter
import kotlinx.android.synthetic.main.fragment_publish_location.*

class PublishLocationFragment : BaseStepFragment(),
        View.OnClickListener, ILocationInterface.IView {

    // Request code that links the permission request in checkPermissions to the answer checked in
    // onRequestPermissionsResult.
    val LOCATION_CODE = 10010

    private val mPresenter: ILocationInterface.IPresenter by lazy { LocationPresenter() }

    override fun getLayout(): Int {
        return R.layout.fragment_publish_location
    }

    override fun initViews(contentView: View?) {
        back.setOnClickListener(this)
        placeholder.setOnClickListener(this)
        // The spinner drawable is set only while an activity is attached. startLoading and
        // stopLoading check its type, so without it they just toggle visibility.
        activity?.let {
            loadingBar.background = DrawableUtils.getLoadingDrawable(it)
        }
        mPresenter.attachView(this)
    }

    override fun onLoad() {
        locationList.layoutManager = LinearLayoutManager(activity)
        // With no item animator, no item animations run when the adapter's contents change.
        locationList.itemAnimator = null
        mPresenter.setAdapter(locationList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attachView call in initViews.
        mPresenter.detachView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                needsToolbar()
            }
            R.id.placeholder -> {
            }
        }
    }

    private fun checkPermissions() {
        val premissions: Array<String> = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
        // Example: if only fine location is denied, the list holds that one permission and only it
        // is requested. If none is denied, location starts straight away without a prompt.
        val list = PermissionManager.getInstance().getDeniedPermissions(WowoAppHelper.getContext(),
                *premissions)
        if (CollectionUtils.isEmpty(list)) {
            mPresenter.startLocation()
        } else {
            PermissionManager.getInstance().requestPermissions(this, list.toTypedArray(), LOCATION_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_CODE) {
            // Denial is judged here from the result arrays, not from the context as in
            // checkPermissions. If any permission is still denied, location stays off and the
            // spinner is hidden.
            val list = PermissionManager.getInstance().getDeniedPermissions(permissions, grantResults)
            if (CollectionUtils.isEmpty(list)) {
                mPresenter.startLocation()
                return
            }
            stopLoading()
        }
    }

    override fun onStepIn() {
        super.onStepIn()
        // The spinner is shown before the check so it covers both the prompt and the lookup.
        // stopLoading hides it again on denial or on step out.
        startLoading()
        checkPermissions()
    }

    override fun onStepOut() {
        super.onStepOut()
        mPresenter.stopLocation()
        stopLoading()
    }

    override fun getBaseActivity(): Activity? {
        return activity
    }

    override fun back() {
        needsToolbar()
    }

    override fun startLoading() {
        locationList.visibility = View.GONE
        loadingBar.visibility = View.VISIBLE
        if (loadingBar.background is CircularProgressDrawable) {
            (loadingBar.background as CircularProgressDrawable)
                    .start()
        }
    }

    override fun stopLoading() {
        locationList.visibility = View.VISIBLE
        // This also marks any pending load-more on the list as finished.
        locationList.loadMoreComplete()
        loadingBar.visibility = View.GONE
        if (loadingBar.background is CircularProgressDrawable) {
            (loadingBar.background as CircularProgressDrawable)
                    .stop()
        }
    }

}
