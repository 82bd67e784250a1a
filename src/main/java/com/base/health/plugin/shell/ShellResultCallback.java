/*
 * Receives a finished ShellResult from ShellExecutor's worker thread.
 */
package com.base.health.plugin.shell;

public interface ShellResultCallback<T extends ShellResultBase> {

    void onResult(ShellResult<T> shellResult);
}
