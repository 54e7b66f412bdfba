/*
 * A mutable holder with public fields and no logic, so nothing is validated or copied on the way
 * in. Each sign-up step writes what it gathered, and later steps read it back. Unset strings stay
 * null and unset positions stay 0 until a step assigns them.
 */
package com.obnedor.line2.signup;

/**
 * What the sign-up steps collected so far, kept for the steps that follow: the business form
 * values, the verified identifier, the 10DLC flow and the E911 address, and the older number-pick
 * flow's name, billing, promo and lock values.
 */
public final class SignUpInfo {
    public String signUpIdentifier;
    public String countryCode;
    public String flowType;
    public String tenDlcType;
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public int businessTypePosition;
    public int businessSubtypePosition;
    public String businessTypeOther;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zipCode;
    public String country;

    public String first;
    public String last;
    public String billing;
    public String shipping;
    public String billingCode;
    public String webSiteName;
    public String promoCode;
    public String captcha;
    public String challenge;
    public String spintax;
    public String preSpintax;
    public String planType;
    public String lockId;
    public String lockedNumber;
}
