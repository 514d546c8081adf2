// Stand-in for Moloco's ad SDK (ad networks are not rebuilt here; see README): what its start takes.
package com.moloco.sdk.publisher.init

import android.content.Context
import com.moloco.sdk.publisher.MediationInfo

class MolocoInitParams(val context: Context, val appKey: String, val mediationInfo: MediationInfo)
