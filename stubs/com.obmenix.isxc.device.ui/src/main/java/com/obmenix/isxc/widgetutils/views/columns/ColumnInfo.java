// Stand-in for the host client's widget utilities: the description of one tree column and, once
// created, its viewer column; a hidden column has width 0.
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.widgets.TreeColumn;

public class ColumnInfo {
  private final String id;
  private String text;
  private int width;
  private final ColumnLabelProvider labelProvider;
  private final AbstractInvertableViewerSorter sorter;
  private boolean defaultEnabled = true;
  private String columnCategory;
  private TreeViewerColumn viewerColumn;

  public ColumnInfo(String id, String text, int width, ColumnLabelProvider labelProvider,
      AbstractInvertableViewerSorter sorter) {
    this.id = id;
    this.text = text;
    this.width = width;
    this.labelProvider = labelProvider;
    this.sorter = sorter;
  }

  public String getId() {
    return id;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public ColumnLabelProvider getLabelProvider() {
    return labelProvider;
  }

  public AbstractInvertableViewerSorter getSorter() {
    return sorter;
  }

  public boolean isDefaultEnabled() {
    return defaultEnabled;
  }

  /** Whether the column shows when no saved state says otherwise. */
  public void setDefaultEnabled(boolean defaultEnabled) {
    this.defaultEnabled = defaultEnabled;
  }

  public String getColumnCategory() {
    return columnCategory;
  }

  public void setColumnCategory(String columnCategory) {
    this.columnCategory = columnCategory;
  }

  public TreeViewerColumn getViewerColumn() {
    return viewerColumn;
  }

  void setViewerColumn(TreeViewerColumn viewerColumn) {
    this.viewerColumn = viewerColumn;
  }

  public boolean isVisible() {
    return viewerColumn.getColumn().getWidth() > 0;
  }

  public void setVisible(boolean visible) {
    TreeColumn column = viewerColumn.getColumn();
    if (!visible && column.getWidth() > 0) {
      width = column.getWidth();
    }
    column.setResizable(visible);
    column.setWidth(visible ? width : 0);
  }
}
