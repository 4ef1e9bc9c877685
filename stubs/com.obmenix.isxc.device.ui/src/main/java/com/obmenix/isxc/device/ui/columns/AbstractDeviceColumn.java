// Stand-in for the host client: base of the All Devices view's provided columns, which the view
// gives its viewer and shows or hides by their visibility.
package com.obmenix.isxc.device.ui.columns;

import org.eclipse.jface.viewers.TreeViewer;

public abstract class AbstractDeviceColumn implements IDevicesViewColumn {
  protected boolean isVisible = true;
  private TreeViewer viewer;

  public void setViewerColumnVisible(boolean visible) {
    isVisible = visible;
  }

  public boolean isViewerColumnVisible() {
    return isVisible;
  }

  public TreeViewer getViewer() {
    return viewer;
  }

  public void setViewer(TreeViewer viewer) {
    this.viewer = viewer;
  }
}
