/*
 * Presenter for a location picker that lists nearby sites for the device's current position. A
 * location fix from LocationManager triggers the first request; typing in the search header and
 * scrolling to the end start later requests. The fix, keyword, offset and page size are fields
 * shared by all three paths and by the response handling. setAdapter must run before results
 * arrive, because list updates go through mAdapter and are skipped while it is null. Tapping a row
 * writes that location into PublishViewModel on the host activity and leaves the view.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.talvetra.framework.bean.publish.LocationsInfo
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.EventHook
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.GsonProvider
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.utils.LocationManager
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.feed.DbLocation
import com.lanrerix.wwhttp.exception.ApiException
import java.util.Collections
import unnamed.PLocationItemModel.LocationItemHolder
import unnamed.SearchHeaderModel.SearchHolder

class LocationPresenter : ILocationInterface.IPresenter, AMapLocationListener {

    private var mLastRequestTime: Long = 0
    private var mLocationManager: LocationManager? = null
    private var mLocationKey: String? = null
    private var mAMapLocation: AMapLocation? = null
    private var mView: ILocationInterface.IView? = null
    private var mAdapter: SimpleCementAdapter? = null
    private var mRecyclerView: LoadMoreRecyclerView? = null
    /**
     * Offset of the next page; load-more advances it by mLimit, and new searches reset it to 0.
     */
    private var mStart = 0
    /**
     * Holds the size of the last page received, so load-more steps the offset by that count.
     */
    private var mLimit = 20

    override fun attachView(mvpView: ILocationInterface.IView?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun setAdapter(recyclerView: LoadMoreRecyclerView) {
        mAdapter = SimpleCementAdapter()
        mAdapter?.addHeader(SearchHeaderModel(getHeaderBean("")))
        mAdapter?.setLoadMoreModel(LoadMoreItem())

        mAdapter?.addEventHook(object : EventHook<SearchHolder>(SearchHolder::class.java){

            // One watcher instance is shared by every bind, so removing it before adding keeps at
            // most one copy attached to the search field.
            val textWatcher = object : TextWatcher {
                private val mHandler = Handler(Looper.getMainLooper())
                private var mPendingKey = ""
                // Runs the latest text typed during the wait, and stamps the request time so the
                // next edit is measured from here.
                private val mPendingSearch = Runnable {
                    mLastRequestTime = System.currentTimeMillis()
                    mLocationKey = mPendingKey
                    mStart = 0
                    requestLocationApi(mAMapLocation, mLocationKey, 0, 20)
                }

                override fun afterTextChanged(s: Editable?) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Each edit cancels any queued search, so only the text after the last edit is
                    // requested.
                    mHandler.removeCallbacks(mPendingSearch)
                    // Debounce: edits within 350 ms of the last request wait, and the latest text
                    // is searched once typing pauses
                    if (currentTimeMillis - mLastRequestTime <= 350) {
                        mPendingKey = "$s"
                        mHandler.postDelayed(mPendingSearch, 350)
                        return
                    }
                    mLastRequestTime = currentTimeMillis
                    mLocationKey = "$s"
                    mStart = 0
                    requestLocationApi(mAMapLocation, mLocationKey, 0, 20)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }

            override fun onBind(holder: SearchHolder): View? {
                return holder.mSearchView
            }

            override fun onEvent(view: View, holder: SearchHolder, adapter: CementAdapter) {
                holder.mSearchView.removeTextChangedListener(textWatcher)
                // Without the removal above, every rebind would add another watcher and fire one
                // request per watcher for each keystroke.
                holder.mSearchView.addTextChangedListener(textWatcher)
            }
        })

        mAdapter?.addEventHook(object : OnClickEventHook<LocationItemHolder>(LocationItemHolder::class.java){
            override fun onBind(holder: LocationItemHolder): View? {
                return holder.itemView
            }

            override fun onClick(view: View, holder: LocationItemHolder, position: Int, model: CementModel<*>) {
                if (model is PLocationItemModel){
                    pickLocation(model.mData)
                }
            }
        })

        mRecyclerView = recyclerView
        recyclerView.adapter = mAdapter
        // Advances the offset by the last page size. Example: a first page of 20 moves mStart to
        // 20.
        recyclerView.setOnLoadMoreListener {
            recyclerView.startLoadMore()
            mStart += mLimit
            requestLocationApi(mAMapLocation, mLocationKey, mStart, mLimit)
        }
    }

    override fun startLocation() {
        mLocationManager = LocationManager()
        mLocationManager?.setLocationListener(this)
        mLocationManager?.startLocation()
    }

    override fun stopLocation() {
        mLocationManager?.stopLocation()
        mLocationManager = null
    }

    private fun pickLocation(location: DbLocation) {
        // Updates only while the view has an activity, and casts it to FragmentActivity to reach
        // the activity-scoped view model; back() is still called without one.
        mView?.getBaseActivity()?.let {
            val vm = ViewModelProviders.of(it as FragmentActivity).get(PublishViewModel::class.java)
            val liveData = vm.contentLiveData
            val data = liveData.data
            data.location = location
            // Assigns the changed object back through the live data's data setter rather than only
            // mutating it in place.
            liveData.data = data
        }
        mView?.back()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {

        // Ignores failed fixes and keeps location updates running until a fix with error code 0
        // arrives.
        if (aMapLocation.errorCode != 0) {
            return
        }
        // Stops after the first good fix and searches with an empty keyword.
        mLocationManager?.stopLocation()
        mAMapLocation = aMapLocation
        mLocationKey = ""
        requestLocationApi(aMapLocation, mLocationKey, 0, 20)
    }

    private fun requestLocationApi(aMapLocation: AMapLocation?, key: String?, start: Int, limit: Int) {
        // Until a fix exists, searches and load-more send nothing.
        if (aMapLocation == null){
            return
        }
        HttpRequest.create("/v1/feed/site/nearby").baseUrl(ApiPaths.getBaseUrl())
            .param("lat", aMapLocation.latitude.toString())
            .param("lng", aMapLocation.longitude.toString())
            .param("start", start.toString())
            .param("limit", limit.toString())
            .param("keyWord", key ?: "")
            .execute(object : HttpCallback<String>() {

                override fun onError(e: ApiException) {
                    ToastManager.show("定位出错")
                    mView?.stopLoading()
                }

                override fun onSuccess(content: String) {
                    mView?.stopLoading()
                    val info = GsonProvider.getGson().fromJson(content, LocationsInfo::class.java)
                    if (info == null || CollectionUtils.isEmpty(info.list)) {
                        // An empty or unparsable page on the first request clears the list; on a
                        // later page, nothing is appended.
                        updateLocationListView(Collections.emptyList(), start <= 0)
                        ToastManager.show("暂无数据")
                    } else {
                        updateLocationListView(info.list!!, start <= 0)
                    }
                }
            })
    }

    /**
     * isStarted is true for offset 0 and replaces the list; otherwise rows are appended.
     */
    private fun updateLocationListView(locations: List<DbLocation>, isStarted: Boolean) {
        if (isStarted) {
            mAdapter?.updateDataList(wrapLocationModel(locations))
        } else {
            mAdapter?.addDataList(wrapLocationModel(locations))
        }
        // A page shorter than 20 ends paging. Example: 7 rows give mLimit 7 and hasMore false; an
        // empty page gives 0.
        mLimit = locations.size
        if (mLimit < 20) {
            mAdapter?.setHasMore(false)
        } else {
            mAdapter?.setHasMore(true)
        }
    }

    private fun getHeaderBean(hint: String): SearchHeaderBean {
        return SearchHeaderBean("", hint, "搜索地址")
    }

    private fun wrapLocationModel(data: List<DbLocation>): MutableList<PLocationItemModel> {
        // Returns a new empty list so the adapter never receives null.
        if (CollectionUtils.isEmpty(data)) return mutableListOf()
        val model = mutableListOf<PLocationItemModel>()
        for (i in data.indices) {
            model.add(PLocationItemModel(data[i]))
        }
        return model
    }
}
