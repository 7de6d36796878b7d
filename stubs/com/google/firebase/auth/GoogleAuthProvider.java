// Stand-in for the Firebase Auth SDK's GoogleAuthProvider: makes a Google credential, which
// FirebaseAuth here can't check.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            public String getProvider() {
                return "google.com";
            }
        };
    }
}
