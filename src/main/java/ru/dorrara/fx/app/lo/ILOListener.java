/*
 * Callback through which LOTask's polling thread delivers each progress snapshot to a subscriber.
 */
package ru.dorrara.fx.app.lo;

public interface ILOListener {
    public void loChanged(PLOInfo loInfo);
}
