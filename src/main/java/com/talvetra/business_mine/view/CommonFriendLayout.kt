/*
 * Custom layout that shows up to three common friends' avatars, a fourth image when the total
 * count is above three, and a label with that count. Each constructor inflates the layout and
 * binds the child views, so setData must only be called after construction. setData hides the
 * whole layout for a null or empty list. Otherwise it shows the layout and sets a click listener
 * that logs a GrowingIO event and routes to the common friend page.
 */
package com.talvetra.business_mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_mine.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.profile.CommonFriends
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.CollectionUtils
import unnamed.JsonBuilder
import unnamed.Router
import kotlin.math.min

class CommonFriendLayout : RelativeLayout {
    lateinit var firstImageView: ImageView
    lateinit var secondImageView: ImageView
    lateinit var thirdImageView: ImageView
    lateinit var fourthImageView: ImageView
    lateinit var textView: TextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {

        View.inflate(context, R.layout.layout_common_friend, this);
        firstImageView = findViewById(R.id.first_friend)
        secondImageView = findViewById(R.id.second_friend)
        thirdImageView = findViewById(R.id.third_friend)
        fourthImageView = findViewById(R.id.fourth_friend)
        textView = findViewById(R.id.commonFriendText)
    }

    /**
     * count is the total number of common friends and may be larger than the list. With count 5
     * and three friends, all three avatars and the fourth image are shown.
     */
    fun setData(commonFriends: List<CommonFriends>?, wowoxId: String?, fromString: String?, count: Int) {
        if (CollectionUtils.isEmpty(commonFriends)) {
            visibility = View.GONE;
            return;
        } else {
            visibility = View.VISIBLE;
        }
        setOnClickListener(CommonFriendClickListener(fromString, wowoxId))
        if ((commonFriends?.size ?: 0) > 0) {
            firstImageView.visibility = View.VISIBLE;
            ImageLoader.display(getContext(), firstImageView, WowoAppHelper.getSmallImageUrl(commonFriends?.get(0)?.headPhoto));
        }
        if ((commonFriends?.size ?: 0) > 1) {
            secondImageView.visibility = View.VISIBLE;
            ImageLoader.display(getContext(), secondImageView, WowoAppHelper.getSmallImageUrl(commonFriends?.get(1)?.headPhoto));
        }
        if ((commonFriends?.size ?: 0) > 2) {
            thirdImageView.visibility = View.VISIBLE;
            ImageLoader.display(getContext(), thirdImageView, WowoAppHelper.getSmallImageUrl(commonFriends?.get(2)?.headPhoto));
        }
        // This depends on count, not on the list: count 4 with two friends shows the first, second
        // and fourth images.
        if (count > 3) {
            fourthImageView.visibility = View.VISIBLE;
        } else {
            fourthImageView.visibility = View.GONE;
        }
        textView.text = getText(commonFriends, count);
    }

    private fun getText(commonFriends: List<CommonFriends>?, count: Int): String {
        if (CollectionUtils.isEmpty(commonFriends)) {
            visibility = View.GONE;
            return "";
        }
        val listSize = commonFriends?.size ?: 0;
        var displaySize = count;
        // A count of zero or less falls back to the list size, so count 0 with two friends gives
        // the label 共同好友 2.
        if (displaySize <= 0) {
            displaySize = listSize;
        }
        // the joined nicknames are built, but the returned text only shows the count
        var str = ""
        // At most three nicknames are joined, and never more than displaySize or the list size.
        val length = min(3, min(displaySize, listSize))
        for (i in 0 until length) {
            str += commonFriends?.get(i)?.nickName
            if (i < (length - 1)) {
                str += "、";
            }
        }
        return "共同好友 $displaySize";

    }


    /**
     * Holds the source label for the tracking event and the user id that is passed to the router
     * under user.info.wowo.id.
     */
    class CommonFriendClickListener(val from: String?, val wowoxId: String?) : View.OnClickListener {
        override fun onClick(view: View?) {
            GrowingIO.getInstance().track(
                "seeCommonFriend", JsonBuilder().put("from", from).toJson()
            );
            Router.getInstance().build("/mine/CommonFriend")
                .withString("user.info.wowo.id", wowoxId).navigation(view?.context)
        }

    }


}
