package com.obnedor.line2.events;

/**
 * Posted when all messages were deleted.
 */
public final class AllMessagesDeletedEvent {
}
