/*
 * Carries one HelloModel, given at construction and exposed only through a getter, with no setter.
 */
package com.melrerio.events;

import com.elrelix.models.HelloModel;

public class ShowDeleteHelloDialogEvent {
    private HelloModel helloModel;

    public ShowDeleteHelloDialogEvent(HelloModel helloModel) {
        this.helloModel = helloModel;
    }

    public HelloModel getHelloModel() {
        return helloModel;
    }
}
