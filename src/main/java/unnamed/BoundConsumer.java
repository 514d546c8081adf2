/*
 * Listener that passes each accepted event and sink to the owner's dispatch, together with the
 * argument fixed at construction.
 */
package unnamed;

public final class BoundConsumer implements Listener {
   public final Mediator owner;
   public final Object argument;

   public BoundConsumer(Mediator owner, Object argument) {
      this.owner = owner;
      this.argument = argument;
   }

   @Override
   public final void accept(Event event, Sink sink) {
      this.owner.dispatch(this.argument, event, sink);
   }
}
