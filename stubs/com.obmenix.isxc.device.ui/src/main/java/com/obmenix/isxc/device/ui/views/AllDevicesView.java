// Stand-in for the host client's All Devices view: every device, a Device column of its own and the
// columns of the column providers registered on the host's extension point, with a column chooser.
package com.obmenix.isxc.device.ui.views;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.columnproviders.AbstractDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class AllDevicesView extends ViewPart implements AbstractDevicesViewColumnProvider.IColumnListener {
  public static final String ID = "com.obmenix.isxc.device.ui.views.alldevicesview";
  public static final String PROVIDER_EXTENSION_POINT = "com.obmenix.isxc.device.ui.columnProviders";

  private final List<AbstractDevicesViewColumnProvider> providers = new ArrayList<AbstractDevicesViewColumnProvider>();
  private TreeViewer viewer;
  private ColumnsInfo columnsInfo;

  @Override
  public void createPartControl(Composite parent) {
    Composite contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new GridLayout(1, false));
    ToolBar toolBar = new ToolBar(contents, SWT.FLAT);
    toolBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    ToolItem chooserItem = new ToolItem(toolBar, SWT.PUSH);
    chooserItem.setToolTipText(WidgetUtils.getColumnChooserItemText());
    chooserItem.setImage(WidgetUtils.getColumnChooserImageDescriptor().createImage());
    chooserItem.addListener(SWT.Selection,
        event -> new TreeColumnChooserDialog(getSite().getShell(), viewer, columnsInfo.getColumns(), ID).open());

    viewer = new TreeViewer(contents, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    viewer.getTree().setHeaderVisible(true);
    viewer.setContentProvider(new ITreeContentProvider() {
      public Object[] getElements(Object input) {
        return ((Collection<?>) input).toArray();
      }

      public Object[] getChildren(Object element) {
        return new Object[0];
      }

      public Object getParent(Object element) {
        return null;
      }

      public boolean hasChildren(Object element) {
        return false;
      }
    });

    final IDeviceHelperService helperService = getSite().getService(IDeviceHelperService.class);
    ColumnLabelProvider deviceLabelProvider = new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return helperService.getLabel((Device) element);
      }
    };
    List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    ColumnInfo deviceColumn = new ColumnInfo("deviceColumn", "Device", 150, deviceLabelProvider,
        new GenericTextSorter(deviceLabelProvider));
    deviceColumn.setColumnCategory("com.obmenix.isxc.device.ui.devicecategory");
    columns.add(deviceColumn);
    for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
        PROVIDER_EXTENSION_POINT)) {
      try {
        providers.add((AbstractDevicesViewColumnProvider) element.createExecutableExtension("class"));
      } catch (CoreException e) {
        Platform.getLog(getClass()).log(e.getStatus());
      }
    }
    providers.sort(Comparator.comparing(AbstractDevicesViewColumnProvider::getSortOrder));
    for (AbstractDevicesViewColumnProvider provider : providers) {
      for (IDevicesViewColumn column : provider.getColumns()) {
        columns.add(toColumnInfo(column));
      }
      provider.addColumnListener(this);
    }
    columnsInfo = new ColumnsInfo(viewer, "AllDevicesColumnOrder");
    columnsInfo.createColumns(columns);
    viewer.setInput(getSite().getService(IDeviceService.class).getDevices());
    getSite().setSelectionProvider(viewer);
  }

  private ColumnInfo toColumnInfo(IDevicesViewColumn column) {
    final DeviceInvertableComparator comparator = column.getComparator();
    ColumnInfo info = new ColumnInfo(column.getColumnId(), column.getColumnTitle(), 120,
        column.getColumnLabelProvider(), new AbstractInvertableViewerSorter() {
          @Override
          protected int doCompare(Viewer unused, Object first, Object second) {
            return comparator.compare(first, second);
          }
        });
    info.setColumnCategory(column.getColumnCategoryId());
    if (column instanceof AbstractDeviceColumn) {
      ((AbstractDeviceColumn) column).setViewer(viewer);
      info.setDefaultEnabled(((AbstractDeviceColumn) column).isViewerColumnVisible());
    }
    return info;
  }

  /** A new column shows at once while the preference ADD_COLUMN_SETTING is true. */
  public void columnAdded(IDevicesViewColumn column) {
    if (column instanceof AbstractDeviceColumn) {
      ((AbstractDeviceColumn) column).setViewerColumnVisible(
          PlatformUI.getPreferenceStore().getBoolean("ADD_COLUMN_SETTING"));
    }
    ColumnInfo info = toColumnInfo(column);
    new TreeSortSelectionListener(viewer, columnsInfo.createColumn(info).getColumn(), info.getSorter(), SWT.DOWN,
        false);
  }

  public void columnRemoved(IDevicesViewColumn column) {
    columnsInfo.removeColumn(column.getColumnId());
  }

  public void columnUpdated(IDevicesViewColumn column) {
    columnsInfo.updateColumn(column.getColumnId(), column.getColumnTitle());
  }

  @Override
  public void dispose() {
    for (AbstractDevicesViewColumnProvider provider : providers) {
      provider.dispose();
    }
    super.dispose();
  }

  @Override
  public void setFocus() {
    viewer.getControl().setFocus();
  }
}
