// Stand-in for the host client's widget utilities: keeps the rows with a cell containing the filter
// text, case ignored.
package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

public class ColumnViewerFilter extends ViewerFilter {
  private final ColumnViewer viewer;
  private String filterText = "";

  public ColumnViewerFilter(ColumnViewer viewer) {
    this.viewer = viewer;
  }

  public void setFilterText(String filterText) {
    this.filterText = filterText.trim().toLowerCase();
  }

  @Override
  public boolean select(Viewer unused, Object parentElement, Object element) {
    if (filterText.isEmpty()) {
      return true;
    }
    Control control = viewer.getControl();
    int count = control instanceof Tree ? ((Tree) control).getColumnCount() : ((Table) control).getColumnCount();
    for (int i = 0; i < count; i++) {
      CellLabelProvider labelProvider = viewer.getLabelProvider(i);
      if (labelProvider instanceof ColumnLabelProvider) {
        String text = ((ColumnLabelProvider) labelProvider).getText(element);
        if (text != null && text.toLowerCase().contains(filterText)) {
          return true;
        }
      }
    }
    return false;
  }
}
