/*
 * When attached, finds the node's required scope and attaches the current scopeConfig to it.
 */
package unnamed;

public final class ScopeLauncher extends NodeBase {
   public ScopeConfig scopeConfig;

   @Override
   public final void onAttach() {
      Scope scope = MediaUriUtils.requireScope(this);
      ScopeConfig config = this.scopeConfig;
      scope.attach(config);
   }
}
