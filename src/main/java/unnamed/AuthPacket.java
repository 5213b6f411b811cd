package unnamed;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.wowo.im.AuthInfo;
import com.talvetra.wowo.im.WowoimPacket;
import com.talvetra.wwutil.IdUtils;

/**
 * The auth packet: the signed-in user's AuthInfo, read when the packet is written.
 */
public class AuthPacket implements ImCommand {

    @Override
    public byte[] getHeader(int length) {
        return new WowoimPacket(WowoimPacket.KIND_AUTH, 0, getBody()).getHeader(length);
    }

    @Override
    public byte[] getBody() {
        AuthInfo info = new AuthInfo();
        info.setWowoid(IdUtils.toWowoId(WowoAppHelper.getWowoxId()));
        info.setUid(WowoAppHelper.getDeviceId());
        info.setSid(WowoAppHelper.getSessionId2());
        info.setU("3");
        info.setV(5);
        info.setCflag(WowoAppHelper.getDeviceId());
        return info.toByteArray();
    }
}
