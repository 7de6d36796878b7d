// Stand-in for the Facebook SDK's AccessToken: the login here never succeeds, so none is made.
package com.facebook;

public final class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
