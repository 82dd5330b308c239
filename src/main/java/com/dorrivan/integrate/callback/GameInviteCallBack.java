/*
 * Invite outcome: success, failure or cancel, with no details.
 */
package com.dorrivan.integrate.callback;

public interface GameInviteCallBack {
    void inviteSuccess();

    void inviteFail();

    void inviteCancel();
}
