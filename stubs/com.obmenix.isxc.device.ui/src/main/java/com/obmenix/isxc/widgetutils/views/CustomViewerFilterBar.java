// Stand-in for the host client's widget utilities: a filter text over a viewer and a label counting
// the rows it shows.
package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CustomViewerFilterBar extends Composite {
  private final Text filterText;
  private final Label itemShownLabel;
  private IStructuredContentProvider contentProvider;
  private ColumnViewerFilter filter;
  private StructuredViewer viewer;

  public CustomViewerFilterBar(Composite parent, int style) {
    super(parent, style);
    setLayout(new GridLayout(3, false));
    new Label(this, SWT.NONE).setText("Filter:");
    filterText = new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
    filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    itemShownLabel = new Label(this, SWT.NONE);
    filterText.addModifyListener(event -> applyFilter());
  }

  public Label getItemShownLabel() {
    return itemShownLabel;
  }

  public void setContentProvider(IStructuredContentProvider contentProvider) {
    this.contentProvider = contentProvider;
  }

  public void setFilter(ColumnViewerFilter filter) {
    this.filter = filter;
  }

  public void setViewer(StructuredViewer viewer) {
    this.viewer = viewer;
    viewer.addFilter(filter);
  }

  private void applyFilter() {
    filter.setFilterText(filterText.getText());
    viewer.refresh();
    if (!itemShownLabel.isDisposed()) {
      Object input = viewer.getInput();
      Object[] elements = contentProvider.getElements(input);
      int shown = filter.filter(viewer, input, elements).length;
      itemShownLabel.setText(shown + " of " + elements.length + " items shown");
      layout();
    }
  }
}
