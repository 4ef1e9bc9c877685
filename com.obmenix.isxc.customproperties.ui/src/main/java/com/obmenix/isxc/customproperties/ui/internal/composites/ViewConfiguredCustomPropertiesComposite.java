/*
 * Shows custom properties in a table whose rows can carry checkboxes. The constructor builds the
 * filter bar, the table viewer and one content provider that both share, but adds no columns.
 * setupColumns must then be called to create the columns and bind the filter bar to the viewer,
 * and setInput supplies the row collection and subscribes to property changes. Header clicks
 * install the clicked column's comparator on the shared content provider and toggle the sort
 * direction. Add and remove events edit the input collection on the UI thread and then refresh the
 * table.
 */
package com.obmenix.isxc.customproperties.ui.internal.composites;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.contentproviders.CustomPropertiesContentProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.CustomPropertyColumnLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.CustomPropertyValueColumnLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceColumnLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceLocationLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceModelLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceTypeLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.SensorColumnLabelProvider;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.comparators.GenericTextComparator;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.ColumnViewerFilter;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * A composite holding a table that can display columns for custom properties
 * 
 * 
 */
public class ViewConfiguredCustomPropertiesComposite extends Composite implements ICustomPropertyListener {

   protected static final String EMPTY_STRING = "";

   private final TableViewer viewer;

   private final CustomViewerFilterBar filterBar;

   private final ICustomPropertyService customPropertyService;

   private final IDeviceService deviceService;

   private final ISensorService sensorService;

   /**
    * The collection passed to setInput, used as the viewer input and edited in place by
    * customPropertiesAdded and customPropertiesRemoved; it is null until setInput is called.
    */
   private Collection<CustomProperty> input;

   /**
    * Shared by the viewer and the filter bar; sortColumn swaps the active comparator on it.
    */
   private final CustomPropertiesContentProvider contentProvider;

   /**
    * When isChecked is true the table gets SWT.CHECK, so each row has a checkbox that
    * getCheckedCustomProperties reads; otherwise no row is ever reported as checked.
    */
   public ViewConfiguredCustomPropertiesComposite(Composite parent, int style, boolean isChecked) {
      super(parent, style);

      this.setLayout(new GridLayout(1, false));
      this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      filterBar = new CustomViewerFilterBar(this, SWT.NONE);

      int viewerStyle = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER;
      if (isChecked) {
         viewerStyle |= SWT.CHECK;
      }
      viewer = new TableViewer(this, viewerStyle);
      GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);

      // Only the preferred height; the fill and grab flags still let the table grow with the
      // composite.
      tableData.heightHint = 100;
      viewer.getTable().setLayoutData(tableData);
      viewer.getTable().setHeaderVisible(true);

      contentProvider = new CustomPropertiesContentProvider();
      viewer.setContentProvider(contentProvider);
      filterBar.setContentProvider(contentProvider);
      filterBar.setFilter(new ColumnViewerFilter(viewer));

      customPropertyService = PlatformUI.getWorkbench().getService(
            ICustomPropertyService.class);

      deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

      sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);

      // Also runs when the parent is disposed, which does not call dispose on this composite.
      addDisposeListener(new DisposeListener() {
         public void widgetDisposed(DisposeEvent e) {
            customPropertyService.removeCustomPropertyListener(ViewConfiguredCustomPropertiesComposite.this);
         }
      });
   }

   /**
    * Setup and populate columns.
    */
   public void setupColumns(boolean showDevices) {

      IDeviceHelperService helperService = PlatformUI.getWorkbench().getService(
            IDeviceHelperService.class);

      DeviceColumnLabelProvider deviceColumnLabelProvider = new DeviceColumnLabelProvider(deviceService, helperService);
      addColumn(deviceColumnLabelProvider, Messages.deviceColumnLabel, 150, new GenericTextComparator(
            deviceColumnLabelProvider));
      DeviceTypeLabelProvider deviceTypeLabelProvider = new DeviceTypeLabelProvider(deviceService, helperService);
      addColumn(deviceTypeLabelProvider, Messages.deviceTypeColumnLabel, 100, new GenericTextComparator(
            deviceTypeLabelProvider));
      DeviceModelLabelProvider deviceModelLabelProvider = new DeviceModelLabelProvider(deviceService, helperService);
      addColumn(deviceModelLabelProvider, Messages.deviceModelColumnLabel, 120, new GenericTextComparator(
            deviceModelLabelProvider));
      DeviceLocationLabelProvider deviceLocationLabelProvider = new DeviceLocationLabelProvider(deviceService,
            helperService);
      addColumn(deviceLocationLabelProvider, Messages.deviceLocationColumnLabel, 120, new GenericTextComparator(
            deviceLocationLabelProvider));

      if (!showDevices) {
         SensorColumnLabelProvider sensorColumnLabelProvider = new SensorColumnLabelProvider(deviceService,
               sensorService);
         addColumn(sensorColumnLabelProvider, Messages.sensorColumnLabel, 150, new GenericTextComparator(
               sensorColumnLabelProvider));
      }

      CustomPropertyColumnLabelProvider customPropertyColumnLabelProvider = new CustomPropertyColumnLabelProvider(
            customPropertyService);
      addColumn(customPropertyColumnLabelProvider, Messages.keyColumnLabel, 120, new GenericTextComparator(
            customPropertyColumnLabelProvider));

      CustomPropertyValueColumnLabelProvider customPropertyValueColumnLabelProvider = new CustomPropertyValueColumnLabelProvider();
      addColumn(customPropertyValueColumnLabelProvider, Messages.valueColumnLabel, 150, new GenericTextComparator(
            customPropertyValueColumnLabelProvider));

      // The filter bar already has its content provider and filter from the constructor; it is
      // bound to the viewer only here, once the columns exist.
      filterBar.setViewer(viewer);

      GridData filterData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
      filterData.horizontalSpan = 2;
      filterBar.setLayoutData(filterData);

   }

   /**
    * Ties a click on one column header to sortColumn, always with the comparator that was given
    * for that column.
    */
   private class SorterAdapter extends SelectionAdapter {

      private final TableViewerColumn column;

      private final InvertableComparator<?> comparator;

      public SorterAdapter(TableViewerColumn column, InvertableComparator<?> comparator) {
         this.column = column;
         this.comparator = comparator;
      }

      @Override
      public void widgetSelected(SelectionEvent e) {
         sortColumn(column.getColumn(), comparator);
      }

   }

   /**
    * Appends a column to the end of the table and wires its header so that clicking it sorts by
    * the given comparator.
    */
   private void addColumn(ColumnLabelProvider lp, String text, int width, InvertableComparator<?> sorter) {

      TableViewerColumn valueColumn = new TableViewerColumn(viewer, SWT.NONE);

      valueColumn.setLabelProvider(lp);
      valueColumn.getColumn().setText(text);
      valueColumn.getColumn().setWidth(width);
      valueColumn.getColumn().addSelectionListener(new SorterAdapter(valueColumn, sorter));

   }

   /**
    * The first click on a column makes it the sort column with SWT.DOWN; further clicks on the
    * same column flip between SWT.UP and SWT.DOWN. Clicking a different column resets to SWT.DOWN,
    * e.g. key column: DOWN, UP, DOWN; then value column: DOWN.
    */
   private void sortColumn(TableColumn column, InvertableComparator<?> comparator) {

      Table table = viewer.getTable();
      TableColumn sortColumn = table.getSortColumn();
      int dir = table.getSortDirection();
      if (sortColumn == column) {
         dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
      } else {
         table.setSortColumn(column);
         dir = SWT.DOWN;
      }
      // Only the last clicked column's comparator is active. The direction is then copied to the
      // comparator and to the table's header arrow so the two stay in step, and the refresh
      // reorders the rows with the new comparator.
      contentProvider.setComparator(comparator);
      comparator.setSortDirection(dir);
      table.setSortDirection(dir);
      viewer.refresh();
   }

   /**
    * Listener registration happens here rather than in the constructor, so the add and remove
    * callbacks, which edit this collection, can only start once it has been set.
    */
   public void setInput(Collection<CustomProperty> input) {
      this.input = input;
      viewer.setInput(this.input);
      customPropertyService.addCustomPropertyListener(this);
   }

   /**
    * Returns null, not an empty set, when no row is checked. Otherwise it returns the row elements
    * of checked items, held in a HashSet, so duplicates by equals appear once. Only rows currently
    * present as table items are examined.
    */
   public Collection getCheckedCustomProperties() {
      Collection selectedItems = null;

      TableItem[] items = viewer.getTable().getItems();

      for (TableItem tableItem : items) {
         if (tableItem.getChecked()) {
            if (selectedItems == null) {
               selectedItems = new HashSet<CustomProperty>();
            }
            selectedItems.add(tableItem.getData());
         }
      }

      return selectedItems;
   }

   /**
    * A convenience method for getting the selected objects from the viewer.
    * 
    * @return the objects
    */
   public Collection getSelectedObjects() {
      // Returns null when the selection is empty, otherwise the selected elements as a list. The
      // cast expects the viewer's selection to be a StructuredSelection.
      Collection result = null;
      if (((StructuredSelection) viewer.getSelection()).getFirstElement() != null) {
         result = ((StructuredSelection) viewer.getSelection()).toList();
      }
      return result;
   }

   /**
    * Does nothing; the given sensors are ignored.
    * 
    * @param sensors
    *           the sensors
    */
   public void setSensors(Collection<Sensor> sensors) {

   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.swt.widgets.Widget#dispose()
    */
   @Override
   public void dispose() {
      // The dispose listener in the constructor also removes the listener, which covers disposal
      // through the parent, where this method is not called.
      customPropertyService.removeCustomPropertyListener(this);
      super.dispose();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener#customPropertiesAdded(java.util.Collection)
    */
   public void customPropertiesAdded(final Collection<CustomProperty> properties) {
      // Changes the collection given to setInput, so that collection must be modifiable. The
      // change runs on the UI thread, where the viewer reads the collection, before the refresh.
      Display.getDefault().asyncExec(new Runnable() {
         public void run() {
            input.addAll(properties);
         }
      });
      refreshViewer();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener#customPropertiesRemoved(java.util.Collection)
    */
   public void customPropertiesRemoved(final Collection<CustomProperty> properties) {
      // The removal is posted before refreshViewer posts its refresh, and asyncExec runs runnables
      // in the order they were posted, so the refresh sees the smaller collection.
      Display.getDefault().asyncExec(new Runnable() {
         public void run() {
            input.removeAll(properties);
         }
      });
      refreshViewer();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener#customPropertiesUpdated(java.util.Collection)
    */
   public void customPropertiesUpdated(Collection<CustomProperty> properties) {
      // Updated properties are changed in place, so the collection stays the same and only a
      // refresh is needed to redraw their labels.
      refreshViewer();

   }

   /**
    * Callbacks may arrive on any thread, so the refresh is posted to the UI thread. By the time it
    * runs the table may already be disposed, hence the check before refreshing.
    */
   private void refreshViewer() {
      Display.getDefault().asyncExec(new Runnable() {

         public void run() {

            if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
               viewer.refresh();
            }

         }
      });
   }

   /**
    * Getter for the viewer.
    * 
    * @return the table viewer
    */
   public TableViewer getViewer() {
      return viewer;
   }

}
