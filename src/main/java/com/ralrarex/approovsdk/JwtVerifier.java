package com.ralrarex.approovsdk;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for verifying EC JWTs.
 */
class JwtVerifier {
    /** Used for reporting errors in verifying JWTs. */
    private EventReporter reporter;
    /** Base64-url encoded header from the JWT */
    private String header;
    /** Base64-url encoded payload from the JWT */
    private String payload;
    /** Base64-url encoded signature from the JWT */
    private String signature;
    /** Raw payload bytes from the JWT */
    private byte[] payloadBytes;
    /** Raw signature bytes from the JWT */
    private byte[] signatureBytes;

    /**
     * Instantiates a JwtVerifier instance.
     *
     * @param reporter  Used for reporting errors.
     * @param jwt  JWT to verify.
     * @throws IllegalArgumentException if the jwt is so malformed that it can't be sensibly parsed.
     */
    JwtVerifier(EventReporter reporter, String jwt) throws IllegalArgumentException {
        String[] segments;

        this.reporter = reporter;

        // String.split drops trailing empty strings, so a JWT ending in "." yields two segments
        // and is rejected here; an empty middle segment still counts.
        segments = jwt.split("\\.");
        if (segments.length != 3) {
            throw new IllegalArgumentException("JWT not in three parts");
        }

        this.header = segments[0];
        this.payload = segments[1];
        this.signature = segments[2];

        // The header segment is kept encoded and never decoded, so a malformed header is only
        // caught when the signature check fails.
        this.payloadBytes = Base64Codec.decodeUrlSafe(this.payload);
        if (this.payloadBytes == null) {
            throw new IllegalArgumentException("JWT payload format error");
        }

        this.signatureBytes = Base64Codec.decodeUrlSafe(this.signature);
        if (this.signatureBytes == null) {
            throw new IllegalArgumentException("JWT signature format error");
        }
    }

    /**
     * Helper routine for ECDSA signature format conversions.
     *
     * @param data Bytes to consider.
     * @param first Index of first byte to consider.
     * @param last Index 1 past last byte to consider.
     * @return number of leading zero bytes.
     */
    private int leadingZeroCount(byte[] data, int first, int last) {
        int i;

        // Skip leading zeros
        i = 0;
        // The bound check comes first so an all-zero range stops at last instead of reading past
        // it.
        while ((first + i < last) && (data[first + i] == 0))
            i++;

        // If every byte in the range is zero, i equals last - first and this reads data[last], the
        // first byte of the next range or past the array end for S.
        if ((data[first + i] & 0xff) > 127)
            return i - 1;
        else
            return i;
    }

    /**
     * Parses the payload of the JWT.
     *
     * @return the parsed payload as a JSONObject, or null if parsing fails.
     */
    JSONObject parsePayload() {
        JSONObject jwtPayload;

        try {
            // Decodes with the platform default charset rather than explicitly as UTF-8.
            jwtPayload = new JSONObject(new String(payloadBytes));
        } catch (JSONException e) {
            this.reporter.report(LogEvent.DLE_CONFIG_PAYLOAD_NOT_JSON, e.toString());
            jwtPayload = null;
        }

        return jwtPayload;
    }

    /**
     * Verifies that the signature of the JWT matches the provided key.
     *
     * @param publicKey  DER/X509 encoding of an EC key that should be the public key
     *                   that corresponds to the private key that created the JWT signature.
     * @return true if the signature matches, otherwise false.
     */
    boolean verifySignature(byte[] publicKey) {
        X509EncodedKeySpec spec;
        ECPublicKey pubkey;

        try {
            spec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            pubkey = (ECPublicKey)keyFactory.generatePublic(spec);
        } catch (InvalidKeySpecException e) {
            this.reporter.report(LogEvent.DLE_CONFIG_INVALID_KEY_SPEC, e.toString());
            return false;
        } catch (NoSuchAlgorithmException e) {
            this.reporter.report(LogEvent.DLE_CONFIG_NO_SUCH_ALGO, e.toString());
            return false;
        }

        // Encode the header and payload
        byte[] headerAndPayload;
        // The signing input is the encoded header and payload exactly as received, joined by a
        // dot; re-encoding either would change the bytes and fail verification.
        headerAndPayload = String.format("%s.%s", this.header, this.payload).getBytes(Charset.forName("UTF-8"));

        // Encode the signature in DER format.
        //
        // The JOSE signature is the 64 byte concatenation of R and S, while
        // Java's signature checking code expects DER.
        byte[] derSignature;
        // Decodes again rather than reusing signatureBytes; the constructor already rejected a
        // null result, so this is never null.
        byte[] decodedSignature = Base64Codec.decodeUrlSafe(this.signature);

        // Only a 64-byte R||S pair is handled, which matches a 32-byte curve such as P-256; other
        // lengths are rejected below.
        if (decodedSignature.length==64) {
            // need to convert R and S values into DER format
            int posRzeros = leadingZeroCount(decodedSignature, 0 , 32);
            int posSzeros = leadingZeroCount(decodedSignature, 32, decodedSignature.length);
            int derSigValueRlen = 32 - posRzeros;
            int derSigValueSlen = 32 - posSzeros;
            // Each INTEGER adds a 2-byte tag and length. Example: R with no leading zeros and high
            // bit set gives 33 bytes, S with one leading zero gives 31, so 2+33+2+31 = 68.
            int seqValueLen = 2 + derSigValueRlen + 2 + derSigValueSlen;
            // At most 2+33+2+33 = 70, so with 64-byte input this branch is never taken and the
            // short-form length below always applies.
            if (seqValueLen > 255) {
                // this signature would break the DER spec so it's considered to be invalid
                derSignature = null;
            } else {
                int derSequenceHdrLen;
                int respos;
                if (seqValueLen > 127) {
                    derSequenceHdrLen = 3;
                    derSignature = new byte[derSequenceHdrLen + seqValueLen];
                    // the second byte is an indicator that the length is more than the standard
                    derSignature[1] = -127;
                    respos = 2;
                } else {
                    derSequenceHdrLen = 2;
                    derSignature = new byte[derSequenceHdrLen + seqValueLen];
                    respos = 1;
                }
                // 48 is 0x30, the DER SEQUENCE tag.
                derSignature[0] = 48;

                derSignature[respos++] = (byte) (seqValueLen & 255);

                // 2 is the DER INTEGER tag; the following byte is its length.
                derSignature[respos++] = 2;
                derSignature[respos++] = (byte) derSigValueRlen;
                // A negative count means R starts with a byte of 0x80 or more, so a zero byte is
                // prepended to keep it positive, giving 33 bytes.
                if (posRzeros < 0) {
                    derSignature[respos++] = 0;
                    System.arraycopy(decodedSignature, 0, derSignature, respos, 32);
                    respos += 32;
                } else {
                    // Copies R from its first significant byte (or the one kept zero), dropping
                    // redundant leading zeros that DER forbids.
                    int copyLength = Math.min(32, derSigValueRlen);
                    System.arraycopy(decodedSignature, posRzeros, derSignature, respos, copyLength);
                    respos += copyLength;
                }

                derSignature[respos++] = 2;
                derSignature[respos++] = (byte) derSigValueSlen;
                if (posSzeros < 0) {
                    derSignature[respos++] = 0;
                    // The last write, so respos is not advanced after it.
                    System.arraycopy(decodedSignature, 32, derSignature, respos, 32);
                } else {
                    int copyLength = Math.min(32, derSigValueSlen);
                    System.arraycopy(decodedSignature, 32 + posSzeros, derSignature, respos, copyLength);
                }
            }
        } else {
            // Only 64 byte JOSE signatures are accepted
            derSignature = null;
        }

        if (derSignature == null) {
            this.reporter.report(LogEvent.DLE_INVALID_JOSE_SIGNATURE);
            return false;
        }

        // Check the signature
        try {
            // ES256 signing: SHA-256 digest with ECDSA, checking the DER signature built above.
            Signature sigchecker = Signature.getInstance("SHA256withECDSA");
            sigchecker.initVerify(pubkey);
            sigchecker.update(headerAndPayload);
            return sigchecker.verify(derSignature);
        } catch (InvalidKeyException e) {
            this.reporter.report(LogEvent.DLE_CONFIG_INVALID_KEY, e.toString());
            return false;
        } catch (NoSuchAlgorithmException e) {
            this.reporter.report(LogEvent.DLE_CONFIG_NO_SUCH_ALGO, e.toString());
            return false;
        } catch (SignatureException e) {
            this.reporter.report(LogEvent.DLE_CONFIG_SIG_EXCEPTION, e.toString());
            return false;
        }
    }
}
