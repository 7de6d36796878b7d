// Stand-in for the Firebase Auth SDK's AuthResult: the signed-in user of a sign-in task.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
