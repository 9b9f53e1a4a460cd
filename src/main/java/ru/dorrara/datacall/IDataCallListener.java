/*
 * Callback contract that is notified with a `DataCallEvent` when a data call changes.
 */
package ru.dorrara.datacall;

import java.util.EventListener;

public interface IDataCallListener extends EventListener {

    void dataCallChanged(DataCallEvent e);
}
