/*
 * Mutable per-host scan state, kept as each SelectionKey's attachment in PrinterScanTask.
 */
package com.melberia.utils;

final class ScanTarget {
    protected String host;
    protected int probeStage = 0;
    protected long startNanos;
    protected int state=-1;

    ScanTarget() {
    } 
}
