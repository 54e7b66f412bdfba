/*
 * Maps a pair of data class and resource class to a load provider, returning EmptyLoadProvider for
 * pairs never registered.
 */
package app.load;

import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;

public final class LoadProviderRegistry
{
  private static final MultiClassKey lookupKey = new MultiClassKey();
  private final HashMap providers = new HashMap();
  
  public final <T, Z> LoadProvider<T, Z> getProvider(Class<T> dataClass, Class<Z> resourceClass)
  {
    MultiClassKey classKey = lookupKey;
    // One static key is shared by all lookups and changed in place. Every getProvider call, across
    // all registries, therefore holds its lock while setting and using it.
    synchronized (classKey)
    {
      // The shared key is reused for lookups while holding its lock
      lookupKey.set(dataClass, resourceClass);
      LoadProvider provider = (LoadProvider)providers.get(lookupKey);
      
      return provider == null ? 
        EmptyLoadProvider.getInstance() : provider;
    }
  }
  
  public final <T, Z> void register(Class<T> dataClass, Class<Z> resourceClass, LoadProvider<T, Z> loadProvider)
  {
    // A fresh key is built so the stored key is never the shared lookup key that getProvider
    // mutates. This method does not take that lock.
    MultiClassKey classKey = new MultiClassKey(dataClass, resourceClass);
    providers.put(classKey, loadProvider);
  }
}
