/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). */
package com.facebook;

import android.content.Intent;

/** Keeps the activity results it is given. */
public class CallbackManager {
    private Intent lastResult;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResult = data;
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
