/*
 * Class with no fields or methods of its own.
 */
package com.obnedor.line2.telephone;

public final class EmptyHolder {
}
