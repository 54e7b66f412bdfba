/*
 * Each constant pairs a check with a string resource for its failure message; matches picks the
 * check by switching on the constant, and EmailAddress falls to the default branch.
 */
package com.obnedor.line2.util;

import android.util.Patterns;

import com.obnedor.line2.R;

/**
 * The rules a password, user name or e-mail entry is checked against, each with the message shown
 * when the entry breaks it.
 */
public enum PasswordRule {
    AsciiOnly(2131820623),
    ContainsOneLetterAndNumber(R.string.password_rule_letter_and_number),
    SixToTenChar(R.string.password_rule_six_to_ten_char),
    ContainsOneAlphaNumericChar(R.string.password_rule_alphanumeric_char),
    TwentyCharMax(R.string.password_rule_twenty_char_max),
    SixToTwentyChar(R.string.password_rule_six_to_twenty_char),
    EmailAddress(R.string.email_invalid_message);

    public final int messageResId;

    PasswordRule(int messageResId) {
        this.messageResId = messageResId;
    }

    /** True when the value keeps this rule. */
    public final boolean matches(String value) {
        switch (this) {
            case AsciiOnly:
                // String.matches needs the whole value to fit, hence the .* around the
                // single-character tests below; an empty value passes this rule, and a null one
                // throws.
                return value.matches("\\p{ASCII}*");
            case ContainsOneLetterAndNumber:
                // \p{Alpha} covers ASCII letters only, so "abc123" passes but "é1" does not.
                return value.matches(".*\\p{Alpha}.*") && value.matches(".*\\d.*");
            case SixToTenChar:
                // Both bounds are inclusive: "abcdef" and a 10-character value pass, while 11
                // characters fail.
                return value.length() >= 6 && value.length() <= 10;
            case ContainsOneAlphaNumericChar:
                return value.matches(".*\\p{Alnum}.*");
            case TwentyCharMax:
                return value.length() <= 20;
            case SixToTwentyChar:
                return value.length() >= 6 && value.length() <= 20;
            default:
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
        }
    }
}
