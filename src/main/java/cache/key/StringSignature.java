/*
 * Wraps a non-null string as a cache key whose equality, hash and digest bytes all come from that
 * string.
 */
package cache.key;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class StringSignature implements Key {
  private final String signature;

  public StringSignature(String signature) {
    // Rejected here so equals, hashCode and the digest update can dereference the string without
    // checks.
    if (signature == null) {
      throw new NullPointerException("Signature cannot be null!");
    }
    this.signature = signature;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    StringSignature that = (StringSignature) o;

    return signature.equals(that.signature);
  }

  @Override
  public int hashCode() {
    return signature.hashCode();
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest)
          throws UnsupportedEncodingException {
    // Feeds the UTF-8 bytes, so two signatures with equal strings add identical bytes to the
    // digest.
    messageDigest.update(signature.getBytes("UTF-8"));
  }

  @Override
  public String toString() {
    return "StringSignature{" + "signature='" + signature + '\'' + '}';
  }
}
