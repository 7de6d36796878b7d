// Stand-in for Google Sign-In (play-services-auth): the account picker can't run here. A result
// without data (the picker cancelled) is a failed task; a result with data gives the default
// account, whose token Firebase Auth here can't check (GoogleSignInOptions/Account are the served
// play-services-base ones).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null) {
            return Tasks.forResult(GoogleSignInAccount.createDefault());
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Google sign-in can't be done here")));
    }
}
