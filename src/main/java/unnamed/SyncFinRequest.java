package unnamed;

import com.talvetra.framework.im.task.SyncFinishMessageTask;
import com.talvetra.wowo.im.WowoimPacket;
import com.talvetra.wwutil.DataUtil;

/**
 * The FIN command as a packet on the old IM layer; the protocol carries no story level, so
 * storyLv is not sent.
 */
public class SyncFinRequest extends WowoimPacket {

    public SyncFinRequest(long msgLv, long notifyLv, long setLv, long storyLv) {
        setBody(new SyncFinishMessageTask(msgLv, notifyLv, setLv, DataUtil.randomWowoUUID()).getCommandMessage().toByteArray());
    }
}
