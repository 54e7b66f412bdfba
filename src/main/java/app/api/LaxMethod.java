/*
 * Lists the API methods the client can call, pairing each with the URL path segment appended to
 * the services base URL and with the Dispatcher that forwards a finished response to listeners.
 * LaxRequest reads path while building the request URL and calls handler once per listener after
 * the reply is parsed. Adding a new API call therefore means adding one constant here with both
 * parts; the constant name, the path string and the callback a handler calls are independent of
 * each other.
 */
package app.api;

/**
 * A collection of all api methods
 */
public enum LaxMethod {
	/**
	 * Each constant creates its handler once, when the enum is initialized, and every request for
	 * that method shares that single instance.
	 */
	AddCallDevice("addCallDevice", new AddCallDevice()),
	AddCallTimestamp("addCallTimestamp", new AddCallTimestamp()),
	AddForwardingRules("addForwardingRules", new AddForwardingRules()),
	BlockNumber("blockNumber", new BlockNumber()),
	CancelCallBack("cancelCallBack", new CancelCallBack()),
	/**
	 * CheckEmail and GetTranscriptionById both end in onLookupCompleted, and neither passes the
	 * response, so a listener cannot tell from the callback alone which of the two finished.
	 */
	CheckEmail("checkEmail", new CheckEmail()),
	CheckVersion("checkVersion", new CheckVersion()),
	CreateAccount("createAccount", new CreateAccount()),
	CreateConference("createConference", new CreateConference()),
	DeleteCallRecords("deleteCallRecords", new DeleteCallRecords()),
	DeleteForwardingRules("deleteForwardingRules", new DeleteForwardingRules()),
	DeleteMessages("deleteMessages", new DeleteMessages()),
	DeleteVoicemails("deleteVoicemails", new DeleteVoicemails()),
	DropFromConference("dropFromConference", new DropFromConference()),
	EditForwardingRules("editForwardingRules", new EditForwardingRules()),
	/**
	 * GetAccountProperties and GetAttributes both dispatch to onAccountAttributesLoaded, so
	 * listeners see the same callback for either request.
	 */
	GetAccountProperties("getAccountProperties", new GetAccountProperties()),
	GetAttributes("getAttributes", new GetAttributes()),
	/**
	 * The path is used exactly as written, so a GetBlockedNumbers request is posted to getContacts
	 * while its reply still reaches onGetBlockedNumbers.
	 */
	GetBlockedNumbers("getContacts", new GetBlockedNumbers()),
	GetCallBack("getCallBack", new GetCallBack()),
	GetCallHandlingOverview("getCallHandlingOverview", new GetCallHandlingOverview()),
	GetCallRecords("getCallRecords", new GetCallRecords()),
	GetCallScreeningSettings("getCallScreeningSettings", new GetCallScreeningSettings()),
	GetCallThrough("getCallThrough", new GetCallThrough()),
	GetConferenceState("getConferenceState", new GetConferenceState()),
	GetCountriesAndStates("getCountriesAndStates", new GetCountriesAndStates()),
	GetDialThroughNumber("getDialThroughNumber", new GetDialThroughNumber()),
	GetDoNotDisturb("getDoNotDisturb", new GetDoNotDisturb()),
	/**
	 * Paths are case-sensitive strings copied straight into the URL, so this entry and the other
	 * E911 entries keep their leading capital letter.
	 */
	GetE911Status("GetE911Status", new GetE911Status()),
	GetForwardingSettings("getForwardingSettings", new GetForwardingSettings()),
	GetGreetings("getGreetings", new GetGreetings()),
	GetMessages("getMessages", new GetMessages()),
	GetUpsellParams("getUpsellParams", new GetUpsellParams()),
	GetProducts("getProducts", new GetProducts()),
	GetRandomNumbers("getRandomNumbers", new GetRandomNumbers()),
	GetRateCenters("getRateCenters", new GetRateCenters()),
	GetSoftphoneConnectionSettings("getSoftphoneConnectionSettings", new GetSoftphoneConnectionSettings()),
	GetUserInfo("getUserInfo", new GetUserInfo()),
	GetUserProfile("getUserProfile", new GetUserProfile()),
	GetVoicemailRecords("getVoicemailRecords", new GetVoicemailRecords()),
	GetBillingServiceStatus("getBillingServiceStatus", new GetBillingServiceStatus()),
	LoginUser("loginUser", new LoginUser()),
	LogoffUser("logoffUser", new LogoffUser()),
	ProvisionE911("ProvisionE911", new ProvisionE911()),
	RegisterReceipt("registerReceipt", new RegisterReceipt()),
	RemoveE911("RemoveE911", new RemoveE911()),
	ReserveTelephoneNumber("reserveTelephoneNumber", new ReserveTelephoneNumber()),
	SendMessage("sendMessage", new SendMessage()),
	SetAccountProperties("setAccountProperties", new SetAccountProperties()),
	SetCallHandlingOverview("setCallHandlingOverview", new SetCallHandlingOverview()),
	SetCallScreeningSettings("setCallScreeningSettings", new SetCallScreeningSettings()),
	SetCallThrough("setCallThrough", new SetCallThrough()),
	SetCallThroughBatch("setCallThroughBatch", new SetCallThroughBatch()),
	SetDoNotDisturb("setDoNotDisturb", new SetDoNotDisturb()),
	SetForwardingNumber("setForwardingNumber", new SetForwardingNumber()),
	SetForwardingSettings("setForwardingSettings", new SetForwardingSettings()),
	SetGreetings("setGreetings", new SetGreetings()),
	SetLineAttributes("setLineAttributes", new SetLineAttributes()),
	SetMessagesOld("setMessagesOld", new SetMessagesOld()),
	SetPsnToken("setPsnToken", new SetPsnToken()),
	SetUserInfo("setUserInfo", new SetUserInfo()),
	SetUserPassword("setUserPassword", new SetUserPassword()),
	SetVoicemailOld("setVoicemailOld", new SetVoicemailOld()),
	StartRegistration("startRegistration", new StartRegistration()),
	UpgradeAccount("upgradeAccount", new UpgradeAccount()),
	ValidateE911Address("ValidateE911Address", new ValidateE911Address()),
	VerifyConfirm("verifyConfirm", new VerifyConfirm()),
	VerifyRequest("verifyRequest", new VerifyRequest()),
	GetTranscriptionById("getTranscriptionById", new GetTranscriptionById());

	/**
	 * Last URL segment, appended directly after the environment base URL chosen in
	 * LaxRequest.buildUrl, with no separator added.
	 */
	public final String path;
	/**
	 * Called once for every registered listener after each send, with the parsed response.
	 */
	public final Dispatcher handler;

	LaxMethod(String path, Dispatcher handler){
		this.path = path;
		this.handler = handler;
	}
}
