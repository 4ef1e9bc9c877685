// Stand-in for the host client's device helper service: display texts of a device ("" for none).
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;

public interface IDeviceHelperService {
  String getLabel(Device device);

  String getType(Device device);

  String getModelName(Object device);

  String getLocation(Object device);
}
