/*
 * A shared key that adds no bytes to the disk cache digest, so using it leaves the computed key
 * unchanged.
 */
package cache.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {

  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() { }

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
