/*
 * Rebuilds a TransactionInfo from a parcel made of a header and tagged fields. The loop reads each
 * field header, keeps fields 1, 2 and 3 as country code, currency code and transaction id, and
 * skips any other. Missing fields keep their defaults of 0 or null.
 */
package app.transaction;

import parcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.TransactionInfo;

public final class TransactionInfoCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    int countryCode = 0;
    String currencyCode = null;
    String transactionId = null;
    int marker = ParcelReader.readHeader(parcel);
    while (parcel.dataPosition() < marker)
    {
      int property = parcel.readInt();
      
      // The char cast keeps the low 16 bits of the header, which the switch uses as the field id;
      // the full header still goes to the reader.
      switch ((char)property)
      {
      case '\001': 
        countryCode = ParcelReader.readInt(parcel, property);
        break;
      case '\002': 
        currencyCode = ParcelReader.readString(parcel, property);
        break;
      case '\003': 
        transactionId = ParcelReader.readString(parcel, property);
        break;
      default: 
        ParcelReader.skipField(parcel, property);
        break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, marker);
    
    return new TransactionInfo(countryCode, currencyCode, transactionId);
  }
  
  public final Object[] newArray(int i)
  {
    // Returns an array of the given size filled with nulls.
    return new TransactionInfo[i];
  }
}
