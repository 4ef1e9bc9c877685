// Stand-in for the host client: a sensor of a device (its pod).
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.impl.PersistentImpl;

public class Sensor extends PersistentImpl {
  private final String podId;
  private final String label;
  private final SensorType sensorType;

  public Sensor(String id, String podId, String label, SensorType sensorType) {
    super(id);
    this.podId = podId;
    this.label = label;
    this.sensorType = sensorType;
  }

  public String getPodId() {
    return podId;
  }

  public String getLabel() {
    return label;
  }

  public SensorType getSensorType() {
    return sensorType;
  }
}
