/*
 * Defines named phase markers and builds one of four fixed phase orderings, chosen by an integer
 * variant and passed to the parent chain at construction. Variant 1 gives five outgoing phases
 * ending in Send, 2 gives five incoming phases starting at Receive, 3 gives five transport phases,
 * and any other value gives the three phases Before, State, After. Marker names repeat across
 * orderings, but each ordering uses its own marker objects.
 */
package unnamed;

public final class ProcessingPhase extends PhaseChain {
   public static final PhaseMarker BEFORE = new PhaseMarker("Before", 2);
   public static final PhaseMarker STATE = new PhaseMarker("State", 2);
   public static final PhaseMarker AFTER = new PhaseMarker("After", 2);
   public static final PhaseMarker OUTGOING_BEFORE = new PhaseMarker("Before", 2);
   public static final PhaseMarker OUTGOING_STATE = new PhaseMarker("State", 2);
   public static final PhaseMarker OUTGOING_TRANSFORM = new PhaseMarker("Transform", 2);
   public static final PhaseMarker OUTGOING_RENDER = new PhaseMarker("Render", 2);
   public static final PhaseMarker OUTGOING_SEND = new PhaseMarker("Send", 2);
   public static final PhaseMarker INCOMING_RECEIVE = new PhaseMarker("Receive", 2);
   public static final PhaseMarker INCOMING_PARSE = new PhaseMarker("Parse", 2);
   public static final PhaseMarker INCOMING_TRANSFORM = new PhaseMarker("Transform", 2);
   public static final PhaseMarker INCOMING_STATE = new PhaseMarker("State", 2);
   public static final PhaseMarker INCOMING_AFTER = new PhaseMarker("After", 2);
   public static final PhaseMarker TRANSPORT_BEFORE = new PhaseMarker("Before", 2);
   public static final PhaseMarker TRANSPORT_STATE = new PhaseMarker("State", 2);
   public static final PhaseMarker TRANSPORT_MONITORING = new PhaseMarker("Monitoring", 2);
   public static final PhaseMarker TRANSPORT_ENGINE = new PhaseMarker("Engine", 2);
   public static final PhaseMarker TRANSPORT_RECEIVE = new PhaseMarker("Receive", 2);
   public final int variant;
   public final boolean enabled;

   public ProcessingPhase(int variant) {
      super(phasesFor(variant));
      this.variant = variant;
      this.enabled = true;
   }

   // Builds the phase list before super() is called
   private static PhaseMarker[] phasesFor(int variant) {
      PhaseMarker[] phases;
      // Variant 0 and every negative or unlisted value take the default list, so variant 7 yields
      // Before, State, After.
      switch(variant) {
      case 1:
         phases = new PhaseMarker[]{OUTGOING_BEFORE, OUTGOING_STATE, OUTGOING_TRANSFORM, OUTGOING_RENDER, OUTGOING_SEND};
         break;
      case 2:
         phases = new PhaseMarker[]{INCOMING_RECEIVE, INCOMING_PARSE, INCOMING_TRANSFORM, INCOMING_STATE, INCOMING_AFTER};
         break;
      case 3:
         phases = new PhaseMarker[]{TRANSPORT_BEFORE, TRANSPORT_STATE, TRANSPORT_MONITORING, TRANSPORT_ENGINE, TRANSPORT_RECEIVE};
         break;
      default:
         phases = new PhaseMarker[]{BEFORE, STATE, AFTER};
      }

      return phases;
   }

   @Override
   public final boolean isEnabled() {
      // Every branch returns the same field, and the only constructor sets it to true, so this
      // returns true for every variant.
      switch(this.variant) {
      case 0:
         return this.enabled;
      case 1:
         return this.enabled;
      case 2:
         return this.enabled;
      default:
         return this.enabled;
      }
   }
}
