// Stand-in for the host client: gives the All Devices view columns and tells it when they are
// added, removed or updated.
package com.obmenix.isxc.device.ui.columnproviders;

import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractDevicesViewColumnProvider {

  public interface IColumnListener {
    void columnAdded(IDevicesViewColumn column);

    void columnRemoved(IDevicesViewColumn column);

    void columnUpdated(IDevicesViewColumn column);
  }

  private final Set<IColumnListener> listeners = new CopyOnWriteArraySet<IColumnListener>();

  public abstract Collection<IDevicesViewColumn> getColumns();

  public abstract String getSortOrder();

  public void addColumnListener(IColumnListener listener) {
    listeners.add(listener);
  }

  public void dispose() {
    listeners.clear();
  }

  protected void fireColumnAdded(IDevicesViewColumn column) {
    for (IColumnListener listener : listeners) {
      listener.columnAdded(column);
    }
  }

  protected void fireColumnRemoved(IDevicesViewColumn column) {
    for (IColumnListener listener : listeners) {
      listener.columnRemoved(column);
    }
  }

  protected void fireColumnUpdated(IDevicesViewColumn column) {
    for (IColumnListener listener : listeners) {
      listener.columnUpdated(column);
    }
  }
}
