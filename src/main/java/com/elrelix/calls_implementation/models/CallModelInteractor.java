/*
 * Process-wide holder for the current call: the call model, the local user's call type and a
 * wired-headset flag. areWeInCall is true exactly while a call model is set. reset clears both
 * call fields but keeps the headset flag.
 */
package com.elrelix.calls_implementation.models;

public class CallModelInteractor {
    private static CallModelInteractor instance;
    private CallModel callModel;
    private CallType myCallType;
    private boolean isWiredHeadSetOn = false;

    public CallModel getCallModel() {
        return callModel;
    }

    public void setCallModel(CallModel callModel) {
        this.callModel = callModel;
    }

    public CallType getMyCallType() {
        return myCallType;
    }

    public void setMyCallType(CallType myCallType) {
        this.myCallType = myCallType;
    }

    public CallModelInteractor reset() {
        callModel = null;
        myCallType = null;
        // Returns the same instance, so a reset can be chained with a setter.
        return this;
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance; the getters and
     * setters themselves are not synchronized.
     */
    public static synchronized CallModelInteractor getInstance() {
        if (null == instance) {
            instance = new CallModelInteractor();
        }

        return instance;
    }

    public boolean areWeInCall () {
        return callModel != null;
    }

    public boolean isWiredHeadSetOn() {
        return isWiredHeadSetOn;
    }

    public void setWiredHeadSetOn(boolean wiredHeadSetOn) {
        isWiredHeadSetOn = wiredHeadSetOn;
    }
}
