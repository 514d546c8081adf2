// Stand-in for two SDKs' device information, which the build's renaming put under one name (ad
// networks are not rebuilt here; see README). Tapjoy's, as statics (Tapjoy's own code, which the
// game's TapjoyMediator reads and sets; see com/tapjoy/Tapjoy.java): the device's name, the
// advertising id as last read ("" until then), and the thread that reads it. Nimbus's, as an
// instance: the device a request describes.
package unnamed;

import android.os.Build;

import java.util.concurrent.ExecutorService;

import kotlin.Lazy;
import kotlin.LazyKt;

public class DeviceInfo {
    public static final String name = Build.MODEL;
    public static volatile String advertisingId = "";
    public static final Lazy<ExecutorService> executor = LazyKt.lazy(() -> SdkCore.instance.executor);

    public String hardwareName;
}
