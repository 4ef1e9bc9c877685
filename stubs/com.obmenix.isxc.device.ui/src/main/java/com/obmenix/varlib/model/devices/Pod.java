// Stand-in for the host client: a pod device.
package com.obmenix.varlib.model.devices;

public class Pod extends Device {
  public Pod(String id, String parentId, String label, String type, String modelName, String location) {
    super(id, parentId, label, type, modelName, location);
  }
}
