/*
 * Serializable record of a name, a count and a properties map; only the third child serializer
 * slot is filled, created lazily in publication mode.
 */
package unnamed;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@SerializableModel
public final class SerialRecord {
   @NotNull
   public static final SerialRecordCompanion Companion = new SerialRecordCompanion();
   public static final LazyValue[] childSerializers = new LazyValue[]{null, null, Lazies.create(LazyMode.PUBLICATION, PropertiesSerializerInit.instance)};
   public String name;
   public int count;
   public Map properties;
}
