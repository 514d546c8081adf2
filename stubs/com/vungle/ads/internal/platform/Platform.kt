// Stand-in for Vungle's (Liftoff's) ad SDK (ad networks are not rebuilt here; see README): the
// device platform service, made by the service locator; nothing here reads it.
package com.vungle.ads.internal.platform

import android.content.Context

class Platform(context: Context)
