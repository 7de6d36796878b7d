// Stand-in for the Firebase Auth SDK's FacebookAuthProvider: makes a Facebook credential, which
// FirebaseAuth here can't check.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential() {
            @Override
            public String getProvider() {
                return "facebook.com";
            }
        };
    }
}
