/*
 * Immutable snapshot of seven boolean flags and one batch count, each naming a kind of outstanding
 * work, with value equality over all eight fields. hasPendingWork reduces the snapshot to a single
 * answer. equals, hashCode and toString cover every field in constructor order, so two snapshots
 * taken at different moments compare equal exactly when no field differs.
 */
package io.dcloud.uniappxv;

public final class NativeRenderPendingState {
    public final boolean dirtyElements;
    public final boolean frameProcessing;
    public final boolean layoutPending;
    public final boolean nativeQueuedTasks;
    public final boolean renderExecuting;
    public final boolean renderTasks;
    public final int sharedDataPageBatches;
    public final boolean textLayouts;

    public NativeRenderPendingState(boolean layoutPending, boolean frameProcessing, boolean renderExecuting, boolean dirtyElements, boolean textLayouts, boolean renderTasks, boolean nativeQueuedTasks, int sharedDataPageBatches) {
        this.layoutPending = layoutPending;
        this.frameProcessing = frameProcessing;
        this.renderExecuting = renderExecuting;
        this.dirtyElements = dirtyElements;
        this.textLayouts = textLayouts;
        this.renderTasks = renderTasks;
        this.nativeQueuedTasks = nativeQueuedTasks;
        this.sharedDataPageBatches = sharedDataPageBatches;
    }

    /**
     * Returns true if any flag is set or at least one batch remains; a zero or negative count
     * means no batches, so an all-false snapshot with sharedDataPageBatches 0 returns false, and
     * the same snapshot with 1 returns true.
     */
    public final boolean hasPendingWork() {
        return this.layoutPending || this.frameProcessing || this.renderExecuting || this.dirtyElements || this.textLayouts || this.renderTasks || this.nativeQueuedTasks || this.sharedDataPageBatches > 0;
    }

    public int hashCode() {
        // Uses the usual 31-based fold in constructor order; Boolean.hashCode gives 1231 for true
        // and 1237 for false, and the count is added last unchanged.
        return (((((((((((((Boolean.hashCode(this.layoutPending) * 31) + Boolean.hashCode(this.frameProcessing)) * 31) + Boolean.hashCode(this.renderExecuting)) * 31) + Boolean.hashCode(this.dirtyElements)) * 31) + Boolean.hashCode(this.textLayouts)) * 31) + Boolean.hashCode(this.renderTasks)) * 31) + Boolean.hashCode(this.nativeQueuedTasks)) * 31) + this.sharedDataPageBatches;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof NativeRenderPendingState)) {
                return false;
            }
            NativeRenderPendingState nativeRenderPendingState = (NativeRenderPendingState) other;
            // Stops at the first field that differs; the comparison follows constructor order, not
            // the order in which the fields are declared.
            if (this.layoutPending != nativeRenderPendingState.layoutPending || this.frameProcessing != nativeRenderPendingState.frameProcessing || this.renderExecuting != nativeRenderPendingState.renderExecuting || this.dirtyElements != nativeRenderPendingState.dirtyElements || this.textLayouts != nativeRenderPendingState.textLayouts || this.renderTasks != nativeRenderPendingState.renderTasks || this.nativeQueuedTasks != nativeRenderPendingState.nativeQueuedTasks || this.sharedDataPageBatches != nativeRenderPendingState.sharedDataPageBatches) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return "NativeRenderPendingState(layoutPending=" + this.layoutPending + ", frameProcessing=" + this.frameProcessing + ", renderExecuting=" + this.renderExecuting + ", dirtyElements=" + this.dirtyElements + ", textLayouts=" + this.textLayouts + ", renderTasks=" + this.renderTasks + ", nativeQueuedTasks=" + this.nativeQueuedTasks + ", sharedDataPageBatches=" + this.sharedDataPageBatches + ')';
    }
}
