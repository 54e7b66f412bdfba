/*
 * Reordering or inserting constants would change the ordinals the softphone receives.
 */
package com.obnedor.line2.telephone;

/**
 * Network type handed to the softphone as its ordinal: 0 none, 1 Wi-Fi, 2 cellular.
 */
enum NetworkType {
    None,
    Wifi,
    Cellular
}
