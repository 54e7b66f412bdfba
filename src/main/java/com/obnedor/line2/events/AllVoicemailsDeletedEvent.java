package com.obnedor.line2.events;

/**
 * Posted when all voicemails were deleted.
 */
public final class AllVoicemailsDeletedEvent {
}
