/*
 * Immutable value holding a metric event's name, an optional value and optional JSON extra
 * attributes, with field-by-field equality and a hash and text form that match it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ApsMetricsEventInfo {
   public final String name;
   public final String value;
   public final JSONObject extraAttrs;

   public ApsMetricsEventInfo(String name, String value, JSONObject extraAttrs) {
      // Dereferences name so a null name fails here with a NullPointerException; hashCode relies
      // on name being non-null, while value and extraAttrs may be null.
      name.getClass();
      this.name = name;
      this.value = value;
      this.extraAttrs = extraAttrs;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ApsMetricsEventInfo) {
            ApsMetricsEventInfo info = (ApsMetricsEventInfo)other;
            // Intrinsics.areEqual treats two nulls as equal, so the nullable value and extraAttrs
            // compare without failing.
            if (Intrinsics.areEqual(this.name, info.name) && Intrinsics.areEqual(this.value, info.value) && Intrinsics.areEqual(this.extraAttrs, info.extraAttrs)) {
               return true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      int nameHash = this.name.hashCode();
      String value = this.value;
      int extraHash = 0;
      int valueHash = value == null ? 0 : value.hashCode();
      JSONObject extraAttrs = this.extraAttrs;
      if (extraAttrs != null) {
         extraHash = extraAttrs.hashCode();
      }

      // Null fields count as 0; e.g. name hash 1, value hash 2 and null extras give (1*31+2)*31+0
      // = 1023.
      return (nameHash * 31 + valueHash) * 31 + extraHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ApsMetricsCustomEventInfo(name=");
      builder.append(this.name);
      builder.append(", value=");
      builder.append(this.value);
      builder.append(", extraAttrs=");
      builder.append(this.extraAttrs);
      builder.append(')');
      return builder.toString();
   }
}
