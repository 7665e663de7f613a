/*
 * Pairs a Login with its UserLPData behind plain getters and setters, and both are null until
 * assigned.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

public class LoginWrapper {
    private Login login;
    private UserLPData userLPData;

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public UserLPData getUserLPData() {
        return userLPData;
    }

    public void setUserLPData(UserLPData userLPData) {
        this.userLPData = userLPData;
    }
}
