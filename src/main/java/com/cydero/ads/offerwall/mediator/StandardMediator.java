/*
 * Registers the Tapjoy offer wall provider on the first activity creation it sees and reports no
 * network of its own.
 */
package com.cydero.ads.offerwall.mediator;

import android.app.Activity;
import android.os.Bundle;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.utils.logging.enums.AdNetwork;

public class StandardMediator extends BaseMediator {
  private boolean initialized;

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // The flag makes Tapjoy get added only once, and adding it before the super call lets the new
    // provider also receive this creation event.
    if(!initialized) {
      initialized = true;
      providers.add(Providers.getInstance().getTapjoy(activity));
    }
    super.onActivityCreated(activity, savedInstanceState);
  }

  @Override
  public AdNetwork network() {
    return AdNetwork.None;
  }
}
