/*
 * Public interface in the telephone package that declares no methods.
 */
package com.obnedor.line2.telephone;

public interface ConferenceObserver {
}
