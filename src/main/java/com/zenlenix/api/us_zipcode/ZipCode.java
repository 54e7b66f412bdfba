package com.zenlenix.api.us_zipcode;

import java.io.Serializable;

/**
 * One ZIP code entry of a lookup Result.
 */
public class ZipCode implements Serializable {
}
