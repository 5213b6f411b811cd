/*
 * Opens the school editing route with type 0, marked as coming from the feed, on every click.
 */
package unnamed

import android.view.View

object EditSchoolClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        Router.getInstance()
                .build("/mine/editSchool")
                .withInt("type", 0)
                .withBoolean("is_from_feed", true)
                .navigation()
    }

}
