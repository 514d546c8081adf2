/*
 * Creates, once at class load, a shared holder for a named platform object and a generated id
 * string.
 */
package unnamed;

public abstract class NimbusConstants {
   public static final NimbusHolder nimbusHolder = Holders.create(new NimbusPlatform("Nimbus"));
   public static final String platformName = IdStrings.generate();
}
