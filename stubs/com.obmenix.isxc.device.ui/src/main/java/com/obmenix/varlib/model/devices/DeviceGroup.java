// Stand-in for the host client: a named group of devices.
package com.obmenix.varlib.model.devices;

import java.util.List;

public class DeviceGroup {
  private final String name;
  private final List<String> deviceIds;

  public DeviceGroup(String name, List<String> deviceIds) {
    this.name = name;
    this.deviceIds = deviceIds;
  }

  public String getName() {
    return name;
  }

  /** Ids of the member devices; the children of a member bot belong to the group too. */
  public List<String> getDeviceIds() {
    return deviceIds;
  }
}
