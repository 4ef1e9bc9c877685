// Stand-in for the host client: a bot device.
package com.obmenix.varlib.model.devices;

public class Bot extends Device {
  public Bot(String id, String parentId, String label, String type, String modelName, String location) {
    super(id, parentId, label, type, modelName, location);
  }
}
