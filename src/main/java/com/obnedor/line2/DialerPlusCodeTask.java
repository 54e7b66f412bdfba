package com.obnedor.line2;

/**
 * Replaces the '0' just before the cursor with '+' and rebuilds the formatted number and the digit
 * buffer.
 */
final class DialerPlusCodeTask implements Runnable {
    final DialerRefreshTask owner;

    @Override
    public final void run() {
        String value = this.owner.dialer.inputField.getText().toString();
        StringBuilder editor = new StringBuilder(value);
        int selectionEnd = this.owner.dialer.inputField.getSelectionEnd();

        // Replace a trailing '0' before the cursor with '+' and reformat the number
        if (selectionEnd > 0 && value.charAt(selectionEnd - 1) == '0') {
            editor.replace(selectionEnd - 1, selectionEnd, "+");
            this.owner.dialer.formattedNumber = "";
            // The formatter is reset and fed every character again, so formattedNumber ends up
            // holding the result for the whole string.
            this.owner.dialer.formatter.clear();
            int count = editor.length();
            for (int i = 0; i < count; i++) {
                this.owner.dialer.formattedNumber = this.owner.dialer.formatter.inputDigit(editor.charAt(i));
            }
            this.owner.dialer.inputField.getText().replace(selectionEnd - 1, selectionEnd, "+");
            // The buffer is built from editor, the text after the replacement, with
            // separators and spaces removed; for example "(+) 12-3" becomes "+123".
            String processedValue = editor.toString().replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "");
            processedValue = processedValue.replaceAll("\\s", "").trim();
            this.owner.dialer.inputBuffer.setLength(0);
            this.owner.dialer.inputBuffer.append(processedValue);
        }
    }

    DialerPlusCodeTask(DialerRefreshTask owner) {
        this.owner = owner;
    }
}
