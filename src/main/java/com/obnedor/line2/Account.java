/*
 * Holds the client-side state of one phone line: plan, subscription term, billing, profile, line
 * color, call-handling behaviors and forwarding numbers. The constructor restores these from
 * per-number preferences, and the static apply methods refresh them from server JSON, saving most
 * values back. Most public methods check their arguments, often check a NumberManager platform
 * flag, and then queue a task object on SerialWorkerThread. Incoming messages are matched to
 * conversations by participant set and stored through CommDatabase, and changes are announced as
 * events through Line2App. The instance registers for bus events at the end of construction and
 * reacts to call failures and purchase results.
 */
package com.obnedor.line2;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64OutputStream;

import com.obnedor.line2.analytics.Analytics2;
import app.api.AccountApi;
import app.api.LaxResponse;
import app.api.NoOpListener;
import app.api.SerialWorkerThread;
import app.theme.BrandConfig;
import app.ui.BrandCodes;
import org.greenrobot.eventbus.Subscribe;
import app.support.CallStateChecker;
import com.android.billingclient.api.Purchase;
import com.obnedor.line2.service.VoicemailService;
import com.obnedor.line2.telephone.CallDetails;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.RatePrompt;
import com.obnedor.line2.util.UpgradeDialogActivity;
import app.database.AppConfig;
import app.database.AppPreferences;
import app.database.CallerIdLabels;
import app.database.CommDatabase;
import app.database.ContactColor;
import app.database.ContactProfile;
import app.database.Conversation;
import app.database.FeatureState;
import app.database.GreetingInfo;
import app.database.IntentExtras;
import app.database.Message2;
import app.database.PlatformConfig;
import app.database.SubscriptionInfo;
import app.database.SubscriptionPlan;
import app.database.Voicemail;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.events.AccountColorChangedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.BulkMessageUpdateEvent;
import com.obnedor.line2.events.CallFailedEvent;
import com.obnedor.line2.events.CallHandlingChangedEvent;
import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.ConversationStartedEvent;
import com.obnedor.line2.events.MessageForwardingEvent;
import com.obnedor.line2.events.MessageSendFailedEvent;
import com.obnedor.line2.events.NewMessageEvent;
import com.obnedor.line2.events.PurchasesEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import com.obnedor.line2.events.VoicemailHeardEvent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Account {
   /**
    * Server client for this number. It is built in the constructor with a LoginResultCallback
    * attached, and getAuthToken, isRegistered and the passcode methods read it or act through it.
    */
   AccountApi client;
   public volatile boolean active;
   /**
    * Restored from the ordinal saved under "Account Plan". applyAccountInfo replaces it by
    * matching the server's product name against each plan's sku, and it falls back to Unknown when
    * nothing matches.
    */
   SubscriptionPlan plan;
   /**
    * Brand configuration, which may be null. refreshProductInfo and loadProductInfo load it from
    * NumberManager's color id when it is missing.
    */
   private BrandConfig product;
   /**
    * Always one of 1 to 6. Preferences keep the value minus one, so a stored "2" restores type 3,
    * and any stored value that matches no type restores 1.
    */
   private int subscriptionType;
   /**
    * getForwardingNumbers hands out only clones of these entries, so callers cannot change the
    * stored objects through it.
    */
   LinkedList<ForwardingNumber> forwardingNumbers;
   /**
    * The four caller-group behaviors start as Unknown. They are restored from preferences, cleared
    * to Unknown by their setters, and set from server rules by applyCallHandlingRule.
    */
   Account.CallHandlingBehavior noCallerIdBehavior;
   Account.CallHandlingBehavior notInContactsBehavior;
   Account.CallHandlingBehavior contactsBehavior;
   Account.CallHandlingBehavior vipBehavior;
   FeatureState dndState;
   private SubscriptionInfo billingInfo;
   ContactProfile profile;
   ArrayList<GreetingInfo> greetings;
   /**
    * Set by login and cleared through clearSyncing.
    */
   boolean syncing;
   /**
    * Set by logout(false) and cleared through clearTransitioning. Because it is volatile, a write
    * on one thread is seen by reads on others.
    */
   volatile boolean transitioning;
   /**
    * These four Booleans stay null until something assigns them. Their getters turn null into a
    * default: true for the ringer and false for the other three.
    */
   Boolean ringerEnabled;
   Boolean forwardingEnabled;
   Boolean callScreeningEnabled;
   Boolean smsEnabled;
   ContactColor lineColor;
   /**
    * updatePsnToken compares against this value. logout expires the token on the server and clears
    * the field.
    */
   String psnToken;
   /**
    * refreshTask and reloadTask are built once in the constructor. startPolling, processMessage
    * and stopPolling enqueue these same instances again instead of creating new ones.
    */
   private Runnable refreshTask;
   private Runnable reloadTask;
   private NoOpListener listener;
   String accountNumber;
   String lineNickname;
   /**
    * Gate for startPolling. It is set only in the constructor.
    */
   private boolean upgradeNeeded;
   /**
    * onGetPurchases passes this value both to AccountRenewalTask and to AccountRenewalActivity.
    */
   String purchaseId;
   public volatile boolean softphoneLoggedIn;

   /**
    * Stores each message not yet in the database for this line under the conversation whose
    * participant set equals the message's recipient set, and creates a conversation when none
    * matches. A single new message posts ConversationStartedEvent or NewMessageEvent and ignores
    * notify. Two or more are written in one transaction and announced by one
    * BulkMessageUpdateEvent that carries notify. Example: three incoming messages, two of them
    * already stored, leave one new message and take the single-message path.
    */
   final void assignConversations(LinkedList messages, boolean notify) {
      System.currentTimeMillis();
      LinkedList newMessages = new LinkedList<>();
      for (Message2 message : (LinkedList<Message2>) messages) {
         // Duplicates are detected by message id within this line's number. Each new unread
         // message bumps the rating-prompt launch count and logs one analytics receipt.
         if (!CommDatabase.getInstance().messageExists(message.getId(), this.accountNumber)) {
            newMessages.add(message);
            if (message.isUnread()) {
               RatePrompt.incrementLaunchCount();
               Analytics2.logMessageReceived();
            }
         }
      }

      // When nothing is new, nothing is written and no event is posted.
      if (newMessages.isEmpty()) {
         return;
      }

      // The batch is sorted by Message2's own ordering, so messages are stored in that order.
      Collections.sort(newMessages);
      ArrayList conversations = CommDatabase.getInstance().getConversations(this.accountNumber);
      int size = newMessages.size();
      Conversation match = null;
      // The list is non-empty at this point, so this branch handles exactly one new message.
      if (size <= 1) {
         Message2 message = (Message2) newMessages.get(0);
         HashSet participants = message.getRecipientSet();
         for (Conversation conversation : (ArrayList<Conversation>) conversations) {
            // HashSet equality ignores order, so recipients {A, B} match a conversation with
            // participants {B, A}, while {A} does not match {A, B}.
            if (conversation.getParticipantSet().equals(participants)) {
               match = conversation;
               break;
            }
         }

         Object event;
         if (match == null) {
            // The thread id comes from the newly created conversation and is set on the message
            // before the message is added to it.
            Conversation created = CommDatabase.getInstance().createNewConversation(message, this.accountNumber);
            message.setConversationId(created.getThreadId());
            CommDatabase.getInstance().addMessageToConversation(message, created);
            conversations.add(created);
            event = new ConversationStartedEvent(this.accountNumber, created);
         } else {
            message.setConversationId(match.getThreadId());
            CommDatabase.getInstance().addMessageToConversation(message, match);
            event = new NewMessageEvent(message, this.accountNumber);
         }

         Line2App.postEvent(event);
         return;
      }

      // Several new messages: assign them to conversations inside one database transaction.
      ListIterator iterator = newMessages.listIterator();
      // The whole batch is written inside one transaction. It is marked successful only after the
      // loop, and it is always ended, even when an exception is thrown inside the loop.
      SQLiteDatabase database = CommDatabase.getInstance().beginTransaction();
      try {

      while (iterator.hasNext()) {
         Message2 message = (Message2) iterator.next();
         HashSet participants = message.getRecipientSet();
         // Each message triggers a linear search over the whole list, which also holds
         // conversations created earlier in this batch.
         Iterator conversationIterator = conversations.iterator();
         Conversation conversation;

         // The loop ends with conversation set to the first match, or to null once the iterator
         // runs out.
         do {
            if (!conversationIterator.hasNext()) {
               conversation = null;
               break;
            }

            conversation = (Conversation) conversationIterator.next();
         } while (!conversation.getParticipantSet().equals(participants));

         if (conversation == null) {
            conversation = CommDatabase.getInstance().createNewConversation(message, this.accountNumber);
            // The new conversation is added to the list so that later messages in the batch with
            // the same participants join it instead of creating another one.
            conversations.add(conversation);
         }

         message.setConversationId(conversation.getThreadId());
         CommDatabase.getInstance().addMessageToConversation(message, conversation);
      }

      database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }
      // This line is reached only when the loop finishes without throwing. An exception skips both
      // this event and the flag below.
      Line2App.postEvent(new BulkMessageUpdateEvent(this.accountNumber, notify));
      // The notifications-shown flag is set only when notify is true and no call is in progress.
      if (!CallStateChecker.isInCall() && notify) {
         AppPreferences.getInstance().setMessageNotificationsShown(this.accountNumber, true);
      }
   }

   /**
    * Builds the line with default fields, creates and enables the client, and picks the platform
    * and brand. For a non-null number it then restores the stored plan, subscription type,
    * call-handling behaviors and line color. With a null number all of these keep their defaults
    * and upgradeNeeded stays false.
    */
   public Account(String number) {
      SubscriptionPlan storedPlan = SubscriptionPlan.Unknown;
      ContactColor storedColor = null;
      this.client = null;
      this.plan = storedPlan;
      this.subscriptionType = 1;
      this.forwardingNumbers = new LinkedList<>();
      Account.CallHandlingBehavior unknownBehavior = Account.CallHandlingBehavior.Unknown;
      this.noCallerIdBehavior = unknownBehavior;
      this.notInContactsBehavior = unknownBehavior;
      this.contactsBehavior = unknownBehavior;
      this.vipBehavior = unknownBehavior;
      this.billingInfo = null;
      this.profile = null;
      this.greetings = new ArrayList<>();
      this.syncing = false;
      this.transitioning = false;
      this.ringerEnabled = null;
      this.forwardingEnabled = null;
      this.callScreeningEnabled = null;
      this.smsEnabled = null;
      this.psnToken = null;
      this.accountNumber = null;
      this.lineNickname = null;
      this.upgradeNeeded = false;
      this.purchaseId = null;
      this.active = false;
      this.softphoneLoggedIn = false;
      this.refreshTask = new MessageUpdateTask2(this, 0);
      this.reloadTask = new CallRecordSyncTask(this, 0);
      this.listener = new LoginResultCallback(this);
      int clientType = DeviceInfo.getClientType();
      this.client = new AccountApi(clientType, number);
      // The listener is attached before enable() is called on the client.
      this.client.addListener(this.listener);
      this.client.enable();
      AccountApi api = this.client;
      // The platform is chosen by a case-insensitive match of the stored platform name against the
      // PlatformConfig constants. Any miss, including a null name, falls back to Line2UP.
      String platformName = AppPreferences.getInstance().getPlatformName();
      PlatformConfig[] platforms = PlatformConfig.values();
      int platformCount = platforms.length;
      int platformIndex = 0;

      PlatformConfig platform;
      while (true) {
         if (platformIndex >= platformCount) {
            platform = PlatformConfig.Line2UP;
            break;
         }

         platform = platforms[platformIndex];
         if (platform.name().equalsIgnoreCase(platformName)) {
            break;
         }

         ++platformIndex;
      }

      api.setListener(new AppConfig(platform));
      // The brand name is normalized by mapping name to code and code back to name before its
      // config is loaded.
      int brandId = BrandCodes.fromName(AppPreferences.getInstance().getBrand());
      String brandName = BrandCodes.toName(brandId);
      this.product = AppPreferences.loadBrandConfig(brandName);
      if (number != null) {
         this.accountNumber = number;
         String storedValue = AppPreferences.getInstance().getAccountValue("Account Plan", this.accountNumber);
         // The plan is stored as a decimal string, so a non-numeric value throws
         // NumberFormatException here. A missing value reads as ordinal 0, and an ordinal that
         // matches no plan leaves the plan as Unknown.
         int planOrdinal = storedValue != null ? Integer.valueOf(storedValue) : 0;

         for (SubscriptionPlan candidate : SubscriptionPlan.values()) {
            if (candidate.ordinal() == planOrdinal) {
               storedPlan = candidate;
               break;
            }
         }

         this.plan = storedPlan;
         storedValue = AppPreferences.getInstance().getAccountValue("Account Subscription", this.accountNumber);
         int subscriptionOrdinal = storedValue != null ? Integer.valueOf(storedValue) : 0;
         int[] types = new int[]{1, 2, 3, 4, 5, 6};
         int typeCount = types.length;
         int typeIndex = 0;

         int type;
         while (true) {
            if (typeIndex >= typeCount) {
               type = 1;
               break;
            }

            type = types[typeIndex];
            // A type matches when it equals the stored value plus one, which mirrors how
            // applyAccountInfo saves it.
            if (type - 1 == subscriptionOrdinal) {
               break;
            }

            ++typeIndex;
         }

         this.subscriptionType = type;
         storedValue = AppPreferences.getInstance().getAccountValue("No Caller Id Call Handling Behavior", this.accountNumber);
         // Each behavior key is read on its own. A missing key keeps Unknown, and an unrecognized
         // value also becomes Unknown through fromValue.
         if (storedValue != null) {
            this.noCallerIdBehavior = Account.CallHandlingBehavior.fromValue(storedValue);
         }

         storedValue = AppPreferences.getInstance().getAccountValue("Not In Contacts Call Handling Behavior", this.accountNumber);
         if (storedValue != null) {
            this.notInContactsBehavior = Account.CallHandlingBehavior.fromValue(storedValue);
         }

         storedValue = AppPreferences.getInstance().getAccountValue("Contacts Call Handling Behavior", this.accountNumber);
         if (storedValue != null) {
            this.contactsBehavior = Account.CallHandlingBehavior.fromValue(storedValue);
         }

         storedValue = AppPreferences.getInstance().getAccountValue("VIP Call Handling Behavior", this.accountNumber);
         if (storedValue != null) {
            this.vipBehavior = Account.CallHandlingBehavior.fromValue(storedValue);
         }

         storedValue = AppPreferences.getInstance().getAccountValue("Line Color", this.accountNumber);
         if (storedValue != null) {
            // The stored hex string is compared exactly, case included, with each color's
            // hexColor. A stored value that matches nothing sets lineColor to null.
            ContactColor[] colors = ContactColor.values();

            for (int colorIndex = 0; colorIndex < colors.length; ++colorIndex) {
               if (colors[colorIndex].hexColor.equals(storedValue)) {
                  storedColor = colors[colorIndex];
                  break;
               }
            }

            this.lineColor = storedColor;
         }
      }

      // upgradeNeeded decides whether startPolling does anything. With a brand config it is true
      // only when the number has a national number and the brand supports polling; with no brand
      // config it depends only on the national-number check.
      if (number != null) {
         PhoneNumber phoneNumber = new PhoneNumber(number);
         if (this.product != null) {
            this.upgradeNeeded = !phoneNumber.hasNationalNumber() || !this.product.supportsPolling() ? false : true;
         } else {
            this.upgradeNeeded = phoneNumber.hasNationalNumber();
         }
      }

      // Registration for bus events comes last, after every field has been set.
      Line2App.registerEvent(this);
   }

   /**
    * Picks the first ContactColor in declaration order that no line known to NumberManager uses,
    * and sets it with upload. If this line is already registered, its own current color counts as
    * used. If every color is taken, nothing changes.
    */
   private void assignDefaultColor() {
      ArrayList<ContactColor> usedColors = new ArrayList<>();
      for (String number : NumberManager.getInstance().getNumbers()) {
         Account line = NumberManager.getInstance().getLineByNumber(number);
         if (line != null) {
            ContactColor color = line.lineColor;
            if (color != null) {
               usedColors.add(color);
            }
         }
      }

      ContactColor[] colors = ContactColor.values();

      for (int index = 0; index < colors.length; ++index) {
         ContactColor color = colors[index];
         if (!usedColors.contains(color)) {
            this.setLineColor(color, true);
            break;
         }
      }
   }

   /**
    * Applies one server call-handling rule. "contactGroup" picks a group from 1 to 5 by a
    * case-insensitive comparison with CallerIdLabels.callerLabel, and "action" becomes the
    * behavior through fromValue. Groups 2 to 5 set and persist the matching field. A group that
    * matches nothing falls back to 1, which changes no field but still posts
    * CallHandlingChangedEvent. A null rule does nothing.
    */
   static void applyCallHandlingRule(Account account, JSONObject rule) {
      if (rule != null) {
         String contactGroup = rule.optString("contactGroup");
         int[] groups = new int[]{1, 2, 3, 4, 5};
         int groupCount = groups.length;
         int groupIndex = 0;

         int group;
         while (true) {
            if (groupIndex >= groupCount) {
               group = 1;
               break;
            }

            group = groups[groupIndex];
            if (CallerIdLabels.callerLabel(group).compareToIgnoreCase(contactGroup) == 0) {
               break;
            }

            ++groupIndex;
         }

         Account.CallHandlingBehavior behavior = Account.CallHandlingBehavior.fromValue(rule.optString("action"));
         if (group == 2) {
            account.noCallerIdBehavior = behavior;
            // Group 2 is saved through saveAccountValue under the key the constructor reads. The
            // other three groups go through dedicated preference setters.
            AppPreferences.getInstance().saveAccountValue("No Caller Id Call Handling Behavior", account.accountNumber, account.noCallerIdBehavior.value);
         } else if (group == 3) {
            account.notInContactsBehavior = behavior;
            AppPreferences.getInstance().setNotInContactsCallHandling(account.accountNumber, account.notInContactsBehavior.value);
         } else if (group == 4) {
            account.contactsBehavior = behavior;
            AppPreferences.getInstance().setContactsCallHandling(account.accountNumber, account.contactsBehavior.value);
         } else if (group == 5) {
            account.vipBehavior = behavior;
            AppPreferences.getInstance().setVipCallHandling(account.accountNumber, account.vipBehavior.value);
         }

         Line2App.postEvent(new CallHandlingChangedEvent());
      }
   }

   /**
    * Applies an account response in order: plan, subscription term, billing, the profile with its
    * SMS registration state, then nickname and color, persisting or posting each as it goes.
    * Afterwards a non-Pro plan on a device with more than one line logs this line out, and a plan
    * with voicemail refreshes greetings.
    */
   static void applyAccountInfo(Account account, LaxResponse response) {
      String productName = response.getJson().optJSONObject("planInformation").optString("product");
      SubscriptionPlan[] plans = SubscriptionPlan.values();
      int planCount = plans.length;
      int planIndex = 0;

      SubscriptionPlan plan;
      while (true) {
         if (planIndex >= planCount) {
            plan = SubscriptionPlan.Unknown;
            break;
         }

         plan = plans[planIndex];
         // The sku is compared ignoring case, and an unmatched product gives Unknown. The ordinal
         // is saved so that the constructor restores the same plan.
         if (plan.sku.compareToIgnoreCase(productName) == 0) {
            break;
         }

         ++planIndex;
      }

      account.plan = plan;
      AppPreferences.getInstance().saveAccountValue("Account Plan", account.accountNumber, String.valueOf(account.plan.ordinal()));
      Analytics2.setPlan(account.plan.sku);
      String planType = response.getJson().optJSONObject("planInformation").optString("planType");
      int[] types = new int[]{1, 2, 3, 4, 5, 6};
      int typeCount = types.length;
      int typeIndex = 0;

      int type;
      while (true) {
         if (typeIndex >= typeCount) {
            type = 1;
            break;
         }

         type = types[typeIndex];
         // Each term's PlanTerm code is compared with "planType" ignoring case. An unmatched term
         // defaults to 1 and is saved minus one, so it is stored as "0".
         if (PlanTerm.of(type).code.compareToIgnoreCase(planType) == 0) {
            break;
         }

         ++typeIndex;
      }

      account.subscriptionType = type;
      AppPreferences.getInstance().saveAccountValue("Account Subscription", account.accountNumber, String.valueOf(account.subscriptionType - 1));
      JSONObject billing = response.getJson().optJSONObject("billingInformation");
      // -1 is the missing-key default and becomes null, so SubscriptionInfo sees null for an
      // absent date. A date that really is -1 also becomes null.
      Long nextBillingDate = billing.optLong("nextBillingDate", -1L);
      if (nextBillingDate == -1L) {
         nextBillingDate = null;
      }

      Long trialExpirationDate = billing.optLong("trialExpirationDate", -1L);
      if (trialExpirationDate == -1L) {
         trialExpirationDate = null;
      }

      Long purchaseExpirationDate = billing.optLong("purchaseExpirationDate", -1L);
      if (purchaseExpirationDate == -1L) {
         purchaseExpirationDate = null;
      }

      // Missing fields default to an empty account status, no open invoices and an amount due of
      // "0".
      account.billingInfo = new SubscriptionInfo(nextBillingDate, trialExpirationDate, billing.optString("accountStatus", ""), billing.optBoolean("hasOpenInvoices", false), billing.optString("totalAmountDue", "0"), purchaseExpirationDate);
      JSONObject profileJson = response.getJson().optJSONObject("profile");
      JSONObject smsStatus;
      // Without a profile or smsStatus, the status and the three 10DLC strings are all "", and
      // isA2pBlocked("") gives false.
      if (profileJson != null) {
         smsStatus = profileJson.optJSONObject("smsStatus");
      } else {
         smsStatus = null;
      }

      String status;
      if (smsStatus != null) {
         status = smsStatus.optString("status", "");
      } else {
         status = "";
      }

      Boolean a2pBlocked = isA2pBlocked(status);
      String tenDlcText;
      if (smsStatus != null) {
         tenDlcText = smsStatus.optString("tenDlcText", "");
      } else {
         tenDlcText = "";
      }

      String tenDlcLinkText;
      if (smsStatus != null) {
         tenDlcLinkText = smsStatus.optString("tenDlcHyperLinkText", "");
      } else {
         tenDlcLinkText = "";
      }

      String tenDlcLinkUrl;
      if (smsStatus != null) {
         tenDlcLinkUrl = smsStatus.optString("tenDlcHyperLinkUrl", "");
      } else {
         tenDlcLinkUrl = "";
      }

      AppPreferences.getInstance().saveTenDlcStatus(status, a2pBlocked, tenDlcText, tenDlcLinkText, tenDlcLinkUrl, profileJson.optString("telephoneNumber", ""));
      account.profile = new ContactProfile(new PhoneNumber(profileJson.optString("telephoneNumber", "")), profileJson.optString("firstName", ""), profileJson.optString("lastName", ""), profileJson.optString("email", ""), profileJson.optBoolean("emailVerified", false), new PhoneNumber(profileJson.optString("mobilePhone", "")), status, a2pBlocked, tenDlcText, tenDlcLinkText, tenDlcLinkUrl, profileJson.optString("city", ""), profileJson.optString("state", ""), profileJson.optString("country", ""), profileJson.optString("company", ""));
      String nickname = profileJson.optString("lineNickname");
      // Android's optString returns "" for a missing key and "null" for a JSON null. So a JSON
      // null leaves the nickname as it was, while a missing key sets it to "". Either way nothing
      // is uploaded.
      if (nickname != null && !nickname.equals("null")) {
         account.setLineNickname(profileJson.optString("lineNickname"), false);
      }

      String colorValue = profileJson.optString("lineColor");
      if (colorValue != null && !colorValue.equals("null") && !colorValue.isEmpty()) {
         // The color may arrive without '#': "1A2B3C" becomes "#1A2B3C" before the exact match
         // against hexColor.
         if (!colorValue.startsWith("#")) {
            colorValue = "#" + colorValue;
         }

         ContactColor[] colors = ContactColor.values();
         ContactColor color = null;

         for (int colorIndex = 0; colorIndex < colors.length; ++colorIndex) {
            if (colors[colorIndex].hexColor.equals(colorValue)) {
               color = colors[colorIndex];
               break;
            }
         }

         // A known color is kept locally without upload. An unknown, empty, missing or null color
         // gets a free color from assignDefaultColor, which does upload.
         if (color != null) {
            account.setLineColor(color, false);
         } else {
            account.assignDefaultColor();
         }
      } else {
         account.assignDefaultColor();
      }

      Line2App.postEvent(new UserInfoUpdatedEvent());
      // Only the Pro plan may be used alongside other lines.
      if (NumberManager.getInstance().getLineList().size() > 1 && account.plan != SubscriptionPlan.Pro) {
         // logout(false) removes this line from NumberManager before the dialog opens. Flag
         // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from
         // the application context.
         account.logout(false);
         Intent intent = DialogFactory.createDialogIntent(2131821546, 2131820866, Line2App.getInstance());
         intent.addFlags(268435456);
         Line2App.getInstance().startActivity(intent);
      }

      // refreshGreetings queues the greetings load, and also ConditionalRefreshTask when the
      // platform has e911Enabled.
      if (account.plan.includesVoicemail) {
         account.refreshGreetings();
      }
   }

   /**
    * True for three status names compared ignoring case. Any other value, including "", gives
    * false. The status must not be null.
    */
   static Boolean isA2pBlocked(String status) {
      return status.equalsIgnoreCase("A2POptedOut") || status.equalsIgnoreCase("A2PPendingRegistration") || status.equalsIgnoreCase("A2PRequiresRegistration");
   }

   /**
    * Parses each array element into a Message2 in array order and passes the list to
    * assignConversations. A null array does nothing.
    */
   static void addConversations(Account account, JSONArray messages, boolean notify) {
      if (messages != null) {
         int count = messages.length();
         LinkedList parsed = new LinkedList<>();

         for (int index = 0; index < count; ++index) {
            parsed.add(new Message2(messages.optJSONObject(index)));
         }

         account.assignConversations(parsed, notify);
      }
   }

   /**
    * Reads one global flag, not a per-line key, so every line gives the same answer.
    */
   public static boolean isQuietRingerEnabled() {
      return AppPreferences.getInstance().getFlag("Quiet Ringer");
   }

   /**
    * When the color id is 3 and no ids are given, each stored voicemail of this line is deleted
    * one at a time, and each recursive call gets a one-element list, so it takes the second path.
    * Otherwise the same list goes both to a VoicemailTask on the serial worker and to a
    * DeleteCallRecordsTask through postToBackground.
    */
   public final void deleteCalls(ArrayList ids) {
      if (NumberManager.getInstance().getColorId() == 3 && (ids == null || ids.isEmpty())) {
         for (Voicemail voicemail : CommDatabase.getInstance().getVoicemails(this.accountNumber)) {
            ArrayList single = new ArrayList<>();
            single.add(Long.valueOf(voicemail.getVoicemailId()));
            this.deleteCalls(single);
         }

         return;
      }

      SerialWorkerThread.enqueue(new VoicemailTask(0, this, ids));
      Line2App.postToBackground(new DeleteCallRecordsTask(this, ids));
   }

   public final void deleteConversationItem(Conversation conversation) {
      // A null conversation throws before anything is queued.
      if (conversation == null) {
         throw new NullPointerException("Can't use a null " + Conversation.class.getName());
      } else {
         SerialWorkerThread.post(new UiUpdateTask(this, conversation, 0));
      }
   }

   /**
    * The server task is queued first, and the voicemail is marked read locally right away.
    * VoicemailHeardEvent is posted only when markVoicemailRead returns non-zero.
    */
   public final void deleteConversationMessage(Voicemail voicemail) {
      if (voicemail == null) {
         throw new IllegalArgumentException("Must provide a non-null " + Voicemail.class.getName());
      } else {
         SerialWorkerThread.post(new ConversationUpdateTask2(this, voicemail));
         if (CommDatabase.getInstance().markVoicemailRead(voicemail.getVoicemailId()) != 0) {
            Line2App.postEvent(new VoicemailHeardEvent());
         }
      }
   }

   /**
    * Only the id's sign is checked; for example, 0 or -5 throws. The work queued is the shared
    * refreshTask that startPolling also enqueues, and the id is not passed on.
    */
   public final void processMessage(long messageId) {
      if (messageId <= 0L) {
         throw new IllegalArgumentException("Bad message id " + messageId);
      }

      SerialWorkerThread.enqueue(this.refreshTask);
   }

   @Subscribe
   public void onCallError(CallFailedEvent event) {
      // Failure events for other lines are ignored. The comparison uses the String contents.
      if (!TextUtils.equals(event.call.getLabel(), this.accountNumber)) {
         return;
      }

      int messageId;
      int titleId;
      int bodyId;
      Intent intent;
      switch (event.reason.ordinal()) {
         case 1:
            titleId = 2131820961;
            bodyId = 2131820962;
            intent = DialogFactory.createDialogIntent(titleId, bodyId, Line2App.getInstance());
            break;
         case 2:
            messageId = 2131821185;
            intent = DialogFactory.createDialogIntent(2131820665, messageId, Line2App.getInstance());
            break;
         case 3:
            messageId = 2131820804;
            intent = DialogFactory.createDialogIntent(2131820665, messageId, Line2App.getInstance());
            break;
         case 4:
            titleId = 2131821234;
            bodyId = 2131821235;
            intent = DialogFactory.createDialogIntent(titleId, bodyId, Line2App.getInstance());
            break;
         case 5: {
            // For reason 5 the screen is chosen in this order: account status 2 gives a message
            // with no title; then a plan without calling; then a plan without voicemail; then an
            // inbound-only plan, which gets a plain dialog instead; and finally a choice between
            // NANP and non-NANP destinations.
            SubscriptionPlan currentPlan = this.plan;
            SubscriptionInfo billing = this.billingInfo;
            int upgradeTitleId;
            int upgradeMessageId;
            if (billing != null && billing.accountStatus == 2) {
               upgradeTitleId = 0;
               upgradeMessageId = 2131820672;
            } else if (!currentPlan.includesCalling) {
               upgradeTitleId = 2131821329;
               upgradeMessageId = 2131820941;
            } else if (!currentPlan.includesVoicemail) {
               upgradeTitleId = 2131821576;
               upgradeMessageId = 2131821575;
            } else {
               if (currentPlan.inboundOnly) {
                  Intent restrictedIntent = DialogFactory.createDialogIntent(2131821387, 2131821381, Line2App.getInstance());
                  restrictedIntent.addFlags(268435456);
                  Line2App.getInstance().startActivity(restrictedIntent);
                  return;
               }

               if (!event.call.getParsedNumber().isNanpNumber()) {
                  upgradeTitleId = 2131821277;
                  upgradeMessageId = 2131821276;
               } else {
                  upgradeTitleId = 2131821574;
                  upgradeMessageId = 2131821573;
               }
            }

            String title = upgradeTitleId != 0 ? Line2App.getInstance().getString(upgradeTitleId) : null;
            // The message text is formatted with the brand's app name.
            String message = Line2App.getInstance().getString(upgradeMessageId, NumberManager.getInstance().getBranding().getAppName());
            Line2App app = Line2App.getInstance();
            if (title == null && message == null) {
               throw new IllegalArgumentException("You need to specify a title, a message or both");
            }

            Intent upgradeIntent = new Intent(app, UpgradeDialogActivity.class);
            // A null title only leaves out EXTRA_TITLE; the message extra is still set.
            if (title != null) {
               upgradeIntent.putExtra(IntentExtras.EXTRA_TITLE, title);
            }

            if (message != null) {
               upgradeIntent.putExtra(IntentExtras.EXTRA_MESSAGE, message);
            }

            upgradeIntent.addFlags(268435456);
            Line2App.getInstance().startActivity(upgradeIntent);
            return;
         }
         case 6:
            messageId = 2131820580;
            intent = DialogFactory.createDialogIntent(2131820665, messageId, Line2App.getInstance());
            break;
         default:
            return;
      }

      intent.addFlags(268435456);
      Line2App.getInstance().startActivity(intent);
   }

   @Subscribe
   public void onGetPurchases(PurchasesEvent event) {
      List<Purchase> purchases = event.purchases;
      if (purchases != null && !purchases.isEmpty()) {
         for (Purchase purchase : event.purchases) {
            if (purchase.getPurchaseState() == 1) {
               String purchaseId = this.purchaseId;
               SerialWorkerThread.post(new AccountRenewalTask(this, purchaseId, purchase));
               return;
            }
         }
      }

      Intent intent = new Intent(Line2App.getInstance(), AccountRenewalActivity.class);
      intent.putExtra(IntentExtras.EXTRA_ACCOUNT_NUMBER, this.accountNumber);
      intent.putExtra(IntentExtras.EXTRA_RENEWAL_INFO, AppPreferences.getInstance().getAccountValue("Account ID", this.accountNumber));
      intent.putExtra(IntentExtras.EXTRA_PURCHASE_ID, this.purchaseId);
      intent.addFlags(268435456);
      Line2App.getInstance().startActivity(intent);
   }

   public final void deleteForwardingRule(String ruleId) {
      // A null or empty rule id throws IllegalArgumentException before anything is queued.
      if (ruleId != null && ruleId.length() != 0) {
         SerialWorkerThread.post(new RemoveForwardingNumberTask(this, ruleId));
      } else {
         throw new IllegalArgumentException("Must specify a forwarding rule id");
      }
   }

   public final void deleteMessage(long id) {
      // Same shape as deleteConversationMessage, but keyed by a raw id.
      SerialWorkerThread.post(new LoadConversationRunnable(this, id));
      if (CommDatabase.getInstance().markVoicemailRead(id) != 0) {
         Line2App.postEvent(new VoicemailHeardEvent());
      }
   }

   /** Deletes one text or picture message of this line on the server. */
   public final void deleteItem(long id) {
      SerialWorkerThread.post(new MessageDeleteTask(this, id));
   }

   public final void deleteMessages(List<Long> ids) {
      // The same list is used twice: once enqueued on the serial worker, once through
      // postToBackground.
      SerialWorkerThread.enqueue(new CallRecordDeleteTask(0, this, ids));
      Line2App.postToBackground(new DeleteSelectedTask(this, ids));
   }

   public final void changePassword(String currentPassword, String newPassword, String confirmation) {
      // Only rejects a new password equal to the current one, and a null currentPassword throws
      // NullPointerException. The confirmation is passed on without being compared here.
      if (currentPassword.equals(newPassword)) {
         throw new IllegalArgumentException("New password must be different from the current password");
      } else {
         SerialWorkerThread.post(new AccountPasswordTask(this, currentPassword, newPassword, confirmation));
      }
   }

   public final void deleteConversation(Conversation conversation) {
      if (conversation == null) {
         throw new NullPointerException("Can't delete a null conversation");
      } else {
         // Message ids are read from the database on the calling thread before the tasks are
         // queued. ConversationDeletedEvent is then posted at once, without waiting for the tasks
         // to run.
         ArrayList<Long> messageIds = CommDatabase.getInstance().getMessageIds(conversation.getThreadId());
         SerialWorkerThread.enqueue(new DeleteConversationTask(this, messageIds, conversation));
         Line2App.postToBackground(new MarkConversationReadTask(conversation));
         Line2App.postEvent(new ConversationDeletedEvent(conversation.getThreadId()));
      }
   }

   public final void editForwardingNumber(ForwardingNumber number, long id) {
      if (number == null) {
         throw new NullPointerException("Can't edit a null forwarding number");
      } else if (number.getId() != null && !number.getId().equals("")) {
         SerialWorkerThread.post(new UpdateForwardingTask(this, number, id));
      } else {
         throw new IllegalArgumentException("Can't edit a forwarding number without a valid ID");
      }
   }

   public final void replaceNumber(PhoneNumber oldNumber, PhoneNumber newNumber) {
      // Methods gated on a platform flag, like this one, do nothing when the flag is off, with no
      // error and no event.
      if (NumberManager.getInstance().getPlatform().dataVoiceSwitchEnabled) {
         SerialWorkerThread.post(new ReplaceNumberTask(this, oldNumber, newNumber));
      }
   }

   public final void clearPasscode() {
      // Clearing stores an empty token with mode "0" through the same client call that setPasscode
      // uses.
      this.client.storeToken("", "0");
   }

   public final void setPasscode(String passcode, String mode) {
      this.client.storeToken(passcode, mode);
   }

   public final void saveForwardingNumber(ForwardingNumber number, long id) {
      if (NumberManager.getInstance().getPlatform().callForwardingEnabled) {
         SerialWorkerThread.post(new ForwardingNumberFetchTask(this, number, id));
      }
   }

   public final void sendCallQualityData(String callId, int first, int second, int third, float score, int fourth, boolean flag, int fifth, int sixth, String details) {
      if (NumberManager.getInstance().getPlatform().callRatingEnabled) {
         FileLogger.logDebug("Sending call quality data for account number: " + this.accountNumber);
         // The runnable takes the arguments in a different order: callId, first, fourth, flag,
         // details, second, third, score, fifth, sixth. Keep that mapping when either signature
         // changes.
         SerialWorkerThread.post(new ReportCallRunnable(this, callId, first, fourth, flag, details, second, third, score, fifth, sixth));
      }
   }

   public final void fetchAccountDetails() {
      SerialWorkerThread.post(new CallNotificationTask(this, 0));
   }

   public final boolean getCallScreeningEnabled() {
      Boolean enabled = this.callScreeningEnabled;
      return enabled != null ? enabled : false;
   }

   public final ContactColor getLineColor() {
      return this.lineColor;
   }

   public final ContactProfile getProfile() {
      return this.profile;
   }

   public final BrandConfig getProduct() {
      return this.product;
   }

   public final String getAuthToken() {
      return this.client.getAccessToken();
   }

   public final String getAccountNumber() {
      return this.accountNumber;
   }

   public final Boolean getForwardingEnabled() {
      Boolean enabled = this.forwardingEnabled;
      return enabled != null ? enabled : Boolean.FALSE;
   }

   public final SubscriptionInfo getBillingInfo() {
      return this.billingInfo;
   }

   public final Account.CallHandlingBehavior getContactsBehavior() {
      return this.contactsBehavior;
   }

   public final Account.CallHandlingBehavior getNoCallerIdBehavior() {
      return this.noCallerIdBehavior;
   }

   public final String getLineNickname() {
      String nickname = this.lineNickname;
      if (nickname == null) {
         nickname = "";
      }

      return nickname;
   }

   public final boolean isLineActive() {
      // Only accountStatus 1 counts as active, and no billing info yet means inactive.
      return this.billingInfo != null && this.billingInfo.accountStatus == 1;
   }

   public final boolean isInTrial() {
      Long trialExpirationDate = this.billingInfo != null ? this.billingInfo.trialExpirationDate : null;
      // Example: a trial expiration 5000 ms after now gives true. An equal or earlier time, or no
      // billing info, gives false.
      return trialExpirationDate != null && trialExpirationDate > System.currentTimeMillis();
   }

   /**
    * The nickname, or the formatted number for a line without one.
    */
   public final String getDisplayName() {
      return getLineNickname().isEmpty() ? PhoneNumber.formatNumber(this.accountNumber) : getLineNickname();
   }

   public final ContactColor getLabelColor() {
      // Returns the same field as getLineColor and getColorTheme.
      return this.lineColor;
   }

   public final ContactColor getColorTheme() {
      return this.lineColor;
   }

   public final Boolean getRingerEnabled() {
      Boolean enabled = this.ringerEnabled;
      return enabled != null ? enabled : Boolean.TRUE;
   }

   public final int getSubscriptionType() {
      return this.subscriptionType;
   }

   public final Account.CallHandlingBehavior getVipBehavior() {
      return this.vipBehavior;
   }

   public final SubscriptionPlan getPlan() {
      return this.plan;
   }

   public final Account.CallHandlingBehavior getNotInContactsBehavior() {
      return this.notInContactsBehavior;
   }

   public final FeatureState getDndState() {
      return this.dndState;
   }

   public final boolean isLine2Product() {
      BrandConfig brand = this.product;
      return brand != null && brand.getName().equalsIgnoreCase("Line2");
   }

   public final boolean isRegistered() {
      return this.client.isSessionValid();
   }

   public final boolean isSyncing() {
      return this.syncing;
   }

   public final boolean isTransitioning() {
      return this.transitioning;
   }

   public final boolean isSmsEnabled() {
      Boolean enabled = this.smsEnabled;
      return enabled != null ? enabled : false;
   }

   public final boolean isUpgradeNeeded() {
      return this.upgradeNeeded;
   }

   public final HashMap<VoicemailGreeting.GreetingType, GreetingInfo> getGreetingsByType() {
      HashMap<VoicemailGreeting.GreetingType, GreetingInfo> byType = new HashMap<>();
      // Keyed by greeting type, so a later greeting of the same type replaces an earlier one.
      for (GreetingInfo greeting : this.greetings) {
         byType.put(greeting.type, greeting);
      }

      return byType;
   }

   public final LinkedList getForwardingNumbers() {
      LinkedList copies = new LinkedList<>();
      Iterator<ForwardingNumber> iterator = this.forwardingNumbers.iterator();

      while (iterator.hasNext()) {
         copies.add((ForwardingNumber) iterator.next().clone());
      }

      return copies;
   }

   static void clearSyncing(Account account) {
      // Static wrappers that let other classes in the package clear flags or store messages on a
      // given line.
      account.syncing = false;
   }

   static void clearTransitioning(Account account) {
      account.transitioning = false;
   }

   static void assignConversationsSilently(Account account, LinkedList messages) {
      account.assignConversations(messages, false);
   }

   static Boolean checkA2pBlocked(Account account, String status) {
      // The account argument is not used; the result is the same as isA2pBlocked(status).
      return isA2pBlocked(status);
   }

   public final void login() {
      // syncing is set first. The line is then registered with NumberManager and auto-reply is
      // ensured before choosing between LoginRunnable, when there is no active number, and
      // AccountSyncRunnable.
      this.syncing = true;
      NumberManager.getInstance().addNumber(this, this.accountNumber);
      AppPreferences.getInstance().ensureAutoReplyForAccount(this.accountNumber);
      if (NumberManager.getInstance().getActiveNumber() == null) {
         SerialWorkerThread.post(new LoginRunnable(this));
      } else {
         SerialWorkerThread.post(new AccountSyncRunnable(this));
      }
   }

   public final void logout(boolean keepLine) {
      // keepLine false marks the line as transitioning and removes its number further down; true
      // keeps the number registered.
      this.transitioning = !keepLine;
      String token = this.psnToken;
      if (token != null) {
         // The auth token is read before psnToken is cleared. Clearing at once means a second
         // logout queues no second expiry and instead posts AuthenticationStatusEvent(4) directly.
         String authToken = this.getAuthToken();
         SerialWorkerThread.post(new ExpireTokenTask(this, token, authToken));
         this.psnToken = null;
      } else {
         Line2App.postEvent(new AuthenticationStatusEvent(4, this.accountNumber));
      }

      int sdkVersion = Build.VERSION.SDK_INT;
      Intent intent = new Intent(Line2App.getInstance(), VoicemailService.class);
      Line2App.getInstance().stopService(intent);
      // Notification channel groups exist only from API 26. The group id here is the account
      // number.
      if (sdkVersion >= 26) {
         ((NotificationManager) Line2App.getInstance().getSystemService("notification")).deleteNotificationChannelGroup(this.accountNumber);
      }

      if (!keepLine) {
         NumberManager.getInstance().removeNumber(this.accountNumber);
      }

      // The softphone logout happens only if the softphone was logged in for this line.
      if (this.softphoneLoggedIn) {
         CallManager.getInstance().logoutNumberFromSoftphone(this.accountNumber);
      }
   }

   public final void startPolling() {
      // When upgradeNeeded is false, nothing is queued.
      if (this.upgradeNeeded) {
         SerialWorkerThread.enqueue(this.refreshTask);
      }
   }

   public final void stopPolling() {
      // Enqueues the shared reloadTask, which was built once in the constructor.
      SerialWorkerThread.enqueue(this.reloadTask);
   }

   public final void logCall(CallDetails details) {
      if (NumberManager.getInstance().getPlatform().callTimestampEnabled) {
         SerialWorkerThread.post(new ContactListLoader(0, this, details));
      }
   }

   public final void clearPsnToken() {
      this.psnToken = null;
   }

   public final void sendFaxRequest(String first, String second, String third, String fourth, String fifth, String sixth) {
      // The profile must be set, normally by applyAccountInfo, because the name is read before the
      // flag check. A null profile throws even when e911Enabled is off.
      String fullName = this.profile.firstName + " " + this.profile.lastName;
      if (NumberManager.getInstance().getPlatform().e911Enabled) {
         SerialWorkerThread.post(new E911ProvisionTask(this, fullName, first, second, third, fourth, fifth, sixth));
      }
   }

   public final void sendMessage(String text, File attachment, String mimeType, AbstractList toNumbers) {
      // Example: empty text with a file but a null mimeType throws. Text "hi" with a file and a
      // null mimeType passes, and the file is still encoded below.
      boolean hasText = text != null && !text.isEmpty();
      boolean hasAttachment = attachment != null && mimeType != null;
      if (!hasText && !hasAttachment) {
         throw new IllegalArgumentException("You need to provide a message and/or an attachment");
      }

      if (toNumbers == null) {
         throw new NullPointerException("toNumbers can't be null");
      }

      if (toNumbers.isEmpty()) {
         throw new IllegalArgumentException("Must provide at least one destination number");
      }

      LinkedList numbers = new LinkedList<>();
      ListIterator iterator = toNumbers.listIterator();

      while (iterator.hasNext()) {
         // Each recipient must be a PhoneNumber. The Line2 platform gets normalized digits and any
         // other platform gets E.164; the platform is checked again for every element.
         numbers.add(NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2 ? ((PhoneNumber) iterator.next()).getNormalizedDigits() : ((PhoneNumber) iterator.next()).getE164Number());
      }

      String encodedAttachment;
      if (attachment != null) {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         // Flags 0 is Base64.DEFAULT, which adds line breaks to the encoded text.
         Base64OutputStream base64Output = new Base64OutputStream(output, 0);

         try {
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(attachment));
            byte[] buffer = new byte[8192];

            while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }

               base64Output.write(buffer, 0, read);
            }

            input.close();
            // Closing the base64 stream writes its final padding, so toString has to come after
            // close.
            base64Output.close();
            encodedAttachment = output.toString("UTF-8");
         } catch (Exception e) {
            FileLogger.logException("Error converting attachment to base64", e);
            LaxResponse error = new LaxResponse("Client is unable to convert attachment to base64");
            // On a read or encode failure the send is abandoned: MessageSendFailedEvent is posted
            // and no send task is queued.
            Line2App.postEvent(new MessageSendFailedEvent(error));
            return;
         }
      } else {
         encodedAttachment = null;
      }

      String fileName = attachment != null ? attachment.getName() : null;
      SerialWorkerThread.post(new SendMessageRunnable(this, text, numbers, encodedAttachment, fileName, mimeType, toNumbers, attachment));
   }

   public final void setAnnouncement(String first, String second, String third) {
      SerialWorkerThread.post(new ConversationCreateTask(this, first, second, third));
   }

   public final void setCallWaiting(boolean enabled) {
      if (NumberManager.getInstance().getPlatform().callForwardingEnabled) {
         SerialWorkerThread.post(new LoadForwardingNumbersTask(this, enabled));
      }
   }

   public final void updateCallerName(String first, String second, String third, String fourth, String fifth, String sixth) {
      // Like sendFaxRequest, this needs a non-null profile to build the full name, but it has no
      // platform flag check.
      String fullName = this.profile.firstName + " " + this.profile.lastName;
      SerialWorkerThread.post(new ValidateE911AddressTask(this, fullName, first, second, third, fourth, fifth, sixth));
   }

   public final void setCallerIdBlocking(String value, boolean enabled) {
      if (NumberManager.getInstance().getPlatform().dataVoiceSwitchEnabled) {
         // The device's Android id is passed along with the value and the enabled state.
         String deviceId = AppKeyProvider.getAndroidId(Line2App.getInstance());
         SerialWorkerThread.post(new AccountSwitchTask(this, enabled, deviceId, value));
      }
   }

   public final void setCallScreening(Boolean enabled) {
      // A null Boolean is rejected so that only true or false is queued. setForwardingEnabled and
      // setDndEnabled follow the same rule.
      if (enabled == null) {
         throw new IllegalArgumentException("You can only enable or disable call screening");
      } else {
         SerialWorkerThread.post(new ResultUpdateTask(this, enabled, 0));
      }
   }

   public final void setForwardingEnabled(Boolean enabled) {
      if (enabled == null) {
         throw new IllegalArgumentException("You can only enable or disable forwarding");
      } else {
         SerialWorkerThread.post(new ConnectionCheckTask(this, enabled));
      }
   }

   public final void setDndEnabled(Boolean enabled) {
      if (enabled == null) {
         throw new IllegalArgumentException("You can only enable or disable DND");
      } else {
         SerialWorkerThread.post(new AccountSwitchTask2(this, enabled));
      }
   }

   public final void setOnlineStatus(boolean online) {
      SerialWorkerThread.post(new AccountCheckTask(this, online));
   }

   public final void updatePsnToken(String token) {
      // Example: with psnToken null, a token "x" differs and is queued, but if psnToken already
      // equals "x", nothing is queued. A null token throws NullPointerException. This method does
      // not assign psnToken itself.
      if (!token.equals(this.psnToken)) {
         FileLogger.logDebug("PSN token has changed or has not been set.  Setting PSN token...");
         SerialWorkerThread.post(new AccountActivationTask(this, token));
      }
   }

   public final void updateForwardingRule(long id, String value) {
      SerialWorkerThread.post(new MessageUpdateTask3(this, id, value));
   }

   public final void updateMessage(long id, String first, String second) {
      SerialWorkerThread.post(new NumberStatusTask(this, first, id, second));
   }

   public final void addForwardingNumber(PhoneNumber number, long id) {
      // A null number, or one whose normalized digits are empty, throws IllegalArgumentException.
      if (number != null && number.getNormalizedDigits().length() != 0) {
         SerialWorkerThread.post(new ContactRecordTask(this, number, id));
      } else {
         throw new IllegalArgumentException("Must provide a telephone number");
      }
   }

   public final void setContactsBehavior(Account.CallHandlingBehavior behavior) {
      // The field is set to Unknown rather than to the requested behavior, and listeners are told
      // at once. applyCallHandlingRule is the method here that stores a rule's action in the
      // field. The map keys match what that method reads. When callScreeningEnabled is off, the
      // field still becomes Unknown and nothing is sent.
      Account.CallHandlingBehavior unknown = Account.CallHandlingBehavior.Unknown;
      if (behavior == unknown) {
         throw new IllegalArgumentException("Invalid behavior");
      } else {
         this.contactsBehavior = unknown;
         Line2App.postEvent(new CallHandlingChangedEvent());
         HashMap<String, String> rule = new HashMap<>();
         rule.put("contactGroup", "Contacts");
         rule.put("action", behavior.value);
         this.pushCallHandling(rule);
      }
   }

   /**
    * Only "email" goes into the field map; the email is also passed on to the task on its own.
    */
   public final void setEmailAddress(String email, String first, String second) {
      HashMap<String, String> fields = new HashMap<>();
      fields.put("email", email);
      SerialWorkerThread.post(new AccountLoginTask(this, fields, first, second, email));
   }

   public final void setEmailOptIn(String first, String second, String third) {
      SerialWorkerThread.post(new PurchaseVerifyTask(this, first, second, third));
   }

   /**
    * The same AccountLoginTask as setEmailAddress, here with the first and last name as the
    * fields.
    */
   public final void setName(String firstName, String lastName, String value) {
      HashMap<String, String> fields = new HashMap<>();
      fields.put("firstName", firstName);
      fields.put("lastName", lastName);
      SerialWorkerThread.post(new AccountLoginTask(this, fields, value, firstName, lastName));
   }

   public final void setCallerId(String first, String second) {
      SerialWorkerThread.post(new ConversationCreateTask(this, null, first, second));
   }

   public final void setDndState(FeatureState state) {
      // Same pattern as the behavior setters: dndState becomes Unknown and
      // MessageForwardingEvent(Unknown) is posted before the task carrying the requested state is
      // queued.
      FeatureState unknown = FeatureState.Unknown;
      if (state == unknown) {
         throw new IllegalArgumentException("You can only enable or disable DND");
      } else {
         this.dndState = unknown;
         Line2App.postEvent(new MessageForwardingEvent(unknown));
         SerialWorkerThread.post(new BackgroundTask(this, state, 0));
      }
   }

   public final void setNoCallerIdBehavior(Account.CallHandlingBehavior behavior) {
      // Same as setContactsBehavior, for the "No Caller ID" group.
      Account.CallHandlingBehavior unknown = Account.CallHandlingBehavior.Unknown;
      if (behavior == unknown) {
         throw new IllegalArgumentException("Invalid behavior");
      } else {
         this.noCallerIdBehavior = unknown;
         Line2App.postEvent(new CallHandlingChangedEvent());
         HashMap<String, String> rule = new HashMap<>();
         rule.put("contactGroup", "No Caller ID");
         rule.put("action", behavior.value);
         this.pushCallHandling(rule);
      }
   }

   public final void setNotInContactsBehavior(Account.CallHandlingBehavior behavior) {
      // Same as setContactsBehavior, for the "Not In Contacts" group.
      Account.CallHandlingBehavior unknown = Account.CallHandlingBehavior.Unknown;
      if (behavior == unknown) {
         throw new IllegalArgumentException("Invalid behavior");
      } else {
         this.notInContactsBehavior = unknown;
         Line2App.postEvent(new CallHandlingChangedEvent());
         HashMap<String, String> rule = new HashMap<>();
         rule.put("contactGroup", "Not In Contacts");
         rule.put("action", behavior.value);
         this.pushCallHandling(rule);
      }
   }

   public final void setVipBehavior(Account.CallHandlingBehavior behavior) {
      // Same as setContactsBehavior, for the "VIP" group.
      Account.CallHandlingBehavior unknown = Account.CallHandlingBehavior.Unknown;
      if (behavior == unknown) {
         throw new IllegalArgumentException("Invalid behavior");
      } else {
         this.vipBehavior = unknown;
         Line2App.postEvent(new CallHandlingChangedEvent());
         HashMap<String, String> rule = new HashMap<>();
         rule.put("contactGroup", "VIP");
         rule.put("action", behavior.value);
         this.pushCallHandling(rule);
      }
   }

   public final void setLineColor(ContactColor color, boolean upload) {
      // The color must be non-null. It is always saved locally, uploaded only on request, and
      // AccountColorChangedEvent is posted in both cases.
      this.lineColor = color;
      AppPreferences.getInstance().setLineColor(this.accountNumber, color.hexColor);
      if (upload) {
         SerialWorkerThread.post(new MessageActionTask(this, color, 0));
      }

      Line2App.postEvent(new AccountColorChangedEvent());
   }

   public final void setLineNickname(String nickname, boolean upload) {
      // The nickname is neither saved to preferences nor announced by an event. With upload, a
      // TaskRunnable is queued.
      this.lineNickname = nickname;
      if (upload) {
         SerialWorkerThread.post(new TaskRunnable(this, 0));
      }
   }

   public final void syncSettings() {
      // Exactly one of two tasks is queued, chosen by smsForwardingEnabled.
      if (NumberManager.getInstance().getPlatform().smsForwardingEnabled) {
         SerialWorkerThread.post(new AccountSettingsRunnable(this));
      } else {
         SerialWorkerThread.post(new AudioPermissionRequester(this, 0));
      }
   }

   public final void reloadAccount() {
      SerialWorkerThread.post(new LoadAccountRunnable(this));
   }

   public final void reloadConversations() {
      SerialWorkerThread.post(new CallbackRunnable(this, 0));
   }

   public final void refreshCallHandling() {
      // Queued only when callScreeningEnabled is on.
      if (NumberManager.getInstance().getPlatform().callScreeningEnabled) {
         SerialWorkerThread.post(new PermissionRequestTask3(this, 0));
      }
   }

   public final void refreshCallerIdCache() {
      if (NumberManager.getInstance().getPlatform().dataVoiceSwitchEnabled) {
         // The task receives the Android id and the line number joined by ":".
         String key = AppKeyProvider.getAndroidId(Line2App.getInstance()) + ":" + this.accountNumber;
         SerialWorkerThread.post(new CallForwardingStatusTask(this, key, 0));
      }
   }

   public final void refreshCallerIdState() {
      if (NumberManager.getInstance().getPlatform().callScreeningEnabled) {
         SerialWorkerThread.post(new DaytimeRulesLoader(this));
      }
   }

   public final void refreshCallLog() {
      SerialWorkerThread.post(new RecordsPageLoader(this));
   }

   public final void refreshGreetings() {
      SerialWorkerThread.post(new GreetingsLoadTask(this, 0));
      if (NumberManager.getInstance().getPlatform().e911Enabled) {
         SerialWorkerThread.post(new ConditionalRefreshTask(this));
      }
   }

   public final void refreshProductInfo() {
      // The brand config is loaded lazily from NumberManager's color id. Product loading is queued
      // only when the brand supports purchases and the platform source is Line2.
      if (this.product == null) {
         String brandName = BrandCodes.toName(NumberManager.getInstance().getColorId());
         this.product = AppPreferences.loadBrandConfig(brandName);
      }

      if (this.product.supportsPurchases() && NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
         SerialWorkerThread.post(new LoadProductsTask(this));
      }
   }

   public final void refreshRouting() {
      // Same task class as refreshCallHandling, but enqueued instead of posted, and gated on
      // callForwardingEnabled instead of callScreeningEnabled.
      if (NumberManager.getInstance().getPlatform().callForwardingEnabled) {
         SerialWorkerThread.enqueue(new PermissionRequestTask3(this, 0));
      }
   }

   public final void loadProductInfo() {
      // Same lazy load and the same gate as refreshProductInfo, but queues a DispatchRunnable.
      if (this.product == null) {
         String brandName = BrandCodes.toName(NumberManager.getInstance().getColorId());
         this.product = AppPreferences.loadBrandConfig(brandName);
      }

      if (this.product.supportsPurchases() && NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
         SerialWorkerThread.post(new DispatchRunnable(this, 0));
      }
   }

   private void pushCallHandling(HashMap rule) {
      // Every behavior setter reaches the server only through this method, so when
      // callScreeningEnabled is off their changes stay local.
      if (NumberManager.getInstance().getPlatform().callScreeningEnabled) {
         SerialWorkerThread.post(new CallHandlingUpdateRunnable(this, rule));
      }
   }

   /**
    * What the server does with a call from a caller group: the value is the rule's "action".
    * Parcels carry the ordinal (CallHandlingBehaviorCreator).
    */
   public enum CallHandlingBehavior implements Parcelable {
      /**
       * The ordinal is what goes into parcels, so reordering or inserting constants changes what
       * existing parcels decode to.
       */
      Unknown("unknown"),
      AnnounceCaller("announce"),
      SendToVoicemail("voicemail"),
      DontScreen("ring");

      public static final Parcelable.Creator CREATOR = new CallHandlingBehaviorCreator();
      public final String value;

      CallHandlingBehavior(String value) {
         this.value = value;
      }

      public static CallHandlingBehavior fromValue(String value) {
         // The match ignores case, so "VOICEMAIL" gives SendToVoicemail. A null or unmatched value
         // gives Unknown.
         for (CallHandlingBehavior behavior : values()) {
            if (behavior.value.equalsIgnoreCase(value)) {
               return behavior;
            }
         }
         return Unknown;
      }

      public static CallHandlingBehavior fromString(String value) {
         return fromValue(value);
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
         out.writeInt(ordinal());
      }
   }
}
