/*
 * Reformats a phone number in an EditText as the user types, using libphonenumber's
 * AsYouTypeFormatter for the default country. afterTextChanged strips punctuation, replays every
 * digit into the formatter, writes the result back and shifts the cursor by the change in length.
 * beforeTextChanged turns formatting off for one pass when a deletion removes only separators.
 */
package com.obnedor.line2.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneNumberFormatWatcher implements TextWatcher {
   /**
    * Guards against re-entry, since setText below fires afterTextChanged again on this watcher.
    */
   private boolean formatting = false;
   private EditText editText;
   protected boolean enabled;
   private AsYouTypeFormatter formatter;

   public PhoneNumberFormatWatcher(EditText editText) {
      this.enabled = true;
      this.editText = editText;
      this.formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(PhoneNumber.defaultCountryIso);
   }

   @Override
   public void afterTextChanged(Editable editable) {
      if (this.enabled && !this.formatting) {
         int cursorPosition = this.editText.getSelectionStart();
         if (cursorPosition > 0) {
            String formatted = "";
            String input = editable.toString();
            int inputLength = input.length();
            String toAppend = null;
            // Only text before the first comma is formatted; everything after it is kept verbatim
            // and re-appended.
            if (input.contains(",")) {
               String[] parts = input.split(",", 2);
               if (parts.length > 0) {
                  input = parts[0];
                  if (parts.length > 1) {
                     toAppend = parts[1];
                  } else {
                     toAppend = "";
                  }
               }
            }

            input = input.replaceAll("-", "")
                  .replaceAll("\\(", "")
                  .replaceAll("\\)", "")
                  .replaceAll("\\s", "")
                  .trim();
            // The formatter returns the whole number formatted so far after each character
            for (int x = 0; x < input.length(); ++x) {
               formatted = this.formatter.inputDigit(input.charAt(x));
            }

            if (toAppend != null) {
               formatted = formatted + "," + toAppend;
            }

            // Shifts the cursor by the length change, e.g. cursor 10 in a 10-character input
            // formatted to 14 characters lands at 14; negative results clamp to 0.
            int cursor = cursorPosition - (inputLength - formatted.length());
            cursor = cursor < 0 ? 0 : cursor;

            this.formatting = true;
            this.enabled = false;
            this.editText.setText(formatted);
            this.editText.setSelection(cursor);
            this.formatting = false;
            this.enabled = true;
            // Cleared after each pass so the next pass replays all digits from scratch.
            this.formatter.clear();
         }
      }

      // Always re-enabled, so a disable from beforeTextChanged covers only the one change that
      // follows it.
      this.enabled = true;
   }

   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      String text = sequence.subSequence(start, start + count).toString();
      // after is 0 for a pure deletion; if the removed text has no digits, reformatting would just
      // restore the deleted separator, so the next pass is skipped.
      if (after == 0 && (text.trim().isEmpty() || text.replaceAll("[\\D]", "").length() == 0)) {
         this.enabled = false;
      }
   }

   @Override
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
