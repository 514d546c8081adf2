/*
 * Stateless encoder that writes a connection's network type and mobile subtype to the sink under
 * two fixed keys, in that order.
 */
package unnamed;

import java.io.IOException;

public final class NetworkInfoEncoder implements FieldEncoder {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();
    public static final FieldKey NETWORK_TYPE_KEY = FieldKey.of("networkType");
    public static final FieldKey MOBILE_SUBTYPE_KEY = FieldKey.of("mobileSubtype");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // obj must be a ConnectionInfoValue and obj2 an EncodingSink, or these casts throw.
        ConnectionInfo info = (ConnectionInfo) obj;
        EncodingSink sink = (EncodingSink) obj2;
        ConnectionInfoValue value = (ConnectionInfoValue) info;
        NetworkKind networkType = value.networkType;
        sink.add(NETWORK_TYPE_KEY, networkType);
        sink.add(MOBILE_SUBTYPE_KEY, value.mobileSubtype);
    }
}
