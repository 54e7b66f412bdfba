package com.ralrarex.approovsdk;

/**
 * Progression is Initial to Checked, or Updated to Checked once the config string is taken.
 */
enum ConfigState {
    Initial,    // Supplied configuration not yet checked
    Checked,    // Some routine has already checked for updates
    Updated,    // Updated config available, listeners have already been notified
}
