/*
 * Lookup tables that turn a ShareHelper.ShareTarget ordinal into a case number for switches over
 * that enum. The first table numbers WFriend, WTimeLine and saveLocal as 1 to 3. The second
 * numbers only the first two, so saveLocal reads as 0 there, as does any unlisted target in either
 * table.
 */
package unnamed;

import kotlin.Metadata;

/**
 * Maps share target ordinals to the branch indexes used by enum switches.
 */
@Metadata(k = 3, mv = {1, 1, 13}, bv = {1, 0, 3})
public final class ColorSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ShareHelper.ShareTarget.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ShareHelper.ShareTarget.WFriend.ordinal()] = 1;
        $EnumSwitchMapping$0[ShareHelper.ShareTarget.WTimeLine.ordinal()] = 2;
        $EnumSwitchMapping$0[ShareHelper.ShareTarget.saveLocal.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[ShareHelper.ShareTarget.values().length];
        $EnumSwitchMapping$1[ShareHelper.ShareTarget.WFriend.ordinal()] = 1;
        $EnumSwitchMapping$1[ShareHelper.ShareTarget.WTimeLine.ordinal()] = 2;
    }
}
