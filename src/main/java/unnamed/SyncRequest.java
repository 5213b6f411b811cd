package unnamed;

import com.talvetra.framework.im.task.SyncMessageTask;
import com.talvetra.wowo.im.WowoimPacket;
import com.talvetra.wwutil.DataUtil;

/**
 * The SYNC command as a packet on the old IM layer; the protocol carries no story level, so
 * storyLv is not sent.
 */
public class SyncRequest extends WowoimPacket {

    public SyncRequest(long msgLv, long notifyLv, long setLv, long storyLv) {
        setBody(new SyncMessageTask(msgLv, notifyLv, setLv, DataUtil.randomWowoUUID()).getCommandMessage().toByteArray());
    }
}
