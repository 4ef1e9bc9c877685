// Stand-in for the host client's widget utilities: lists a tree's columns by category (the column
// categories registered on the host's extension point) and shows the checked ones, hides the rest.
package com.obmenix.isxc.widgetutils.dialogs;

import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TreeColumnChooserDialog extends Dialog {
  public static final String CATEGORY_EXTENSION_POINT = "com.obmenix.isxc.device.ui.columnCategories";

  private final List<ColumnInfo> columns;
  /** Columns by category display name, categories in their sort order. */
  private final Map<String, List<ColumnInfo>> groups = new LinkedHashMap<String, List<ColumnInfo>>();
  private CheckboxTreeViewer checkboxViewer;

  /**
   * @param viewId only categories of this view name the groups; null: the categories of every view
   */
  public TreeColumnChooserDialog(Shell shell, TreeViewer viewer, List<ColumnInfo> columns, String viewId) {
    super(shell);
    this.columns = columns;
    Map<String, String> names = new LinkedHashMap<String, String>();
    for (IColumnCategory category : getCategories(viewId)) {
      names.put(category.getId(), category.getDisplayName());
      groups.put(category.getDisplayName(), new ArrayList<ColumnInfo>());
    }
    for (ColumnInfo column : columns) {
      String name = names.getOrDefault(column.getColumnCategory(), String.valueOf(column.getColumnCategory()));
      groups.computeIfAbsent(name, key -> new ArrayList<ColumnInfo>()).add(column);
    }
    groups.values().removeIf(List::isEmpty);
  }

  /** @return the registered column categories of the view (all for null), in their sort order */
  public static List<IColumnCategory> getCategories(String viewId) {
    List<IColumnCategory> result = new ArrayList<IColumnCategory>();
    for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
        CATEGORY_EXTENSION_POINT)) {
      try {
        IColumnCategory category = (IColumnCategory) element.createExecutableExtension("class");
        if (viewId == null || viewId.equals(category.getViewId())) {
          result.add(category);
        }
      } catch (CoreException e) {
        Platform.getLog(TreeColumnChooserDialog.class).log(e.getStatus());
      }
    }
    result.sort(Comparator.comparing(IColumnCategory::getSortOrder));
    return result;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Choose Columns");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    checkboxViewer = new CheckboxTreeViewer(area, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = 300;
    data.widthHint = 300;
    checkboxViewer.getTree().setLayoutData(data);
    checkboxViewer.setContentProvider(new ITreeContentProvider() {
      public Object[] getElements(Object input) {
        return groups.keySet().toArray();
      }

      public Object[] getChildren(Object element) {
        return element instanceof String ? groups.get(element).toArray() : new Object[0];
      }

      public Object getParent(Object element) {
        return null;
      }

      public boolean hasChildren(Object element) {
        return element instanceof String;
      }
    });
    checkboxViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        return element instanceof ColumnInfo ? ((ColumnInfo) element).getText() : (String) element;
      }
    });
    checkboxViewer.setInput(groups);
    checkboxViewer.expandAll();
    for (ColumnInfo column : columns) {
      checkboxViewer.setChecked(column, column.isVisible());
    }
    checkboxViewer.addCheckStateListener(event -> {
      if (event.getElement() instanceof String) {
        checkboxViewer.setSubtreeChecked(event.getElement(), event.getChecked());
      }
    });
    return area;
  }

  @Override
  protected void okPressed() {
    for (ColumnInfo column : columns) {
      column.setVisible(checkboxViewer.getChecked(column));
    }
    super.okPressed();
  }
}
