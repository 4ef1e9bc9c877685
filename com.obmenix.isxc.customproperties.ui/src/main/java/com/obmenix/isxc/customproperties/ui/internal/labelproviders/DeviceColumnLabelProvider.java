/*
 * Finds the device that a table element belongs to and shows the label the device helper service
 * gives it. A custom property reaches its device through its associated var id, and a device is
 * labelled directly. A sensor supplies its pod id as the device id, and a String is treated as a
 * sensor id that the sensor service maps to a device id. The device and helper services come from
 * the constructor; the sensor service comes from the workbench.
 */
package com.obmenix.isxc.customproperties.ui.internal.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for displaying the devices for custom properties.
 * @ingroup apc-isxc-customproperties-ui
 */
public class DeviceColumnLabelProvider extends ColumnLabelProvider {

    /**
     * Holds the reference to the deviceService.
     */
    private final IDeviceService deviceService;

    /**
     * Holds the reference to the deviceHelperService.
     */
    private final IDeviceHelperService deviceHelperService;

    /**
     * Holds the reference to the sensorService.
     */
    private final ISensorService sensorService;

    /**
     * Initializes the label provider.
     * @param deviceService the device service.
     * @param deviceHelperService the device helper service.
     */
    public DeviceColumnLabelProvider(final IDeviceService deviceService, final IDeviceHelperService deviceHelperService) {
        this.deviceService = deviceService;
        this.deviceHelperService = deviceHelperService;
        // Looked up from the workbench at construction, so a running workbench is required when
        // this provider is created.
        this.sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
    }

    @Override
    public String getText(final Object element) {
        String result = "";
        if (element instanceof CustomProperty) {
            final CustomProperty customProperty = (CustomProperty) element;
            final Device device = deviceService.getDevice(customProperty.getAssociatedVarId());
            // If the associated var id matches no device, the cell keeps the empty default.
            if (device != null) {
                result = deviceHelperService.getLabel(device);
            }
        } else if (element instanceof Device) {
            result = deviceHelperService.getLabel((Device) element);
        } else if (element instanceof Sensor || element instanceof String) {
            // Only Sensor and String elements reach this branch, so one of the two assignments
            // below always replaces this default.
            String deviceId = "";
            if (element instanceof Sensor) {
                deviceId = ((Sensor) element).getPodId();
            } else if (element instanceof String) {
                deviceId = sensorService.getDeviceId((String) element);
            }
            // For example, a sensor with pod id P is shown with the label of the device that
            // getDevice returns for P.
            result = deviceHelperService.getLabel(deviceService.getDevice(deviceId));
        }

        return result;
    }
}
