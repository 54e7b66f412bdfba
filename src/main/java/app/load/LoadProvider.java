/*
 * Supplies what loading data T into resource Z needs: a fetcher, a decoder from T, a decoder from
 * File, and an encoder for Z.
 */
package app.load;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;

import java.io.File;

public abstract interface LoadProvider<T, Z>
{
  public abstract DataFetcher<T> getDataFetcher();
  
  public abstract ResourceEncoder<Z> getEncoder();
  
  public abstract ResourceDecoder<T, Z> getDecoder();
  
  public abstract ResourceDecoder<File, Z> getFileDecoder();
}
