package com.melrerio.utils;

/**
 * iActionsCallback with empty bodies, so a listener overrides only the actions it reacts to.
 * doJoin, doAttachement, doConnect() and doOpenChat are further hooks that the news feed rows
 * override; ActionsWidget itself calls only the iActionsCallback methods.
 */
public class DefaultIActionsCallback implements iActionsCallback {
    @Override
    public void doJoinUg() {
    }

    @Override
    public void doLeaveUg() {
    }

    @Override
    public void doAnswers() {
    }

    @Override
    public void doAttend(int status) {
    }

    @Override
    public void doFollow() {
    }

    @Override
    public void doConnect(int status) {
    }

    public void doJoin() {
    }

    public void doAttachement() {
    }

    public void doConnect() {
    }

    public void doOpenChat() {
    }
}
