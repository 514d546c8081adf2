/*
 * Platforms are identified only by name: equality, hashing and text all come from it, and the
 * companion supplies four named instances built as anonymous subclasses.
 */
package io.cloudx.sdk

/**
 * Supported platforms.
 */
public abstract class CloudXArbiterPlatform {

    public abstract val name: String

    /**
     * Final, so any subclass whose name is "CLOUDX" equals CLOUDX even when it is a different
     * object.
     */
    final override fun equals(other: Any?): Boolean =
        other is CloudXArbiterPlatform && other.name == name

    final override fun hashCode(): Int = name.hashCode()

    final override fun toString(): String = name

    public companion object {

        private fun of(name: String) = object : CloudXArbiterPlatform() {
            override val name: String = name
        }

        @JvmStatic
        public val CLOUDX: CloudXArbiterPlatform = of("CLOUDX")

        @JvmStatic
        public val LEVELPLAY: CloudXArbiterPlatform = of("LEVELPLAY")

        @JvmStatic
        public val PUBMATIC: CloudXArbiterPlatform = of("PUBMATIC")

        @JvmStatic
        public val NONE: CloudXArbiterPlatform = of("NONE")
    }
}
