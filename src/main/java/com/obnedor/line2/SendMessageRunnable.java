/*
 * Sends one message through the account's client. On success it builds the local Message2 from the
 * server's id and timestamp, moves any attachment file to that message's attachment path, files
 * the message into a conversation and posts MessageReceivedEvent. A failure posts
 * MessageSendFailedEvent with the response instead. The first-SMS flag is cleared in both cases.
 */
package com.obnedor.line2;


import java.io.File;
import java.util.AbstractList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.RatePrompt;
import app.database.AppPreferences;
import app.database.ComposeDraft;
import app.database.Message2;
import com.obnedor.line2.events.MessageReceivedEvent;
import com.obnedor.line2.events.MessageSendFailedEvent;
import app.api.LaxResponse;

final class SendMessageRunnable implements Runnable {
	final Account owner;
	final String address;
	final List recipients;

	final String messageText;
	final String subject;
	final String senderName;
	final List attachments;
	final File attachmentFile;

	SendMessageRunnable(Account owner, String address, LinkedList recipients, String messageText, String subject, String senderName, AbstractList attachments, File attachmentFile) {
		this.owner = owner;
		this.address = address;
		this.recipients = recipients;
		this.messageText = messageText;
		this.subject = subject;
		this.senderName = senderName;
		this.attachments = attachments;
		this.attachmentFile = attachmentFile;
	}

	@Override
	public final void run() {
		// attachments and attachmentFile are not sent in this call; they are used only to build
		// the local record.
		LaxResponse response = owner.client.sendMessage(address, recipients, messageText, subject, senderName).send();
		if (response.isSuccess()) {
			CallSoundManager.getInstance().playConnectTone();
			JSONObject json = response.getJson();
			// optLong gives 0 when the response omits id or timestamp.
			Message2 message = new Message2(json.optLong("id"), address, new PhoneNumber(owner.accountNumber), attachments, json.optLong("timestamp"), false, null, senderName, subject);
			if (attachmentFile != null) {
				File attachmentsDir = message.getAttachmentFile().getParentFile();
				if (!attachmentsDir.exists()) {
					// A failure to create the directory is only logged, and the rename below will
					// then fail as well.
					if (!attachmentsDir.mkdirs()) {
						FileLogger.logVerbose("ERROR Unable to create attachments directory: " + attachmentsDir.getAbsolutePath());
					}
				}
				if (!attachmentFile.renameTo(message.getAttachmentFile())) {
					FileLogger.logWarning("HEY!! Line2.sendMessage() failed to rename " + attachmentFile.getAbsolutePath() + " to " + message.getAttachmentFile().getAbsolutePath());
					// The second rename attempt runs inside this log call, so removing the line
					// also removes the retry.
					FileLogger.logWarning(attachmentFile.renameTo(message.getAttachmentFile()) ? "\tI tried again and it worked this time!" : "\tAfter retrying, it still failed.");
				}
			}
			LinkedList messages = new LinkedList();
			messages.add(message);
			// The message is wrapped in a one-element list because the assignment call takes a
			// batch.
			Account.assignConversationsSilently(owner, messages);
			Line2App.postEvent(new MessageReceivedEvent(message));
			new ComposeDraft().saveDraft(message.getConversationId());
			Analytics2.logMessageSent();
			RatePrompt.incrementLaunchCount();
		} else {
			Line2App.postEvent(new MessageSendFailedEvent(response));
		}
		if (AppPreferences.getInstance().getFirstSms()) {
			AppPreferences.getInstance().clearFirstSms();
		}
	}
}
