// Stand-in for the host client's widget utilities: a comparator whose order SWT.UP inverts.
package com.obmenix.isxc.widgetutils.comparators;

import java.util.Comparator;

import org.eclipse.swt.SWT;

public abstract class InvertableComparator<T> implements Comparator<T> {
  private int sortDirection = SWT.DOWN;

  public void setSortDirection(int sortDirection) {
    this.sortDirection = sortDirection;
  }

  @Override
  public int compare(T first, T second) {
    int result = doCompare(first, second);
    return sortDirection == SWT.UP ? -result : result;
  }

  protected abstract int doCompare(T first, T second);
}
