// Stand-in for the host client's widget utilities: sorts a viewer by a label provider's text.
package com.obmenix.isxc.widgetutils.sorters;

import com.obmenix.isxc.widgetutils.comparators.GenericTextComparator;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.Viewer;

public class GenericTextSorter extends AbstractInvertableViewerSorter {
  private final GenericTextComparator comparator;

  public GenericTextSorter(ColumnLabelProvider labelProvider) {
    comparator = new GenericTextComparator(labelProvider);
  }

  @Override
  protected int doCompare(Viewer viewer, Object first, Object second) {
    return comparator.compare(first, second);
  }
}
