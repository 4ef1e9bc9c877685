package com.obmenix.isxc.customproperties.ui.internal.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for displaying the sensors for custom properties.
 * @ingroup apc-isxc-customproperties-ui
 */
public class SensorColumnLabelProvider extends ColumnLabelProvider {

    /**
     * Holds the reference to the device service.
     */
    private final IDeviceService deviceService;

    /**
     * Holds the reference to the sensor service.
     */
    private ISensorService sensorService;

    /**
     * Initializes the label provider.
     * @param deviceService the device service.
     * @param sensorService the sensor service.
     */
    public SensorColumnLabelProvider(final IDeviceService deviceService, final ISensorService sensorService) {
        this.deviceService = deviceService;
        this.sensorService = sensorService;
    }

    @Override
    public String getText(final Object element) {
        String result = "";

        // The sensor service may be passed as null. It is then fetched from the workbench on first
        // use and kept for later calls.
        if (sensorService == null) {
            sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
        }

        // A property attached to a device shows an empty cell. Only when its associated id matches
        // no device is that id tried as a sensor id.
        if (element instanceof CustomProperty) {
            final CustomProperty customProperty = (CustomProperty) element;
            final Device device = deviceService.getDevice(customProperty.getAssociatedVarId());
            if (device == null) {
                final Sensor sensor = sensorService.getSensor(customProperty.getAssociatedVarId());
                if (sensor != null) {
                    result = sensor.getLabel();
                }
            }
        } else if (element instanceof Sensor) {
            result = ((Sensor) element).getLabel();
        } else if (element instanceof String) {
            // String rows are treated as sensor ids and labelled through the sensor service.
            result = sensorService.getSensorLabel((String) element);
        }

        return result;
    }
}
