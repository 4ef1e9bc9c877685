// Stand-in for the host client's device service.
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;

public interface IDeviceService {
  /** @return the device with the id, or null */
  Device getDevice(String id);

  Collection<Device> getDevices();

  Collection<DeviceGroup> getDeviceGroups();

  /** @return the devices whose parent is the bot */
  Collection<Device> getChildren(Bot bot);

  /** @return the group's devices with the children of its bots */
  Collection<Device> getDeviceListFromGroup(DeviceGroup group);
}
