/*
 * Holds one tag string, fixed at construction.
 */
package com.tnkfactory.ad.pub.event;

public final class TaskData {
    public final String tag;

    public TaskData(String tag) {
        this.tag = tag;
    }
}
