/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). */
package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/** Keeps the callback registered for each callback manager. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
