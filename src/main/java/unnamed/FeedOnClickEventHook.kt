/*
 * Base hook that turns onEvent into a click listener on the given view, passing each click,
 * together with the model and holder captured at bind time, to the subclass's onClick.
 */
package unnamed

import android.view.View
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

abstract class FeedOnClickEventHook<H : BaseFeedHolder, M : FeedModel<out H>>(cls: Class<H>)
    : FeedEventHook<H, M>(cls) {

    override fun onEvent(view: View, model: M, holder: H) {
        view.setOnClickListener(object : View.OnClickListener {
            @Instrumented override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                this@FeedOnClickEventHook.onClick(v, model, holder)
            }
        })
    }

    abstract fun onClick(v: View, model: M, holder: H)
}
