/*
 * Holds a static int table indexed by Scene ordinal, filled once when the class loads.
 */
package unnamed;

import kotlin.Metadata;

// Lookup table used by switch statements over WeChatShareChannel.Scene.
@Metadata(k = 3, mv = {1, 1, 13}, bv = {1, 0, 3})
public final class ShareTypeSwitchMap {
    // Sized by the number of Scene constants; any constant other than WFriend and WTimeLine stays
    // 0, which matches neither case value.
    public static final int[] $SwitchMap$unnamed$WeChatShareChannel$Scene = new int[WeChatShareChannel.Scene.values().length];

    static {
        $SwitchMap$unnamed$WeChatShareChannel$Scene[WeChatShareChannel.Scene.WFriend.ordinal()] = 1;
        $SwitchMap$unnamed$WeChatShareChannel$Scene[WeChatShareChannel.Scene.WTimeLine.ordinal()] = 2;
    }
}
