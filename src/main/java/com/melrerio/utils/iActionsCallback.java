/*
 * Action callbacks, where attend and connect also receive an integer status.
 */
package com.melrerio.utils;

public interface iActionsCallback {
    void doJoinUg();

    void doLeaveUg();

    void doAnswers();

    void doAttend(int status);

    void doFollow();

    void doConnect(int status);
}
