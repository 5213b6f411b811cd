package com.talvetra.mediacore.coninf;

/**
 * The local user's role in the RTC room changed.
 */
public interface MRtcClientRoleChangedHandler {
    void onClientRoleChanged(int oldRole, int newRole);
}
