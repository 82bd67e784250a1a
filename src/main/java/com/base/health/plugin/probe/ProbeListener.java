/*
 * Gets a ProbeRunner's whole result list once its pending count falls to zero.
 */
package com.base.health.plugin.probe;

import java.util.List;

public interface ProbeListener {
    public void onResults(List<ProbeResult> results);
}
