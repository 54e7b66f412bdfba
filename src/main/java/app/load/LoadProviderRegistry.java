package app.load;

import key.ClassKey;

import java.util.HashMap;

public final class LoadProviderRegistry
{
  private static final ClassKey lookupKey = new ClassKey();
  private final HashMap providers = new HashMap();
  
  public final <T, Z> LoadProvider<T, Z> getProvider(Class<T> dataClass, Class<Z> resourceClass)
  {
    ClassKey classKey = lookupKey;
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
    ClassKey classKey = new ClassKey(dataClass, resourceClass);
    providers.put(classKey, loadProvider);
  }
}
