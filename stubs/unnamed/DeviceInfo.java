// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the device a
// request describes.
package unnamed;

public final class DeviceInfo {
    public String hardwareName;
}
