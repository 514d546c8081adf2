/*
 * Packs a numeric action code and two untyped arguments into one Runnable, so a single class can
 * stand for many different deferred callbacks. run() picks a static target method by the code and
 * casts both arguments to the types that method takes. The fields are final, so the object is
 * fixed once built and can be handed to any executor or handler to run later. The caller must pair
 * each code with arguments of the right types, because a mismatch only shows up as a
 * ClassCastException when run() executes, not when the object is constructed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAd;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdEventListener;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.inmobi.media.Z2;
import com.ironsource.L9;
import com.ironsource.Xa;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.re$b;
import com.unity3d.ironsourceads.interstitial.InterstitialAd;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayInitListener;

import java.util.Map;

public final class CallbackRunnable implements Runnable {
   /**
    * Selects the branch in run(); codes 0 through 23 have their own case, and every other value,
    * negative or larger, falls through to the default branch.
    */
   public final int action;
   /**
    * Passed on as the first argument of the selected call; its required type depends on action,
    * for example a postback listener for code 7 and an IronSourceError for code 22.
    */
   public final Object first;
   public final Object second;

   public CallbackRunnable(int action, Object first, Object second) {
      this.action = action;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void run() {
      // Each case casts, forwards once and breaks, so one run() makes exactly one call; codes 2,
      // 22 and 23 pass the object whose class owns the static method as the second argument rather
      // than the first.
      switch(this.action) {
      case 0:
         com.applovin.impl.n2.f((com.applovin.impl.n2)this.first, (com.applovin.impl.sdk.ad.b)this.second);
         break;
      case 1:
         com.ironsource.n6.b((com.ironsource.n6)this.first, (LevelPlayAdInfo)this.second);
         break;
      case 2:
         com.inmobi.media.q3.a((Z2)this.first, (com.inmobi.media.q3)this.second);
         break;
      case 3:
         re$b.d((Context)this.first, (com.ironsource.de)this.second);
         break;
      case 4:
         com.applovin.impl.s4.d((com.applovin.impl.s4)this.first, (com.applovin.impl.s4.b)this.second);
         break;
      case 5:
         com.ironsource.sb.e((LevelPlayInitListener)this.first, (Xa)this.second);
         break;
      case 6:
         com.ironsource.se.f((com.ironsource.je)this.first, (IronSourceError)this.second);
         break;
      case 7:
         // Codes 7 to 12 all target static methods of one class, each with its own listener and
         // payload pairing, so the code alone decides which method receives the listener.
         com.applovin.impl.t2.A((AppLovinPostbackListener)this.first, (String)this.second);
         break;
      case 8:
         com.applovin.impl.t2.c((AppLovinNativeAdLoadListener)this.first, (AppLovinError)this.second);
         break;
      case 9:
         com.applovin.impl.t2.i((AppLovinNativeAdEventListener)this.first, (AppLovinNativeAd)this.second);
         break;
      case 10:
         com.applovin.impl.t2.K((com.applovin.impl.l2)this.first, (String)this.second);
         break;
      case 11:
         com.applovin.impl.t2.D((AppLovinAdClickListener)this.first, (AppLovinAd)this.second);
         break;
      case 12:
         com.applovin.impl.t2.w((AppLovinAdVideoPlaybackListener)this.first, (AppLovinAd)this.second);
         break;
      case 13:
         com.ironsource.t9.g((com.ironsource.t9)this.first, (IronSourceError)this.second);
         break;
      case 14:
         com.applovin.impl.u0.g((com.applovin.impl.u0)this.first, (Activity)this.second);
         break;
      case 15:
         com.ironsource.sdk.controller.v.b((com.ironsource.sdk.controller.v)this.first, (String)this.second);
         break;
      case 16:
         com.ironsource.sdk.controller.v.r.a((com.ironsource.sdk.controller.v.r)this.first, (String)this.second);
         break;
      case 17:
         com.ironsource.v9.b((com.ironsource.v9)this.first, (IronSourceError)this.second);
         break;
      case 18:
         com.ironsource.v9.c((com.ironsource.v9)this.first, (L9)this.second);
         break;
      case 19:
         com.ironsource.w2.M((com.ironsource.w2)this.first, (com.ironsource.eg)this.second);
         break;
      case 20:
         com.ironsource.w2.K((com.ironsource.w2)this.first, (Map)this.second);
         break;
      case 21:
         com.inmobi.media.wh.a((ResultCallback)this.first, (com.inmobi.media.vh)this.second);
         break;
      case 22:
         com.ironsource.x9.c((IronSourceError)this.first, (com.ironsource.x9)this.second);
         break;
      case 23:
         com.ironsource.x9.b((InterstitialAd)this.first, (com.ironsource.x9)this.second);
         break;
      // Any action outside 0 to 23 lands here, so an unknown code is run as this final callback
      // and its arguments are cast to match it.
      default:
         com.inmobi.media.xi.d((com.inmobi.media.xi)this.first, (String)this.second);
      }

   }
}
