/*
 * Produces the text for a custom property column cell: for a Device or Sensor it asks the custom
 * property service for the property with this column's key id on that element's id, and shows its
 * value.
 */
package com.obmenix.isxc.customproperties.ui.internal.columns;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.columns.ICustomPropertyColumnLabelProvider;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;

import org.eclipse.ui.PlatformUI;

/**
 * Custom Property label provider. Checks if the given model object is an instance of a Device or a Sensor, if so
 * returns the custom property value for it.
 */
public class CustomPropertyLabelProvider extends DevicesViewLabelProvider implements
    ICustomPropertyColumnLabelProvider {

  private final String customPropertyId;

  private final ICustomPropertyService customPropertyService;

  public CustomPropertyLabelProvider(String customPropertyId) {
    this.customPropertyId = customPropertyId;
    this.customPropertyService = PlatformUI.getWorkbench().getService(
        ICustomPropertyService.class);
  }

  @Override
  public String getText(Object element) {
    // Empty string is the result for any other element type and for elements that lack this
    // property, so such cells show blank.
    String result = "";

    if (element instanceof Device) {
      CustomProperty customProperty = this.customPropertyService.getCustomProperty(
          ((Device) element).getId(), customPropertyId);

      if (customProperty != null) {
        result = customProperty.getValue();
      }
    }else if(element instanceof Sensor){
      CustomProperty customProperty = this.customPropertyService.getCustomProperty(
          ((Sensor) element).getId(), customPropertyId);

      if (customProperty != null) {
        result = customProperty.getValue();
      }      
    }

    return result;
  }
}
