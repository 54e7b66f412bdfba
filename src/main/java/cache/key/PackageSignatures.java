/*
 * Caches one StringSignature per package name, built from the package's version code, and hands
 * the same key back on later calls.
 */
package cache.key;

import com.bumptech.glide.load.Key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PackageSignatures {
  private static final ConcurrentHashMap<String, Key> signatures =
          new ConcurrentHashMap<>();

  public static Key getSignature(Context context) {
    final String packageName = context.getPackageName();
    Key signature = signatures.get(packageName);
    if (signature == null) {
      PackageInfo packageInfo = null;
      try {
        packageInfo =
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      // If the package lookup failed, a random UUID is used instead; it is stored in the map, so
      // it stays fixed for this process but differs in the next.
      final String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) :
              UUID.randomUUID().toString();
      signature = new StringSignature(versionCode);
      // If another thread stored a key first, that one is returned so all callers share one key
      // per package.
      Key existing = signatures.putIfAbsent(packageName, signature);
      if (existing != null) {
        signature = existing;
      }
    }
    return signature;
  }
}
