package com.ralrarex.approovsdk;

/**
 * Pairs a fetch status with the raw response bytes.
 */
class FetchData {
    private byte[] data;
    private Approov$TokenFetchStatus status;

    /**
     * The data array is stored as given, not copied.
     */
    FetchData(Approov$TokenFetchStatus fetchStatus, byte[] fetchData) {
        status = fetchStatus;
        data = fetchData;
    }

    /**
     * Gets the associated data.
     *
     * @return Byte representation of data.
     */
    byte[] getData() { return data; }

    /**
     * Gets the token fetch status.
     *
     * @return Approov status.
     */
    Approov$TokenFetchStatus getStatus() { return status; }
}
