/*
 * Declares an empty class with no members, state or behavior.
 */
package com.talvetra.framework.view.viewpager.invite

class InviteLiveData {
}
