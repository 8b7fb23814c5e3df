// Stand-in for Google Sign-In (no Play services here): every sign-in ends cancelled (status 12501)
// unless a test has set an account with setTestAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount testAccount;
    static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /**
     * The intent is ignored, and the outcome depends only on setTestAccount, whereas Play services
     * reads the sign-in result out of the returned intent.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (testAccount == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        signedIn = testAccount;
        return Task.forResult(testAccount);
    }
}
