// Stand-in for the host client's device-sensor service: the sensor ids of devices.
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.SensorType;

import java.util.Collection;
import java.util.List;

public interface IDeviceSensorService {
  Collection<String> getSensorIds(Collection<Device> devices);

  /** @return the ids of the devices' sensors whose type has the class path of one of the types */
  Collection<String> getSensorIds(Collection<Device> devices, List<SensorType> types);
}
