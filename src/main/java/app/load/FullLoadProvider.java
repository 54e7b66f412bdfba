/*
 * Adds to LoadProvider the model loader from model A to data T and the transcoder from resource Z
 * to result R.
 */
package app.load;

import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public abstract interface FullLoadProvider<A, T, Z, R>
  extends LoadProvider<T, Z>
{
  public abstract ResourceTranscoder<Z, R> getTranscoder();
  
  public abstract ModelLoader<A, T> getModelLoader();
}
