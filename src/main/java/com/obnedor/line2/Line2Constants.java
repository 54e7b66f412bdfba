/*
 * Empty holder class; only code in this package can construct it.
 */
package com.obnedor.line2;

public final class Line2Constants {
    Line2Constants() {
    }
}
