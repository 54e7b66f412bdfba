/*
 * Public final class in the telephone package that declares no members.
 */
package com.obnedor.line2.telephone;

public final class CallConstants {
}
