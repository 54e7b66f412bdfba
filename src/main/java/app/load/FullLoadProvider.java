package app.load;

import model.DataFetcherFactory;

import transcode.ResourceTranscoder;

public abstract interface FullLoadProvider<A, T, Z, R>
  extends LoadProvider<T, Z>
{
  public abstract ResourceTranscoder<Z, R> getTranscoder();
  
  public abstract DataFetcherFactory<A, T> getModelLoader();
}
