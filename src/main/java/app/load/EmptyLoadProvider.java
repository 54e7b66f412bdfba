/*
 * Null-object LoadProvider whose every getter returns null. One raw shared instance serves all
 * type parameters. LoadProviderRegistry returns it for unregistered pairs, so callers must handle
 * null fetchers, encoders and decoders.
 */
package app.load;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;

import java.io.File;

public final class EmptyLoadProvider<T, Z>
  implements LoadProvider<T, Z>
{
  private static final EmptyLoadProvider EMPTY = new EmptyLoadProvider();
  
  public static EmptyLoadProvider getInstance()
  {
    return EMPTY;
  }
  
  public final DataFetcher<T> getDataFetcher()
  {
    return null;
  }
  
  public final ResourceEncoder<Z> getEncoder()
  {
    return null;
  }
  
  public final ResourceDecoder<T, Z> getDecoder()
  {
    return null;
  }
  
  public final ResourceDecoder<File, Z> getFileDecoder()
  {
    return null;
  }
}
