/*
 * Receives Binder transactions for a sign-in callback interface and reads each call's parcel
 * arguments according to its transaction code. The constructor attaches this object under the
 * given descriptor, and onTransact checks incoming data against that descriptor. Only code 8 acts
 * on what it reads: it builds a zzbyv task from the sign-in response and posts it through the
 * client's zac. Other known codes only read their arguments and report success.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.internal.ads.zzbyv;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public class zab extends Binder implements IInterface {
   public zab(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handled = true;
      // Codes past the highest user transaction code go to Binder's own handling first. User codes
      // must carry the matching interface token, or enforceInterface throws.
      if (code > 16777215) {
         if (super.onTransact(code, data, reply, flags)) {
            return true;
         }
      } else {
         data.enforceInterface(this.getInterfaceDescriptor());
      }

      // This cast runs before the switch, so the object must be a zad for any code to be
      // processed.
      com.google.android.gms.signin.internal.zad callbacks = (com.google.android.gms.signin.internal.zad)this;
      switch(code) {
      case 3: {
         // Arguments are read in the order the sender wrote them; changing that order misreads the
         // parcel.
         ConnectionResult result = zac.zaa(data, ConnectionResult.CREATOR);
         com.google.android.gms.signin.internal.zaa authResult = zac.zaa(data, com.google.android.gms.signin.internal.zaa.CREATOR);
         break;
      }
      case 4: {
         Status status = zac.zaa(data, Status.CREATOR);
         break;
      }
      case 6: {
         Status status = zac.zaa(data, Status.CREATOR);
         break;
      }
      case 7: {
         Status status = zac.zaa(data, Status.CREATOR);
         GoogleSignInAccount account = zac.zaa(data, GoogleSignInAccount.CREATOR);
         break;
      }
      case 8: {
         zak signInResponse = zac.zaa(data, zak.CREATOR);
         // Code 8 also requires the object to be a zact; the response is posted rather than
         // handled inside the transaction.
         zact client = (zact)callbacks;
         client.zac.post(new zzbyv(client, signInResponse));
         break;
      }
      case 9: {
         zag recordConsent = zac.zaa(data, zag.CREATOR);
         break;
      }
      default:
         // Unknown codes write nothing to the reply and report the call as not handled.
         return false;
      }

      // Writes the no-exception header, so the caller's readException returns normally.
      reply.writeNoException();
      return handled;
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }
}
