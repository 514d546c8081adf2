/*
 * Reports enabled exactly while the wrapped NodeBase's inner node is attached.
 */
package unnamed;

public final class NodeFlagChecker implements StatusCheck {
    public final NodeSource node;

    public NodeFlagChecker(NodeSource node) {
        this.node = node;
    }

    @Override
    public final boolean isEnabled() {
        return ((NodeBase) this.node).node.attached;
    }
}
