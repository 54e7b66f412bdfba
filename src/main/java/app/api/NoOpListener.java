/*
 * Gives every ApiCallbacks method an empty body, so a listener can subclass it and fill in only
 * the replies it cares about. Five methods are left open to overriding: onCreateAccount,
 * onGetE911Status, onGetForwardingSettings, onLoginResponse and onUpgradeAccount. Each of them
 * takes a LaxResponse. AccountApi.addListener accepts only this type, so listeners registered that
 * way are NoOpListener instances or subclasses.
 */
package app.api;

/**
 * An ApiCallbacks implementation whose callbacks all do nothing.
 */
public class NoOpListener implements ApiCallbacks {
    /**
     * Every callback is empty; only the ones that receive the response can be overridden, so a
     * subclass handles just those replies.
     */
    @Override
    public final void onAddCallDevice() {
    }

    @Override
    public final void onAddCallTimestamp() {
    }

    /**
     * ListenerInvokerB dispatches here, so for a NoOpListener or any subclass that dispatch does
     * nothing, because this body is final and empty.
     */
    @Override
    public final void onEvent3() {
    }

    @Override
    public final void onAddForwardingRules() {
    }

    @Override
    public final void onBlockNumber() {
    }

    @Override
    public final void onCancelCallBack() {
    }

    @Override
    public final void onLookupCompleted() {
    }

    @Override
    public final void onCheckVersion() {
    }

    /**
     * Not final, so a subclass may override it to read the LaxResponse; the default ignores it.
     */
    @Override
    public void onCreateAccount(LaxResponse response) {
    }

    @Override
    public final void onCreateConference() {
    }

    @Override
    public final void onDeleteCallRecords() {
    }

    @Override
    public final void onDeleteForwardingRules() {
    }

    @Override
    public final void onDeleteMessages() {
    }

    @Override
    public final void onDeleteVoicemails() {
    }

    @Override
    public final void onDropFromConference() {
    }

    @Override
    public final void onEditForwardingRules() {
    }

    @Override
    public final void onAccountAttributesLoaded() {
    }

    @Override
    public final void onGetBlockedNumbers() {
    }

    @Override
    public final void onGetCallBack() {
    }

    @Override
    public final void onGetCallHandlingOverview() {
    }

    @Override
    public final void onGetCallRecords() {
    }

    @Override
    public final void onGetCallScreeningSettings() {
    }

    @Override
    public final void onGetCallThrough() {
    }

    @Override
    public final void onGetConferenceState() {
    }

    @Override
    public final void onGetCountriesAndStates() {
    }

    @Override
    public final void onGetDialThroughNumber() {
    }

    @Override
    public final void onGetDoNotDisturb() {
    }

    /**
     * Overridable like onCreateAccount; a subclass that skips it gets no notice of the response.
     */
    @Override
    public void onGetE911Status(LaxResponse response) {
    }

    /**
     * ListenerInvokerC targets this final empty body, so its dispatch has no effect on
     * NoOpListener subclasses.
     */
    @Override
    public final void onEvent29() {
    }

    /**
     * ListenerInvokerD targets this final empty body, so its dispatch has no effect on
     * NoOpListener subclasses.
     */
    @Override
    public final void onEvent30() {
    }

    /**
     * ListenerInvokerE targets this final empty body, so its dispatch has no effect on
     * NoOpListener subclasses.
     */
    @Override
    public final void onEvent31() {
    }

    /**
     * One of the five overridable callbacks; the LaxResponse passed in is dropped unless a
     * subclass overrides this.
     */
    @Override
    public void onGetForwardingSettings(LaxResponse response) {
    }

    @Override
    public final void onGetGreetings() {
    }

    @Override
    public final void onGetMessages() {
    }

    @Override
    public final void onGetUpsellParams() {
    }

    @Override
    public final void onGetProducts() {
    }

    @Override
    public final void onGetRandomNumbers() {
    }

    @Override
    public final void onGetRateCenters() {
    }

    @Override
    public final void onGetSoftphoneConnectionSettings() {
    }

    @Override
    public final void onGetUserInfo() {
    }

    @Override
    public final void onGetUserProfile() {
    }

    @Override
    public final void onGetVoicemailRecords() {
    }

    @Override
    public final void onGetBillingServiceStatus() {
    }

    /**
     * Overridable; a subclass reads the LaxResponse here, and the default does nothing with it.
     */
    @Override
    public void onLoginResponse(LaxResponse response) {
    }

    @Override
    public final void onLogoffUser() {
    }

    @Override
    public final void onProvisionE911() {
    }

    @Override
    public final void onRegisterReceipt() {
    }

    @Override
    public final void onRemoveE911() {
    }

    @Override
    public final void onReserveTelephoneNumber() {
    }

    @Override
    public final void onSendMessage() {
    }

    @Override
    public final void onSetAccountProperties() {
    }

    @Override
    public final void onSetCallHandlingOverview() {
    }

    @Override
    public final void onSetCallScreeningSettings() {
    }

    @Override
    public final void onSetCallThrough() {
    }

    @Override
    public final void onSetCallThroughBatch() {
    }

    @Override
    public final void onSetDoNotDisturb() {
    }

    @Override
    public final void onSetForwardingNumber() {
    }

    @Override
    public final void onSetForwardingSettings() {
    }

    @Override
    public final void onSetGreetings() {
    }

    @Override
    public final void onSetLineAttributes() {
    }

    @Override
    public final void onSetMessagesOld() {
    }

    @Override
    public final void onSetPsnToken() {
    }

    @Override
    public final void onSetUserInfo() {
    }

    @Override
    public final void onSetUserPassword() {
    }

    @Override
    public final void onSetVoicemailOld() {
    }

    @Override
    public final void onStartRegistration() {
    }

    /**
     * Last of the five overridable callbacks; the default body leaves the LaxResponse unused.
     */
    @Override
    public void onUpgradeAccount(LaxResponse response) {
    }

    @Override
    public final void onValidateE911Address() {
    }

    @Override
    public final void onVerifyConfirm() {
    }

    /**
     * Final and empty, like every no-argument callback here, so code in a subclass can never run
     * when this fires.
     */
    @Override
    public final void onVerifyRequest() {
    }
}
