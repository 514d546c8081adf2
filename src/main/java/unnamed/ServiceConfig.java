/*
 * A serializable config holding a name, an endpoint and a set of tags, with its per-field
 * serializers kept in a static array.
 */
package unnamed;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

@Serializable
public final class ServiceConfig {

    @NotNull
    public static final ServiceConfigCompanion Companion = new ServiceConfigCompanion();
    public String name;
    public String endpoint;
    public Set tags;

    public ServiceConfig() {
        this.name = null;
        // The no-argument constructor gives endpoint a fixed default, while the int constructor
        // leaves all three fields null.
        this.endpoint = "nimbus";
        this.tags = null;
    }

    public ServiceConfig(int i) {}

    /**
     * Only the third slot, for tags, has a serializer, and it is created lazily.
     */
    public static final KSerializer[] childSerializers = {
        null,
        null,
        Builtins.lazy(Visibility.PUBLICATION, SerializerFactory.tagsSerializer)
    };
}
