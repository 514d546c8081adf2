/*
 * Coordinator built on fq3 that measures, draws, places and hit-tests the children of its
 * androidx.compose.ui.node.a node. B() sets each child's y.n.l to 3, refreshes the cached child
 * delegates when delegate.v is set, measures them through node.q and stores the result with F0().
 * C0() draws attached children, O() reads alignment lines, and v0() tries children from last to
 * first for pointer hits. intrinsicsDelegate may stay null until m0() creates it.
 */
package unnamed;

import android.graphics.Paint;

import java.util.List;

public final class PaintingLayoutWrapper extends fq3 {

    /**
     * One paint shared by every instance, set up once in the static block with stroke width 1 and
     * passed to k0() when layout bounds are shown.
     */
    public static final ro3 sharedPaint;

    static {
        final ro3 paint = rf6.G();
        paint.f(gj0.e);
        ((Paint) paint.b).setStrokeWidth(1.0F);
        paint.i(1);
        sharedPaint = paint;
    }

    public final sc5 lookaheadDelegate;
    public iq2 intrinsicsDelegate;

    public PaintingLayoutWrapper(final androidx.compose.ui.node.a layoutNode) {
        super(layoutNode);
        sc5 delegate = new sc5();
        delegate.e = 0;
        lookaheadDelegate = delegate;
        delegate.i = this;
        // Created up front only when layoutNode.d is non-null; otherwise p0() returns null until
        // m0() creates it.
        intrinsicsDelegate = layoutNode.d != null
                ? new iq2(this)
                : null;
    }

    @Override
    public final m14 B(final long constraints) {
        M(constraints);
        androidx.compose.ui.node.a node = this.j;

        final hl3 intrinsicsChildren = node.p();
        final int size = intrinsicsChildren.d;
        if (size > 0) {
            final Object[] content = intrinsicsChildren.b;

            int index = 0;
            do {
                final androidx.compose.ui.node.a layoutNode = (androidx.compose.ui.node.a) content[index];

                layoutNode.y.n.l = 3;
            } while (++index < size);
        }

        final e83 measurePolicy = node.q;

        final ny2 delegate = node.y.n;
        final hl3 childDelegates = delegate.u;

        final androidx.compose.ui.node.a layoutNode = delegate.E.a_5;

        layoutNode.Q();

        final List placeables;
        // With delegate.v clear the cached delegates are reused as they are; with it set they are
        // rebuilt from layoutNode's current children and v is cleared, so the next pass skips the
        // rebuild.
        if (!delegate.v) {
            placeables = childDelegates.e();
        } else {
            // Refresh the cached child delegates from the current children before measuring.
            final hl3 specialMeasureNodes = layoutNode.p();
            final int childCount = specialMeasureNodes.d;
            if (childCount > 0) {
                final Object[] content = specialMeasureNodes.b;
                int index = 0;
                do {
                    final androidx.compose.ui.node.a child = (androidx.compose.ui.node.a) content[index];
                    // Slots past the cache's current d are appended and existing slots are
                    // overwritten in place: with 4 children and 2 cached entries, indices 0 and 1
                    // are replaced and 2 and 3 appended.
                    if (childDelegates.d <= index) {
                        childDelegates.b(child.y.n);
                    } else {
                        final ny2 placeable = child.y.n;
                        final Object[] delegates = childDelegates.b;
                        Object previous = delegates[index];
                        delegates[index] = placeable;
                    }
                } while (++index < childCount);
            }
            childDelegates.l(((el3) layoutNode.j()).b.d, childDelegates.d);
            delegate.v = false;
            placeables = childDelegates.e();
        }

        // The policy gets this coordinator as its first argument; F0() stores its result, A0()
        // runs next, and the method returns this rather than that result.
        final m14 layoutResult = measurePolicy.a(this, placeables, constraints);

        F0(layoutResult);
        A0();

        return this;
    }

    @Override
    public final void C0(final sb0 canvas) {
        final androidx.compose.ui.node.a node = this.j;

        final od offset = jr2.c0(node);

        final hl3 children = node.o();
        final int size = children.d;
        if (size > 0) {
            final Object[] content = children.b;

            int index = 0;
            do {
                final androidx.compose.ui.node.a child = (androidx.compose.ui.node.a) content[index];

                // Only children whose y() is true are drawn, in index order, so a later child
                // draws over an earlier one; bounds are painted after all of them.
                if (child.y()) {
                    child.i(canvas);
                }
            } while (++index < size);
        }

        if (offset.getShowLayoutBounds())
            k0(canvas, sharedPaint);
    }

    @Override
    public final void K(final long position, final float zIndex, final e42 layerBlock) {
        D0(position, zIndex, layerBlock);
        // When g is set only D0() runs, and the B0() and delegate U() calls are skipped.
        if (g) return;

        B0();
        j.y.n.U();
    }

    @Override
    public final int O(final fe2 alignmentLine) {
        final iq2 delegate = intrinsicsDelegate;
        if (delegate != null)
            return delegate.O(alignmentLine);

        final ny2 nodeDelegate = j.y.n;

        final py2 lookaheadDelegate = nodeDelegate.E;
        final int lookaheadState = lookaheadDelegate.b;

        final iy2 alignmentState = nodeDelegate.t;

        // State 1 sets alignmentState.d and, if b is also set, marks d and e on the lookahead
        // delegate; any other state sets alignmentState.e instead.
        if (lookaheadState == 1) {
            alignmentState.d = true;
            if (alignmentState.b) {
                lookaheadDelegate.d = true;
                lookaheadDelegate.e = true;
            }
        } else alignmentState.e = true;

        // z().h is true only while v() runs and is cleared right after, so later work sees it
        // false. A line missing from the g map then yields Integer.MIN_VALUE.
        nodeDelegate.z().h = true;
        nodeDelegate.v();
        nodeDelegate.z().h = false;

        final Integer result = (Integer) alignmentState.g.get(alignmentLine);
        return result != null ? result.intValue() : Integer.MIN_VALUE;
    }

    @Override
    public final hh3 r0() {
        return lookaheadDelegate;
    }

    @Override
    public final d53 p0() {
        return intrinsicsDelegate;
    }

    @Override
    public final void m0() {
        if (intrinsicsDelegate == null)
            intrinsicsDelegate = new iq2(this);
    }

    @Override
    public final void v0(cq3 hitTestSource, long pointer, sb2 hitTestResult, boolean isTouch, boolean isInLayer) {
        final androidx.compose.ui.node.a node = this.j;

        boolean hitChildren;
        check: {
            // Children are searched only if hitTestSource.s(node) accepts the node and either
            // mm.I(pointer) holds with the layer absent, n clear or layer.g(pointer) true, or the
            // event is touch and i0() gives a finite distance.
            if (hitTestSource.s(node)) {
                if (mm.I(pointer)) {
                    final cx3 layer = B;
                    if (layer == null || !n || layer.g(pointer)) {
                        hitChildren = true;
                        break check;
                    }
                }
                float distance;
                if (isTouch && !Float.isInfinite(distance = i0(pointer, q0())) && !Float.isNaN(distance)) {
                    hitChildren = true;
                    // A hit reached only through the touch distance makes isInLayer false for the
                    // children.
                    isInLayer = false;
                } else {
                    hitChildren = false;
                }
            } else {
                hitChildren = false;
            }
        }

        if (hitChildren) {
            final int savedDepth = hitTestResult.d;
            final hl3 children = node.o();
            final int size = children.d;
            if (size > 0) {
                final Object[] content = children.b;

                // Children are visited from the top of the drawing order down.
                int index = size - 1;
                childLoop:
                do {
                    final androidx.compose.ui.node.a child = (androidx.compose.ui.node.a) content[index];

                    if (child.y()) {
                        hitTestSource.m(child, pointer, hitTestResult, isTouch, isInLayer);

                        final long positionInChild = hitTestResult.c();

                        // The high 32 bits are read as a float and the low 32 as an int; only a
                        // negative float with a non-zero int starts the search below, otherwise
                        // the next lower child is tried.
                        if (Float.intBitsToFloat((int) (positionInChild >> 32)) < 0 && (int) (positionInChild & 0xFFFFFFFFL) != 0) {
                            final hh3 childCoordinator = ((fq3) child.x.e_3).t0(ib5.I(16));

                            // A missing or unattached child coordinator ends the loop, so children
                            // with lower indices are not tried.
                            if (childCoordinator == null || !childCoordinator.n) break;

                            final hh3 aggregateChildKindSet = childCoordinator.b_3;

                            if (aggregateChildKindSet.n) {
                                if ((aggregateChildKindSet.e & 16) != 0) {
                                    // Walks the nodes after aggregateChildKindSet whose d has bit
                                    // 16, expanding each ra1 into its own bit-16 nodes.
                                    for (hh3 node2 = aggregateChildKindSet.g; node2 != null; node2 = node2.g) {
                                        if ((node2.d & 16) != 0) {
                                            hh3 delegate = node2;
                                            hl3 mutableVector = null;
                                            while (delegate != null) {
                                                if (delegate instanceof d54) {
                                                    if (((d54) delegate).a0()) {
                                                        // A d54 whose a0() is true sets the result's d to e
                                                        // minus 1 and moves to the next lower child;
                                                        // continue on the labelled do-while jumps to its
                                                        // condition, so index still decrements.
                                                        hitTestResult.d = hitTestResult.e - 1;
                                                        continue childLoop;
                                                    }
                                                } else if ((delegate.d & 16) != 0 && delegate instanceof ra1) {
                                                    hh3 delegatableNode = ((ra1) delegate).p;
                                                    int count = 0;
                                                    for (; delegatableNode != null; delegatableNode = delegatableNode.g) {
                                                        if ((delegatableNode.d & 16) != 0) {
                                                            // A single match is walked directly; when a second
                                                            // appears, the first and every later match go into
                                                            // mutableVector, so with 3 matches the first is
                                                            // pushed on meeting the second, then the second and
                                                            // third.
                                                            if (++count == 1) {
                                                                delegate = delegatableNode;
                                                            } else {
                                                                if (mutableVector == null) {
                                                                    mutableVector = new hl3(new hh3[16]);
                                                                }
                                                                if (delegate != null) {
                                                                    mutableVector.b(delegate);
                                                                    delegate = null;
                                                                }
                                                                mutableVector.b(delegatableNode);
                                                            }
                                                        }
                                                    }
                                                    if (count == 1) continue;
                                                }
                                                delegate = mm.j(mutableVector);
                                            }
                                        }
                                    }
                                }
                                // When the walk ends without a d54 accepting, the loop stops and
                                // lower children are not tried.
                                break;
                            }
                            // An unattached aggregate node reports this message through hl.u and
                            // returns at once, skipping the reset of d to savedDepth.
                            hl.u("visitLocalDescendants called on an unattached node");
                            return;
                        }
                    }
                } while (--index >= 0);
            }
            hitTestResult.d = savedDepth;
        }
    }
}
