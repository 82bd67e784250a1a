package com.base.health.plugin.timing;

import java.util.List;

/**
 * Receives one result per command once every timing test of a run has finished.
 */
public interface TimingTaskCallback {
    /**
     * Called once on the runner's background thread. Results follow command order.
     */
    void onResults(List<TimingResult> results);
}
