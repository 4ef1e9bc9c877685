// Stand-in for the host client: a kind of sensor, identified by its class path.
package com.obmenix.varlib.model.sensors;

public class SensorType {
  private final String classPath;
  private final String label;
  private final int value;

  public SensorType(String classPath, String label, int value) {
    this.classPath = classPath;
    this.label = label;
    this.value = value;
  }

  public String getClassPath() {
    return classPath;
  }

  public String getLabel() {
    return label;
  }

  public int getValue() {
    return value;
  }
}
