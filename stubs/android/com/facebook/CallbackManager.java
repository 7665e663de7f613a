// Stand-in for com.facebook.CallbackManager (Facebook login SDK): hands activity results to the
// SDK. The stand-in's login opens no activity, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when the result belonged to a login this manager started. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
