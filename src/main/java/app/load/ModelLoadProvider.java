package app.load;

import model.DataFetcherFactory;

import resource.DataFetcher;
import resource.ResourceDecoder;
import resource.ResourceEncoder;
import transcode.ResourceTranscoder;

import java.io.File;

public final class ModelLoadProvider<A, T, Z, R> implements FullLoadProvider<A, T, Z, R>
{
   private final LoadProvider<T, Z> loadProvider;
   private final DataFetcherFactory<A, T> modelLoader;
   private final ResourceTranscoder<Z, R> transcoder;

   public ModelLoadProvider(DataFetcherFactory<A, T> dataFetcherFactory, ResourceTranscoder<Z, R> resourceTranscoder, LoadProvider<T, Z> loadProvider)
   {
      if (dataFetcherFactory == null) {
         throw new NullPointerException("ModelLoader must not be null");
      }
      this.modelLoader = dataFetcherFactory;
      this.transcoder = resourceTranscoder;
      this.loadProvider = loadProvider;
   }

   public final DataFetcher<T> getDataFetcher()
   {
      return this.loadProvider.getDataFetcher();
   }

   public final ResourceTranscoder<Z, R> getTranscoder()
   {
      return this.transcoder;
   }

   public final ResourceEncoder<Z> getEncoder()
   {
      return this.loadProvider.getEncoder();
   }

   public final ResourceDecoder<T, Z> getDecoder()
   {
      return this.loadProvider.getDecoder();
   }

   public final ResourceDecoder<File, Z> getFileDecoder()
   {
      return this.loadProvider.getFileDecoder();
   }

   public final DataFetcherFactory<A, T> getModelLoader()
   {
      return this.modelLoader;
   }
}
