/*
 * Keeps the devices view's custom property columns in step with the custom property service. The
 * first getColumns call builds a map from key id string to column and registers this object as a
 * key and property listener. dispose unregisters it and nulls the map, so a later getColumns
 * rebuilds everything. Key events add, remove or retitle columns later on the display thread, and
 * property events refresh the affected devices in the tree viewer taken from the first column that
 * has one.
 */
package com.obmenix.isxc.customproperties.ui.internal.columns;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.columnproviders.AbstractDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Helper class to add a column to the devices view
 */
public class CustomPropertyColumnProvider extends AbstractDevicesViewColumnProvider implements
    ICustomPropertyKeyListener, ICustomPropertyListener {

  /**
   * Null before the first getColumns and after dispose; addColumn, removeColumn and the deferred
   * tasks treat null as inactive and do nothing.
   */
  private Map<String, IDevicesViewColumn> columns = null;

  private final ICustomPropertyService customPropertyService;

  private Collection<CustomPropertyKey> customPropertyColumns = null;

  private final IDeviceService deviceService;

  public CustomPropertyColumnProvider() {
    this.customPropertyService = PlatformUI.getWorkbench().getService(
        ICustomPropertyService.class);
    this.deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
  }

  /**
   * Builds and hides a column for the key, but stores and announces it only while the map exists
   * and has no entry for that id, so a repeated key event keeps the first column.
   */
  private void addColumn(int id, String title) {
    String stringId = String.valueOf(id);

    
    CustomPropertyColumnImpl column = new CustomPropertyColumnImpl(stringId, title,
        customPropertyService.getServerMacAddress());

    column.setViewerColumnVisible(false);

    if (this.columns != null && this.columns.get(stringId) == null) {
      this.columns.put(stringId, column);

      fireColumnAdded(column);
    }
  }

  private void removeColumn(String id) {
    // A removal queued before dispose finds no columns.
    if (this.columns != null) {
      fireColumnRemoved(this.columns.get(id));
      this.columns.remove(id);
    }
  }

  @Override
  public Collection<IDevicesViewColumn> getColumns() {
    if (this.columns == null) {
      this.columns = new HashMap<String, IDevicesViewColumn>();

      // The map is created above before this loop because addColumn drops every column while
      // columns is null.
      this.customPropertyColumns = this.customPropertyService.getCustomPropertyKeys();

      for (CustomPropertyKey customPropertyKey : this.customPropertyColumns) {
        addColumn(customPropertyKey.getId(), customPropertyKey.getPropertyName());
      }

      // Listeners are registered once per map lifetime, since this block runs only while columns
      // is null.
      this.customPropertyService.addCustomPropertyKeyListener(this);

      this.customPropertyService.addCustomPropertyListener(this);
    }

    return this.columns.values();
  }

  @Override
  public void dispose() {
    // Listeners are removed before the map is nulled; runnables already queued can still run
    // afterwards, which is why they check for a null map.
    this.customPropertyService.removeCustomPropertyKeyListener(this);

    this.customPropertyService.removeCustomPropertyListener(this);

    super.dispose();

    if (this.columns != null) {
      this.columns.clear();
    }

    this.columns = null;
  }

  @Override
  public void keyAdded(final CustomPropertyKey customPropertyKey) {
    // asyncExec runs the change later on the display thread, so map updates and column events
    // happen there whatever thread delivered the key event.
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        addColumn(customPropertyKey.getId(), customPropertyKey.getPropertyName());

      }
    });
  }

  @Override
  public void keyRemoved(final CustomPropertyKey customPropertyKey) {
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        removeColumn(String.valueOf(customPropertyKey.getId()));
      }
    });
  }

  @Override
  public void keyChanged(final CustomPropertyKey customPropertyKey) {
    Display.getDefault().asyncExec(new Runnable() {

      @Override
      public void run() {
        if (columns == null) {
          return;
        }
        // The numeric key id is turned into a string to match the map keys made in addColumn.
        IDevicesViewColumn iDevicesViewColumn = columns.get(String.valueOf(customPropertyKey
            .getId()));

        iDevicesViewColumn.setColumnTitle(customPropertyKey.getPropertyName());

        fireColumnUpdated(iDevicesViewColumn);
      }
    });

  }

  @Override
  public void customPropertiesAdded(Collection<CustomProperty> properties) {
    updateViewer(properties);
  }

  /**
   * Refreshes the devices that the given custom properties belong to in the viewer of the first column that has one.
   */
  private void updateViewer(final Collection<CustomProperty> properties) {
    // Called for its side effect: with no map yet it builds the columns and registers listeners;
    // it always returns a non-null collection.
    if (getColumns() != null) {
      Display.getDefault().asyncExec(new Runnable() {

        @Override
        public void run() {
          // The workbench may have shut down, or this provider been disposed, by the time this
          // deferred work runs; getColumns would then register the listeners again.
          if (PlatformUI.isWorkbenchRunning() && columns != null) {

            Collection<IDevicesViewColumn> createdColumns = CustomPropertyColumnProvider.this
                .getColumns();

            TreeViewer viewer = null;

            // Stops at the first column that has a viewer; if none has one yet, nothing is
            // refreshed.
            for (IDevicesViewColumn devicesViewColumn : createdColumns) {

              if (((AbstractDeviceColumn) devicesViewColumn).getViewer() != null) {

                viewer = ((AbstractDeviceColumn) devicesViewColumn).getViewer();

                break;
              }
            }

            if (viewer != null && viewer.getTree() != null && !viewer.getTree().isDisposed()) {
              for (CustomProperty customProperty : properties) {
                // Each property points to its device by associated var id; properties whose device
                // the service does not return are skipped, and update with null properties
                // refreshes that device's row.
                Device device = deviceService.getDevice(customProperty.getAssociatedVarId());

                if (device != null) {
                  viewer.update(device, null);
                }
              }
            }
          }
        }
      });
    }
  }

  @Override
  public void customPropertiesRemoved(Collection<CustomProperty> properties) {
    updateViewer(properties);
  }

  @Override
  public void customPropertiesUpdated(Collection<CustomProperty> properties) {
    updateViewer(properties);
  }

  

  @Override
  public String getSortOrder() {
    return "200";
  }
}
