/*
 * Binder interface that delivers a sign-in result object to onResult.
 */
package app.signin;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallback extends IInterface {
    void onResult(zak result);
}
