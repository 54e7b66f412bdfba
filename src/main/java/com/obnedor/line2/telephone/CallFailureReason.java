/*
 * Reasons a call attempt failed; PhoneCall reports None when none was recorded.
 */
package com.obnedor.line2.telephone;

public enum CallFailureReason {
    None,
    InvalidNumber,
    NoCallMethodsAvailable,
    DialThroughRequestFailed,
    NumberNotFound,
    PriorityTooLow,
    AccountInUse,
}
