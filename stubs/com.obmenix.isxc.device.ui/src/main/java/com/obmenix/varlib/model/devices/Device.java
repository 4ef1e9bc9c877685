// Stand-in for the host client: a monitored device with its label, type, model and location.
package com.obmenix.varlib.model.devices;

import com.obmenix.varlib.impl.PersistentImpl;

public class Device extends PersistentImpl {
  private final String parentId;
  private final String label;
  private final String type;
  private final String modelName;
  private final String location;

  public Device(String id, String parentId, String label, String type, String modelName, String location) {
    super(id);
    this.parentId = parentId;
    this.label = label;
    this.type = type;
    this.modelName = modelName;
    this.location = location;
  }

  /** Id of the bot this device hangs off, or null. */
  public String getParentId() {
    return parentId;
  }

  public String getLabel() {
    return label;
  }

  public String getType() {
    return type;
  }

  public String getModelName() {
    return modelName;
  }

  public String getLocation() {
    return location;
  }
}
