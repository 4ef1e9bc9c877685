// Stand-in for the host client's sensor service.
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;

import java.util.Collection;

public interface ISensorService {
  /** @return the sensor with the id, or null */
  Sensor getSensor(String sensorId);

  /** @return the id of the sensor's device, or null */
  String getDeviceId(String sensorId);

  /**
   * @return the sensor's label, ending with its value of the custom property key named by the preference
   *         APPEND_CUSTOM_PROP_TO_SENSOR_LABEL when it has one; "" for an unknown sensor
   */
  String getSensorLabel(String sensorId);

  Collection<Sensor> getSensors(Device device);

  Collection<SensorType> getSensorTypes();
}
