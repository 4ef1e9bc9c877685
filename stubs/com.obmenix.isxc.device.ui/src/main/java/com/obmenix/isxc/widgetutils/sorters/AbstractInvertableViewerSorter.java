// Stand-in for the host client's widget utilities: a viewer comparator whose order SWT.UP inverts.
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public abstract class AbstractInvertableViewerSorter extends ViewerComparator {
  private int sortDirection = SWT.DOWN;

  public void setSortDirection(int sortDirection) {
    this.sortDirection = sortDirection;
  }

  @Override
  public int compare(Viewer viewer, Object first, Object second) {
    int result = doCompare(viewer, first, second);
    return sortDirection == SWT.UP ? -result : result;
  }

  protected abstract int doCompare(Viewer viewer, Object first, Object second);
}
