package com.ralrarex.approovsdk;

/**
 * Approov Listener.
 */
public interface ApproovListener {
}
