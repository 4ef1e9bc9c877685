// Stand-in for the host client's widget utilities: creates the columns of a tree viewer and keeps
// their order, width and visibility in the workbench preference store under its key.
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

public class ColumnsInfo {
  protected final TreeViewer viewer;
  private final String columnOrderKey;
  private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
  /** Saved "id,width,visible" entries by id, in saved column order. */
  private final Map<String, String[]> saved = new LinkedHashMap<String, String[]>();

  public ColumnsInfo(TreeViewer viewer, String columnOrderKey) {
    this.viewer = viewer;
    this.columnOrderKey = columnOrderKey;
    for (String entry : PlatformUI.getPreferenceStore().getString(columnOrderKey).split(";")) {
      String[] state = entry.split(",");
      if (state.length == 3) {
        saved.put(state[0], state);
      }
    }
  }

  /** Creates the columns, each sorting on a header click, in their saved order, new ones last. */
  public void createColumns(List<ColumnInfo> infos) {
    for (ColumnInfo info : infos) {
      new TreeSortSelectionListener(viewer, createColumn(info).getColumn(), info.getSorter(), SWT.DOWN, false);
    }
    Map<String, Integer> indexes = new HashMap<String, Integer>();
    for (ColumnInfo info : columns) {
      indexes.put(info.getId(), viewer.getTree().indexOf(info.getViewerColumn().getColumn()));
    }
    List<Integer> order = new ArrayList<Integer>();
    for (String id : saved.keySet()) {
      if (indexes.containsKey(id)) {
        order.add(indexes.remove(id));
      }
    }
    for (ColumnInfo info : columns) {
      if (indexes.containsKey(info.getId())) {
        order.add(indexes.get(info.getId()));
      }
    }
    viewer.getTree().setColumnOrder(order.stream().mapToInt(Integer::intValue).toArray());
  }

  /** Creates one column, shown as saved, else as its default says. */
  public TreeViewerColumn createColumn(ColumnInfo info) {
    TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, SWT.LEFT);
    viewerColumn.setLabelProvider(info.getLabelProvider());
    TreeColumn column = viewerColumn.getColumn();
    column.setText(info.getText());
    column.setMoveable(true);
    String[] state = saved.get(info.getId());
    if (state != null) {
      info.setWidth(Integer.parseInt(state[1]));
    }
    info.setViewerColumn(viewerColumn);
    info.setVisible(state == null ? info.isDefaultEnabled() : Boolean.parseBoolean(state[2]));
    columns.add(info);
    Listener write = event -> writePreferences();
    column.addListener(SWT.Resize, write);
    column.addListener(SWT.Move, write);
    return viewerColumn;
  }

  public void updateColumn(String id, String text) {
    ColumnInfo info = find(id);
    if (info != null) {
      info.setText(text);
      info.getViewerColumn().getColumn().setText(text);
    }
  }

  public void removeColumn(String id) {
    ColumnInfo info = find(id);
    if (info != null) {
      columns.remove(info);
      info.getViewerColumn().getColumn().dispose();
      writePreferences();
      viewer.refresh();
    }
  }

  public List<ColumnInfo> getColumns() {
    return columns;
  }

  public void writePreferences() {
    Tree tree = viewer.getTree();
    if (tree.isDisposed()) {
      return;
    }
    StringBuilder value = new StringBuilder();
    for (int index : tree.getColumnOrder()) {
      for (ColumnInfo info : columns) {
        TreeColumn column = info.getViewerColumn().getColumn();
        if (column == tree.getColumn(index)) {
          value.append(info.getId()).append(',').append(info.isVisible() ? column.getWidth() : info.getWidth())
              .append(',').append(info.isVisible()).append(';');
        }
      }
    }
    PlatformUI.getPreferenceStore().setValue(columnOrderKey, value.toString());
  }

  private ColumnInfo find(String id) {
    for (ColumnInfo info : columns) {
      if (info.getId().equals(id)) {
        return info;
      }
    }
    return null;
  }
}
