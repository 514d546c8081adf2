/*
 * Holds one typed style attribute value and builds such values from XML. parseAttributes reads a
 * custom attribute set from the parser and keeps the last name and the last typed value it sees.
 * It then stores a new StyleValue under that name in the caller's map, and setValue places the
 * value in the field that matches the type.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

public final class StyleValue {
   public boolean isString = false;
   public int type;
   public float floatValue;
   public int colorValue;
   public boolean boolValue;
   public String stringValue;
   public int intValue;

   /**
    * Copies only the type from the given value; a null argument throws NullPointerException.
    */
   public StyleValue(StyleValue defaultValue, Object value) {
      defaultValue.getClass();
      this.type = defaultValue.type;
      this.setValue(value);
   }

   public StyleValue() {
   }

   // Stores the value in the field that matches this attribute's type.
   public final void setValue(Object value) {
      // Each case casts to the boxed type it expects, so a value of another class throws
      // ClassCastException; unmatched ordinals leave every field unchanged.
      switch(AttributeTypes.ordinal(this.type)) {
      case 0:
         this.colorValue = ((Integer)value).intValue();
         return;
      case 1:
         this.floatValue = ((Float)value).floatValue();
         return;
      case 2:
      case 3:
         this.intValue = ((Integer)value).intValue();
         return;
      case 4:
         this.stringValue = (String)value;
         return;
      case 5:
         this.boolValue = ((Boolean)value).booleanValue();
         return;
      case 6:
         this.floatValue = ((Float)value).floatValue();
         return;
      case 7:
         this.colorValue = ((Integer)value).intValue();
         return;
      default:
      }
   }

    public static void parseAttributes(Context context, XmlResourceParser xmlParser, HashMap definitionMap) {
        // Type and value change on every typed attribute, so when several appear the last one read
        // wins.
        int type = 0;
        Object value = null;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlParser), AttributeStyleables.customAttribute);
        int count = attributes.getIndexCount();
        String name = null;
        boolean isString = false;

        for (int i = 0; i < count; ++i) {
            int index = attributes.getIndex(i);
            switch (index) {
                case 0:
                    name = attributes.getString(index);
                    if (name != null && name.length() > 0) {
                        // Upper-cases only the first letter; for example, alpha becomes Alpha.
                        name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    }
                    continue;
                case 1:
                    value = attributes.getBoolean(index, false);
                    type = 6;
                    continue;
                case 2:
                    value = attributes.getColor(index, 0);
                    type = 4;
                    continue;
                case 3:
                    value = attributes.getColor(index, 0);
                    type = 3;
                    continue;
                case 4:
                    value = attributes.getDimension(index, 0.0F);
                    type = 7;
                    continue;
                case 5:
                    // NaN is the default when the attribute has no value.
                    value = attributes.getFloat(index, Float.NaN);
                    type = 2;
                    continue;
                case 6:
                    value = attributes.getInteger(index, -1);
                    type = 1;
                    continue;
                case 7:
                    // Unit 1 is density-independent pixels, so the read dimension is multiplied by
                    // the display density: 10 at density 2.0 gives 20.
                    value = TypedValue.applyDimension(1, attributes.getDimension(index, 0.0F), context.getResources().getDisplayMetrics());
                    type = 7;
                    continue;
                case 8:
                    // A reference falls back to a plain integer when no resource id is set.
                    int resourceId = attributes.getResourceId(index, -1);
                    // If both lookups fail, the stored value is -1.
                    if (resourceId == -1) {
                        resourceId = attributes.getInt(index, -1);
                    }

                    type = 8;
                    value = resourceId;
                    continue;
                case 9:
                    value = attributes.getString(index);
                    type = 5;
                    continue;
                case 10:
                    // This name is taken as is, without the first-letter capitalization of case 0,
                    // and it marks the entry as a string.
                    name = attributes.getString(index);
                    isString = true;
                    continue;
                default:
                    continue;
            }
        }

        // Without both a name and a value nothing is added; an existing entry with the same name
        // is replaced.
        if (name != null && value != null) {
            StyleValue styleValue = new StyleValue();
            styleValue.type = type;
            styleValue.isString = isString;
            styleValue.setValue(value);
            definitionMap.put(name, styleValue);
        }

        // Runs after reading whether or not an entry was stored; the TypedArray must not be used
        // afterwards.
        attributes.recycle();
    }
}
