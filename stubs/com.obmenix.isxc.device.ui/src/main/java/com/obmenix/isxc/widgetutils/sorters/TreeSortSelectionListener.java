// Stand-in for the host client's widget utilities: a click on the column header sorts the tree by
// the column's sorter in the default direction, a second click inverts it.
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class TreeSortSelectionListener extends SelectionAdapter {
  private final TreeViewer viewer;
  private final TreeColumn column;
  private final AbstractInvertableViewerSorter sorter;
  private final int defaultDirection;

  public TreeSortSelectionListener(TreeViewer viewer, TreeColumn column, AbstractInvertableViewerSorter sorter,
      int defaultDirection, boolean sortNow) {
    this.viewer = viewer;
    this.column = column;
    this.sorter = sorter;
    this.defaultDirection = defaultDirection;
    column.addSelectionListener(this);
    if (sortNow) {
      sort(defaultDirection);
    }
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    Tree tree = viewer.getTree();
    if (tree.getSortColumn() == column) {
      sort(tree.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
    } else {
      sort(defaultDirection);
    }
  }

  private void sort(int direction) {
    sorter.setSortDirection(direction);
    viewer.getTree().setSortColumn(column);
    viewer.getTree().setSortDirection(direction);
    if (viewer.getComparator() == sorter) {
      viewer.refresh();
    } else {
      viewer.setComparator(sorter);
    }
  }
}
