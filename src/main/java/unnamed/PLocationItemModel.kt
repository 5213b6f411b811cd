/*
 * Builds a Cement list row that shows one stored DbLocation on two text lines. The model keeps the
 * location, and bindData hands it to the holder, which decides what each line shows.
 * getLocationData returns that same instance. The holder finds both TextViews when it is
 * constructed.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.UIUtils
import com.talvetra.wowox.R
import com.lanrerix.basedataobjectbox.feed.DbLocation

class PLocationItemModel(var mData: DbLocation) : CementModel<PLocationItemModel.LocationItemHolder>() {
    fun getLocationData(): DbLocation {
        return mData
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<LocationItemHolder> {
        return CementAdapter.IViewHolderCreator { LocationItemHolder(it) }
    }

    override fun bindData(holder: LocationItemHolder) {
        holder.bindData(mData)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_location_list
    }

    class LocationItemHolder(var view: View) : CementViewHolder(view) {
        private val mLocationName: TextView = UIUtils.findView(itemView, R.id.locationItemName) as TextView
        private val mLocationDesc: TextView = UIUtils.findView(itemView, R.id.locationItemDesc) as TextView

        /**
         * TextUtils.isEmpty treats null and "" alike. For example, name null with address "Main
         * St" shows "Main St" twice, and name "Cafe" with an empty address shows "Cafe" twice.
         * When both are empty, the first branch runs and both lines get the empty address.
         */
        fun bindData(location: DbLocation) {
            // Show whichever of name/address is present in both lines when the other is empty
            if (TextUtils.isEmpty(location.name)) {
                mLocationName.text = location.address
                mLocationDesc.text = location.address
            } else if (TextUtils.isEmpty(location.address)) {
                mLocationName.text = location.name
                mLocationDesc.text = location.name
            } else {
                mLocationName.text = location.name
                mLocationDesc.text = location.address
            }
        }
    }
}
