/*
 * Wraps a full load provider and lets callers replace only the data fetcher and the decoder; every
 * other piece comes from the delegate. clone makes a shallow copy that shares the delegate, so a
 * copy can take its own overrides without changing the original's. The override fields are plain
 * and unsynchronised.
 */
package app.load;

import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.File;

public final class OverridableLoadProvider<A, T, Z, R>
   implements FullLoadProvider<A, T, Z, R>, Cloneable
{
   private final FullLoadProvider<A, T, Z, R> delegate;

   private ResourceDecoder<T, Z> decoderOverride;
   private DataFetcher<T> fetcherOverride;

   /**
    * Takes a raw ModelLoadProvider, so the delegate's type arguments are not checked at compile
    * time.
    */
   public OverridableLoadProvider(ModelLoadProvider delegate)
   {
      this.delegate = delegate;
   }

   public final DataFetcher<T> getDataFetcher()
   {
      // A null override falls back to the delegate, so setting null removes the override.
      return (this.fetcherOverride != null) ? this.fetcherOverride : this.delegate.getDataFetcher();
   }

   public final ResourceTranscoder<Z, R> getTranscoder()
   {
      return this.delegate.getTranscoder();
   }

   public final ResourceEncoder<Z> getEncoder()
   {
      return this.delegate.getEncoder();
   }

   public final ResourceDecoder<T, Z> getDecoder()
   {
      return (this.decoderOverride != null) ? this.decoderOverride : this.delegate.getDecoder();
   }

   public final ResourceDecoder<File, Z> getFileDecoder()
   {
      return this.delegate.getFileDecoder();
   }

   public final ModelLoader<A, T> getModelLoader()
   {
      return this.delegate.getModelLoader();
   }

   public final OverridableLoadProvider<A, T, Z, R> clone()
   {
      try
      {
         // The field copy means the clone starts with the same delegate and the same current
         // overrides.
         return (OverridableLoadProvider<A, T, Z, R>)super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         // Unreachable in practice, since the class implements Cloneable and Object.clone then
         // does not throw.
         throw new RuntimeException(e);
      }
   }

   public final void setDecoderOverride(ResourceDecoder<T, Z> decoderOverride)
   {
      this.decoderOverride = decoderOverride;
   }

   public final void setFetcherOverride(DataFetcher<T> fetcherOverride)
   {
      this.fetcherOverride = fetcherOverride;
   }
}
