/*
 * Abstract base for send tasks, defaulting type to 0 and taskId to a random id.
 */
package unnamed

import com.talvetra.framework.im.task.BaseSendTask
import com.talvetra.wwutil.DataUtil

abstract class BaseFaceTimeTask(type: Int = 0, taskId: String = DataUtil.randomWowoUUID()) : BaseSendTask(type, taskId)
