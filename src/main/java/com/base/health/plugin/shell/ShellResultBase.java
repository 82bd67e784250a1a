/*
 * Empty abstract base bounding the typed result a ShellTask parses.
 */
package com.base.health.plugin.shell;

public abstract class ShellResultBase {
    public ShellResultBase() {
    }
}
