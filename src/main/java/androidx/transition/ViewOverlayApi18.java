/*
 * Wraps one object of several possible types and records in classId which constructor stored it,
 * so later calls know how to cast mViewOverlay. zza switches on that tag. Id 5 reads the saved
 * flag-configuration string from the store's preferences. Every other id treats the wrapped object
 * as a Context and sets up the shared ads flag store zzbgq.zza.zzd: it loads app meta-data, opens
 * the google_ads_flags preferences, registers a change listener and publishes a zzblg flag source.
 * A successful setup is never repeated, and a failed one can run again.
 */
package androidx.transition;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentHostCallback;

import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.internal.ads.zzbgq;
import com.google.android.gms.internal.ads.zzbjq;
import com.google.android.gms.internal.ads.zzblb;
import com.google.android.gms.internal.ads.zzbld;
import com.google.android.gms.internal.ads.zzblg;
import com.google.android.gms.internal.ads.zzblh;
import com.google.android.gms.internal.ads.zzblj;
import com.google.android.gms.internal.ads.zzbnn;
import com.google.android.gms.internal.ads.zzbtr;
import com.google.android.gms.internal.ads.zzbxn;
import com.google.android.gms.internal.ads.zzbzr;
import com.google.android.gms.internal.ads.zzfqs;

import java.util.concurrent.atomic.AtomicBoolean;

public class ViewOverlayApi18 implements InitializationStatus, zzfqs, InitializationCompleteCallback, MediationBannerListener, MediationInterstitialListener, SignalCallbacks {
   /**
    * Tag written by exactly one constructor per instance; zza branches on it, so it must match the
    * real type held in mViewOverlay.
    */
   public final int classId;
   /**
    * The single wrapped object; every cast of it relies on the classId pairing set in the
    * constructor.
    */
   public final Object mViewOverlay;

   public ViewOverlayApi18(Context context) {
      this.classId = 6;
      this.mViewOverlay = context;
   }

   public ViewOverlayApi18(TelemetryData telemetryData) {
      this.classId = 3;
      this.mViewOverlay = telemetryData;
   }

   public ViewOverlayApi18(zzbjq value) {
      this.classId = 4;
      this.mViewOverlay = value;
   }

   public ViewOverlayApi18(zzblh flagStore) {
      this.classId = 5;
      this.mViewOverlay = flagStore;
   }

   public ViewOverlayApi18(zzbtr value) {
      this.classId = 7;
      this.mViewOverlay = value;
   }

   public ViewOverlayApi18(zzbxn value) {
      this.classId = 8;
      this.mViewOverlay = value;
   }

   public ViewOverlayApi18(zzbzr value) {
      this.classId = 9;
      this.mViewOverlay = value;
   }

   public ViewOverlayApi18(FragmentHostCallback host) {
      this.classId = 1;
      this.mViewOverlay = host;
   }

   /**
    * Casts without checking classId, so this only works on instances built from a
    * FragmentHostCallback (id 1).
    */
   public void noteStateNotSaved() {
      ((FragmentHostCallback)this.mViewOverlay).mFragmentManager.noteStateNotSaved();
   }

   public Object zza() {
      switch(this.classId) {
      case 5:
         // Gives "{}" when the key has never been stored.
         return ((zzblh)this.mViewOverlay).zze.getString("flag_configuration", "{}");
      default: {
         // Initialises the shared ads flag store once, using the given context.
         Context context = (Context)this.mViewOverlay;
         zzblb<String> flag = zzblj.zza;
         zzblh flagStore = zzbgq.zza.zzd;
         // The done flag is tested before and again after taking the lock, so a thread that loses
         // the race finds zzd set and skips the work.
         if (!flagStore.zzd) {
            synchronized(flagStore.zzb) {
               if (!flagStore.zzd) {
                  // Marks setup as in progress; the finally block clears it whatever the outcome.
                  if (!flagStore.zza) {
                     flagStore.zza = true;
                  }

                  Context appContext;
                  // Keeps the caller's context when it reports no application context.
                  if (context.getApplicationContext() == null) {
                     appContext = context;
                  } else {
                     appContext = context.getApplicationContext();
                  }

                  flagStore.zzg = appContext;

                  try {
                     // Reads the meta-data bundle of the app's own package into zzf; if this
                     // throws, zzf keeps its previous value.
                     flagStore.zzf = Wrappers.packageManager(appContext).getApplicationInfo(flagStore.zzg.getPackageName(), 128).metaData;
                  } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                     // metadata is optional
                  }

                  try {
                     AtomicBoolean canceledNotification = GooglePlayServicesUtilLight.sCanceledAvailabilityNotification;
                     Context gmsContext = null;

                     try {
                        // If this lookup fails, gmsContext stays null and the next check picks
                        // another context.
                        gmsContext = context.createPackageContext("com.google.android.gms", 3);
                     } catch (PackageManager.NameNotFoundException e) {
                        // fall back to the application context
                     }

                     // The Play services context wins, then the application context; if both are
                     // null, the caller's own context is kept.
                     if (gmsContext != null || (gmsContext = context.getApplicationContext()) != null) {
                        context = gmsContext;
                     }

                     zzbld flagRegistry = zzbgq.zza.zzc;
                     SharedPreferences preferences = context.getSharedPreferences("google_ads_flags", 0);
                     flagStore.zze = preferences;
                     // Registering the store means later edits to google_ads_flags are reported
                     // back to it.
                     if (preferences != null) {
                        preferences.registerOnSharedPreferenceChangeListener(flagStore);
                     }

                     zzblg flagSource = new zzblg(flagStore);
                     zzbnn.zzb.set(flagSource);
                     flagStore.zzf();
                     // Reached only when every step above has succeeded, so an exception leaves
                     // zzd false and a later call retries the whole setup.
                     flagStore.zzd = true;
                  } finally {
                     // Runs on success and on failure alike, resetting the in-progress marker and
                     // calling zzc.open().
                     flagStore.zza = false;
                     flagStore.zzc.open();
                  }
               }
            }
         }

         // The setup branch produces no value, so callers get null.
         return null;
      }
      }
   }
}
