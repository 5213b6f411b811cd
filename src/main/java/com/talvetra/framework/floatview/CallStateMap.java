/*
 * Lookup table that turns each CallState constant's ordinal into a fixed index from 1 to 14,
 * filled once when the class loads, so code can branch on these indices.
 */
package com.talvetra.framework.floatview;

import kotlin.Metadata;

import unnamed.CallState;

// switch table from CallState ordinals to case indices
@Metadata(
        k = 3,
        mv = {1, 1, 13},
        bv = {1, 0, 3}
)
public final class CallStateMap {
    // Sized to every CallState constant so any ordinal is a valid index; a constant not listed
    // below keeps the default 0.
    public static final int[] $SwitchMap$unnamed$CallState = new int[CallState.values().length];

    static {
        // Whatever ordinal APPLYING has, that slot holds 1, just as IDEL's slot holds 14.
        $SwitchMap$unnamed$CallState[CallState.APPLYING.ordinal()] = 1;
        $SwitchMap$unnamed$CallState[CallState.AUTHOR_CALL.ordinal()] = 2;
        $SwitchMap$unnamed$CallState[CallState.AUDIENCE_CALL.ordinal()] = 3;
        $SwitchMap$unnamed$CallState[CallState.INCOMING_AUTHOR_CALL.ordinal()] = 4;
        $SwitchMap$unnamed$CallState[CallState.INCOMING_AUDIENCE_CALL.ordinal()] = 5;
        $SwitchMap$unnamed$CallState[CallState.AUTHOR_VIDEO.ordinal()] = 6;
        $SwitchMap$unnamed$CallState[CallState.AUTHOR_CALL_WAITING.ordinal()] = 7;
        $SwitchMap$unnamed$CallState[CallState.INCOMING_AUTHOR_AGREE_WAITING.ordinal()] = 8;
        $SwitchMap$unnamed$CallState[CallState.AUDIENCE_VIDEO.ordinal()] = 9;
        $SwitchMap$unnamed$CallState[CallState.AUDIENCE_CALL_WAITING.ordinal()] = 10;
        $SwitchMap$unnamed$CallState[CallState.INCOMING_AUDIENCE_AGREE_WAITING.ordinal()] = 11;
        $SwitchMap$unnamed$CallState[CallState.AUTHOR_VIDEO_SWITCHING.ordinal()] = 12;
        $SwitchMap$unnamed$CallState[CallState.AUDIENCE_VIDEO_SWITCHING.ordinal()] = 13;
        $SwitchMap$unnamed$CallState[CallState.IDEL.ordinal()] = 14;
    }
}
