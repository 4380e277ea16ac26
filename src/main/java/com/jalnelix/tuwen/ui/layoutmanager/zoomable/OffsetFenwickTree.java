/*
 * Estimates how far a vertical list has scrolled past its top by keeping the height of each item
 * it has seen in a Fenwick tree indexed by adapter position plus one. computeAverageOffset sizes
 * the tree to the item count and rewrites the heights of the attached children. It then compares
 * the summed height down to each child's bottom with that child's real bottom edge.
 */
package com.jalnelix.tuwen.ui.layoutmanager.zoomable;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OffsetFenwickTree {

    private final int minCapacity = 10;

    private int[] tree = new int[minCapacity];
    private LinearLayoutManager layoutManager;

    public OffsetFenwickTree(LinearLayoutManager manager) {
        layoutManager = manager;
    }

    public int computeAverageOffset() {
        int size = layoutManager.getItemCount();
        // Grows to twice the item count. Slots past the old end hold no heights, so new node j
        // only sums old indices in (j - lowBit(j), last], read from the old tree before it is
        // replaced.
        if (tree.length <= size) {
            int[] newTree = new int[size*2];
            System.arraycopy(tree, 0, newTree, 0, tree.length);
            int last = tree.length - 1;
            for (int j = tree.length; j < newTree.length; j++) {
                int from = j - lowBit(j);
                if (from < last) {
                    newTree[j] = prefixSum(last) - prefixSum(from);
                }
            }
            tree = newTree;
        } else if (tree.length > size*2 && tree.length > minCapacity){
            // Shrinking can simply truncate, since each node sums only indices at or below its
            // own.
            int[] newTree = new int[size*2];
            System.arraycopy(tree, 0, newTree, 0, newTree.length);
            tree = newTree;
        }

        int visibleChildCount = layoutManager.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View child = layoutManager.getChildAt(i);
            final int pos = layoutManager.getPosition(child);

            final int index = pos + 1; // tree starts with 1
            // Height currently stored for this one position, so add applies only the change.
            int oldCumulatedHeight = prefixSum(index) - prefixSum(index - 1);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int newCumulatedHeight = layoutManager.getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            add(index, newCumulatedHeight - oldCumulatedHeight);
        }

        int accumulatedOffset = 0;
        for (int i = 0; i < visibleChildCount; i++){
            View child = layoutManager.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

            int bottom = layoutManager.getDecoratedBottom(child) + lp.bottomMargin;
            // Heights summed through this position minus its drawn bottom is the scrolled
            // distance: heights 100 and 50 with bottoms 80 and 130 both give 20.
            int itemOffset = (prefixSum(layoutManager.getPosition(child) + 1) - bottom);
            accumulatedOffset += itemOffset;
        }
        // Averaging over the visible children smooths out items whose heights are not recorded
        // yet. With zero children there is nothing to average, so no offset is applied.
        if (visibleChildCount == 0) {
            return 0;
        }
        return accumulatedOffset / visibleChildCount;
    }

    private int prefixSum(int i) {
        int sum = 0;
        while (i > 0) {
            sum += tree[i];
            i -= lowBit(i);
        }
        return sum;
    }

    private void add(int i, int delta) {
        // Updates run to the end of the array, so every node covering the item stays current.
        while (i < tree.length) {
            tree[i] += delta;
            i += lowBit(i);
        }
    }

    private int lowBit(int i) {
        // Lowest set bit, e.g. 12 gives 4.
        return i & (-i);
    }
}
