/*
 * Declares one method per request kind, so a listener must implement all of them even if it reacts
 * to only a few. Each Dispatcher class calls exactly one of these methods on the listener. The
 * response reaches the listener only through the five methods that take a LaxResponse; every other
 * method is a bare notification. Adding a request kind means adding a method here, adding a
 * dispatcher that calls it, and implementing the method in every listener.
 */
package app.api;

/**
 * Callbacks a listener registered with AccountApi.addListener gets after each request; the
 * dispatcher of the request's LaxMethod picks which one. Only a few receive the response.
 */
public interface ApiCallbacks {
    void onAddCallDevice();
    void onAddCallTimestamp();
    void onAddForwardingRules();
    void onBlockNumber();
    void onCancelCallBack();
    void onLookupCompleted();
    void onCheckVersion();
    /**
     * Gets the LaxResponse, so the handler can read the reply's content rather than only learning
     * that the request finished.
     */
    void onCreateAccount(LaxResponse response);
    void onCreateConference();
    void onDeleteCallRecords();
    void onDeleteForwardingRules();
    void onDeleteMessages();
    void onDeleteVoicemails();
    void onDropFromConference();
    void onEditForwardingRules();
    void onAccountAttributesLoaded();
    void onGetBlockedNumbers();
    void onGetCallBack();
    void onGetCallHandlingOverview();
    void onGetCallRecords();
    void onGetCallScreeningSettings();
    void onGetCallThrough();
    void onGetConferenceState();
    void onGetCountriesAndStates();
    void onGetDialThroughNumber();
    void onGetDoNotDisturb();
    void onGetE911Status(LaxResponse response);
    /**
     * Takes the response while onSetForwardingSettings does not, so only reading forwarding
     * settings brings data back to the listener.
     */
    void onGetForwardingSettings(LaxResponse response);
    void onGetGreetings();
    void onGetMessages();
    void onGetUpsellParams();
    void onGetProducts();
    void onGetRandomNumbers();
    void onGetRateCenters();
    void onGetSoftphoneConnectionSettings();
    void onGetUserInfo();
    void onGetUserProfile();
    void onGetVoicemailRecords();
    void onGetBillingServiceStatus();
    void onLoginResponse(LaxResponse response);
    void onLogoffUser();
    void onProvisionE911();
    void onRegisterReceipt();
    void onRemoveE911();
    void onReserveTelephoneNumber();
    void onSendMessage();
    void onSetAccountProperties();
    void onSetCallHandlingOverview();
    void onSetCallScreeningSettings();
    void onSetCallThrough();
    void onSetCallThroughBatch();
    void onSetDoNotDisturb();
    void onSetForwardingNumber();
    void onSetForwardingSettings();
    void onSetGreetings();
    void onSetLineAttributes();
    void onSetMessagesOld();
    void onSetPsnToken();
    void onSetUserInfo();
    void onSetUserPassword();
    void onSetVoicemailOld();
    void onStartRegistration();
    void onUpgradeAccount(LaxResponse response);
    void onValidateE911Address();
    void onVerifyConfirm();
    void onVerifyRequest();
    void onEvent3();
    void onEvent29();
    void onEvent30();
    void onEvent31();
}
