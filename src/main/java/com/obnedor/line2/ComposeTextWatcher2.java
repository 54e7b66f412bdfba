/*
 * Watches compose text input. A trailing comma commits the typed entry as a recipient; otherwise
 * the send button is refreshed. When CallStateChecker is enabled, text of two or more characters
 * starts a background lookup for the recipient adapter.
 */
package com.obnedor.line2;

import android.text.Editable;
import android.text.TextWatcher;

import app.support.CallStateChecker;

final class ComposeTextWatcher2 implements TextWatcher {
   final ComposeMessageFragment fragment;

   @Override
   public final void afterTextChanged(Editable editable) {
      if (editable.length() > 0) {
         // Returning on a comma skips the lookup step, so suggestions are not updated for that
         // edit.
         if (editable.charAt(editable.length() - 1) == ',') {
            fragment.addPendingRecipient();
            return;
         }

         ComposeMessageFragment.updateSendButtonForPendingRecipient(fragment);
      } else {
         ComposeMessageFragment.refreshSendButton(fragment);
      }

      if (CallStateChecker.isEnabled()) {
         ComposeRecipientAdapter recipientAdapter = fragment.recipientAdapter;
         // Text shorter than two characters, including empty text, clears the adapter's list on
         // the main thread instead of querying.
         if (editable.length() < 2) {
            Line2App.postToMain(new ListClearRunnable(recipientAdapter));
            return;
         }

         Line2App.postToBackground(new DispatchTask(0, recipientAdapter, editable));
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
   }

   @Override
   public final void onTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
   }

   ComposeTextWatcher2(ComposeMessageFragment fragment) {
      this.fragment = fragment;
   }
}
