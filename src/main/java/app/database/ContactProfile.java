/*
 * Holds a person's phone numbers, name, email, location, company and SMS status details in final
 * fields. The constructor derives displayName from the two name parts, and toString renders every
 * field on its own line. Nothing is validated, so any field may be null.
 */
package app.database;

import androidx.annotation.NonNull;

import com.obnedor.line2.util.PhoneNumber;

public final class ContactProfile {
    public final PhoneNumber telephoneNumber;
    public final String firstName;
    public final String lastName;
    public final String email;
    public final Boolean emailVerified;
    public final PhoneNumber mobilePhone;
    public final String city;
    public final String state;
    public final String country;
    public final String company;
    // First and last name, shown for a line that has no nickname.
    public final String displayName;
    public final String smsStatus;
    public final Boolean tenDlcSmsRestrict;
    public final String tenDlcText;
    public final String tenDlcHyperLinkText;
    public final String tenDlcHyperLinkUrl;

    /**
     * Argument order differs from field order: city, state, country and company come last, after
     * the smsStatus and tenDlc values, so callers must pass them in that position.
     */
    public ContactProfile(PhoneNumber telephoneNumber, String firstName, String lastName, String email,
                   Boolean emailVerified, PhoneNumber mobilePhone,String smsStatus,
                   Boolean tenDlcSmsRestrict,String tenDlcText,String tenDlcHyperLinkText,
                   String tenDlcHyperLinkUrl, String city, String state, String country, String company)
    {
        this.telephoneNumber = telephoneNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.emailVerified = emailVerified;
        this.mobilePhone = mobilePhone;
        this.smsStatus = smsStatus;
        this.tenDlcSmsRestrict = tenDlcSmsRestrict;
        this.tenDlcText = tenDlcText;
        this.tenDlcHyperLinkText = tenDlcHyperLinkText;
        this.tenDlcHyperLinkUrl = tenDlcHyperLinkUrl;
        this.city = city;
        this.state = state;
        this.country = country;
        this.company = company;
        // Joining with a space and trimming drops the gap when a part is empty: "Ann" and "" give
        // "Ann", and "" and "" give "". A null part is joined as the text null, for example null
        // and "Lee" give "null Lee".
        this.displayName = (firstName + " " + lastName).trim();
    }
    @NonNull
    @Override
    public String toString() {
        return "telephoneNumber: " + (telephoneNumber == null ? "<none>" : telephoneNumber.getE164Number()) +
                '\n' +
                "firstName: " + firstName +
                '\n' +
                "lastName: " + lastName +
                '\n' +
                "email: " + email +
                '\n' +
                "isEmailVerified: " + emailVerified +
                '\n' +
                "mobilePhone: " + (mobilePhone == null ? "<none>" : mobilePhone.getE164Number()) +
                '\n' +
                "smsStatus: " + smsStatus +
                '\n' +
                "tenDlcSmsRestrict: " + tenDlcSmsRestrict +
                '\n' +
                "tenDlcText: " + tenDlcText +
                '\n' +
                "tenDlcHyperLinkText: " + tenDlcHyperLinkText +
                '\n' +
                "tenDlcHyperLinkUrl: " + tenDlcHyperLinkUrl +
                '\n' +
                "city: " + city +
                '\n' +
                "state: " + state +
                '\n' +
                "country: " + country +
                '\n' +
                "company: " + company;
    }
}
