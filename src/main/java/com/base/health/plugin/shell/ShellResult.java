/*
 * Holds what one shell command produced: raw stdout and stderr lines plus a typed result parsed
 * from them by the task. The lists start empty, so toString works when a task returns early.
 */
package com.base.health.plugin.shell;

import java.util.ArrayList;
import java.util.List;

public class ShellResult<T extends ShellResultBase> {
    private List<String> errorLines = new ArrayList<>();//错误流
    private List<String> successLines = new ArrayList<>();//正确流
    /**
     * Stays null when no command was set or running it threw.
     */
    private T result;

    public void setErrorLines(List<String> errorLines) {
        this.errorLines = errorLines;
    }

    public void setSuccessLines(List<String> successLines) {
        this.successLines = successLines;
    }

    @Override
    public String toString() {
        return "[mErrorStringList]" + errorLines.toString() + "\n"
                + "[mSuccessStringList]" + this.successLines.toString();
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
