package com.obnedor.line2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds NumberManager.Product from a parcel and sizes arrays of it.
 */
final class ProductCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel input) {
      return new NumberManager.Product(input);
   }

   @Override
   public final Object[] newArray(int size) {
      return new NumberManager.Product[size];
   }
}
