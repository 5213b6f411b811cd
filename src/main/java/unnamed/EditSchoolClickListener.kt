package unnamed

import android.view.View

object EditSchoolClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        // Ignores the clicked view and always opens school editing marked as from the feed.
        Router.build()
                .path("/mine/editSchool")
                .put("type", 0)
                .put("is_from_feed", true)
                .navigate()
    }

}
