package app.signin;

import binder.BaseStub;

/**
 * Binder stub for the sign-in callback interface.
 */
public class SignInStub extends BaseStub implements SignInCallback {
}
