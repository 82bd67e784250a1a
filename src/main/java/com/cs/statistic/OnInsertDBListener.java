package com.cs.statistic;

/**
 * Told when an event has been stored in the statistics table.
 */
public interface OnInsertDBListener {
    /**
     * Called on the statistics thread after the row is inserted and before any upload starts.
     */
    void onInsertToDBFinish();
}
