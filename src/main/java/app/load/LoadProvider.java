package app.load;

import resource.DataFetcher;
import resource.ResourceDecoder;
import resource.ResourceEncoder;

import java.io.File;

public abstract interface LoadProvider<T, Z>
{
  public abstract DataFetcher<T> getDataFetcher();
  
  public abstract ResourceEncoder<Z> getEncoder();
  
  public abstract ResourceDecoder<T, Z> getDecoder();
  
  public abstract ResourceDecoder<File, Z> getFileDecoder();
}
