/*
 * Callback that receives a Context together with an integer result.
 */
package unnamed;

import android.content.Context;

public interface ContextCallback {

	/**
	 * 结果回调
	 */
	void onResult(Context context, int result);

}
