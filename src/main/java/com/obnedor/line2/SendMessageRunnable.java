package com.obnedor.line2;

import android.support.v4.media.h_2;

import java.io.File;
import java.util.AbstractList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import analytics.MessageStats;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.RatePrompt;
import app.database.AppPreferences;
import app.database.ComposeDraft;
import app.database.Message2;
import event.MessageReceivedEvent;
import event.MessageSendFailedEvent;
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
		LaxResponse response = owner.client.sendMessage(address, recipients, messageText, subject, senderName).execute();
		if (response.isSuccess()) {
			SyncManager.getInstance().playConnectTone();
			JSONObject json = response.getJson();
			Message2 message = new Message2(json.optLong("id"), address, new PhoneNumber(owner.accountNumber), attachments, json.optLong("timestamp"), false, null, senderName, subject);
			if (attachmentFile != null) {
				File attachmentsDir = message.getAttachmentFile().getParentFile();
				if (!attachmentsDir.exists()) {
					if (!attachmentsDir.mkdirs()) {
						FileLogger.logVerbose(h_2.d("ERROR Unable to create attachments directory: ").append(attachmentsDir.getAbsolutePath()).toString());
					}
				}
				if (!attachmentFile.renameTo(message.getAttachmentFile())) {
					FileLogger.logWarning(h_2.d("HEY!! Line2.sendMessage() failed to rename ").append(attachmentFile.getAbsolutePath()).append(" to ").append(message.getAttachmentFile().getAbsolutePath()).toString());
					FileLogger.logWarning(attachmentFile.renameTo(message.getAttachmentFile()) ? "\tI tried again and it worked this time!" : "\tAfter retrying, it still failed.");
				}
			}
			LinkedList messages = new LinkedList();
			messages.add(message);
			Account.access$3900(owner, messages);
			Line2App.postEvent(new MessageReceivedEvent(message));
			new ComposeDraft().clear(message.getAddress());
			MessageStats.recordMessageSent();
			RatePrompt.incrementLaunchCount();
		} else {
			Line2App.postEvent(new MessageSendFailedEvent(response));
		}
		if (AppPreferences.getInstance().getFirstSms()) {
			AppPreferences.getInstance().clearFirstSms();
		}
	}
}
