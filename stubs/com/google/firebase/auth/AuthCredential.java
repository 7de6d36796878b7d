// Stand-in for the Firebase Auth SDK's AuthCredential: names the provider it came from.
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}
