package app.signin;

import binder.BaseStub;

/**
 * Binder stub for the sign-in callback interface; a subclass receives the result.
 */
public abstract class SignInStub extends BaseStub implements SignInCallback {
}
