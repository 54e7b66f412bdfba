package app.database;

/**
 * Provides functions for converting the in-memory call type constants
 * to/from the values stored in the call log.
 */
public class CallTypeMapper
{
    /**
     * Converts the call record value to a call type constant.
     *
     * @param type the call record type
     * @return the call type constant corresponding to the specified
     *         type value
     * @throws IllegalArgumentException if the specified call record type is
     *             invalid
     */
    public static int fromCallRecordValue(final int type)
    {
        // Returns the constant whose record value equals type; the mapping is the identity, so 2
        // gives 2. Values outside 1-3 throw.
        for (int callType : new int[] {1, 2, 3}) {
            if (toCallRecordValue(callType) == type) {
                return callType;
            }
        }
        throw new IllegalArgumentException(type + " is not a valid call record value.");
    }

    /**
     * Converts a call type constant to a call record value.
     *
     * @param type the call type constant.
     * @return the call record type corresponding to the specified call type constant
     */
    public static int toCallRecordValue(final int type)
    {
        if (type == 1) {
            return 1;
        }
        if (type == 2) {
            return 2;
        }
        if (type != 3) {
            // Any type other than 1-3 ends here with a NullPointerException.
            throw null;
        }
        return 3;
    }
}
