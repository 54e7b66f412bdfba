package com.ralrarex.approovsdk;

/**
 * Holds no members, and the private constructor prevents instances.
 */
public final class ResourceIds
{
    private ResourceIds()
    {
        // Nothing to do.
    }
}
