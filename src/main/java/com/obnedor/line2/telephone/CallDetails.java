/*
 * Mutable holder for a caller's number, name, address and label text plus an integer kind. Every
 * field is a plain get/set pair with no checks: the strings start as null and kind starts at 0.
 */
package com.obnedor.line2.telephone;

public final class CallDetails {

    /**
     * Each text field stays null until its setter runs, and setters accept null, so readers must
     * handle null.
     */
    private String numberText = null;
    private String nameText = null;
    private String addressText = null;
    private String labelText = null;
    private int kind;

    public final String getAddressText() {
        return addressText;
    }

    public final String getLabelText() {
        return labelText;
    }

    public final String getNumberText() {
        return numberText;
    }

    public final String getNameText() {
        return nameText;
    }

    public final int getKind() {
        return kind;
    }

    public final void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public final void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public final void setNumberText(String numberText) {
        this.numberText = numberText;
    }

    public final void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }
}
