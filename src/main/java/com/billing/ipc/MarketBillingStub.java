package com.billing.ipc;

import android.os.Binder;
import android.os.Bundle;

/**
 * Server-side binder that decodes incoming transactions and dispatches them to sendRequest.
 */
public abstract class MarketBillingStub extends Binder implements MarketBillingService{
      private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
      static final int TRANSACTION_sendRequest = (1);

      public static MarketBillingService asInterface(android.os.IBinder obj)
      {
        if ((obj==null)) {
          return null;
        }
        // A same-process binder returns its local object so calls skip parceling; any other binder
        // is wrapped in a proxy.
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin!=null)&&(iin instanceof MarketBillingService))) {
          return ((MarketBillingService)iin);
        }
        return new MarketBillingProxy(obj);
      }

      public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
      {
        switch (code)
        {
          case INTERFACE_TRANSACTION:
          {
            reply.writeString(DESCRIPTOR);
            return true;
          }
          case TRANSACTION_sendRequest:
          {
            data.enforceInterface(DESCRIPTOR);
            Bundle _arg0;
            // A leading int flags presence: 0 means a null bundle, anything else means a bundle
            // follows.
            if ((0!=data.readInt())) {
              _arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            else {
              _arg0 = null;
            }
            Bundle _result = sendRequest(_arg0);
            // The no-exception marker must precede the result, because the caller reads them in
            // this order.
            reply.writeNoException();
            if ((_result!=null)) {
              reply.writeInt(1);
              _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
            else 
            {
              reply.writeInt(0);
            }
            return true;
          }
        }
        // Unknown transaction codes fall through to the default Binder handling.
        return super.onTransact(code, data, reply, flags);
      }

}
