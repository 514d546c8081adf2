/*
 * Wraps an int input code. Equality and hashing use only that code, and toString names code 1
 * Touch, code 2 Keyboard and any other code Error.
 */
package unnamed;

public final class InputType {
      public final int inputType;

      @Override
      public final boolean equals(Object other) {
         // Null or non-InputType arguments compare unequal.
         if(other instanceof InputType) {
            int otherType = ((InputType)other).inputType;
            if(this.inputType == otherType) {
               return true;
            }
         }

         return false;
      }

      @Override
      public final int hashCode() {
         return Integer.hashCode(this.inputType);
      }

      @Override
      public final String toString() {
         int type = this.inputType;
         if(type == 1) {
            return "Touch";
         }
         if(type == 2) {
            return "Keyboard";
         }
         return "Error";
      }

   public InputType(int inputType) {
      this.inputType = inputType;
   }
}
