package app.load;

import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.File;

/**
 * Combines a model loader and a transcoder with an inner LoadProvider. Fetcher, encoder and both
 * decoders are forwarded on every call to the inner provider, while the model loader and
 * transcoder are held directly. Only the model loader is checked for null at construction; a null
 * transcoder is stored and returned as is. A null inner provider fails on the first forwarded
 * call.
 */
public final class ModelLoadProvider<A, T, Z, R> implements FullLoadProvider<A, T, Z, R>
{
   private final LoadProvider<T, Z> loadProvider;
   private final ModelLoader<A, T> modelLoader;
   private final ResourceTranscoder<Z, R> transcoder;

   public ModelLoadProvider(ModelLoader<A, T> dataFetcherFactory, ResourceTranscoder<Z, R> resourceTranscoder, LoadProvider<T, Z> loadProvider)
   {
      // Rejects a null model loader with a NullPointerException before any field is assigned.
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

   public final ModelLoader<A, T> getModelLoader()
   {
      return this.modelLoader;
   }
}
