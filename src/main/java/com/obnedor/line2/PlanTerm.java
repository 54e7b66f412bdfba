/*
 * Maps billing terms to their server codes; of turns a stored int back into a term.
 */
package com.obnedor.line2;

/**
 * The billing term of a line's plan as the server names it ("planType"); a line keeps it as the
 * int ordinal() + 1 (4 is monthly, 6 is yearly).
 */
public enum PlanTerm {
    None("none"),
    Free("free"),
    Trial("trial"),
    Monthly("monthly"),
    HalfYear("6month"),
    Yearly("1year");

    public final String code;

    PlanTerm(String code) {
        this.code = code;
    }

    /** The term of an int plan type (1 to 6). */
    public static PlanTerm of(int type) {
        // of(4) reads index 3, which is Monthly; 0 or 7 throws ArrayIndexOutOfBoundsException.
        return values()[type - 1];
    }
}
