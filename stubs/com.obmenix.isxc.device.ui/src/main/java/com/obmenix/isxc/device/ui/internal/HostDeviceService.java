// Stand-in for the host client's device, device helper, sensor and device-sensor services: devices,
// groups and sensors kept in memory (loaded from the data file), lookups computed from them.
package com.obmenix.isxc.device.ui.internal;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.PlatformUI;

public class HostDeviceService implements IDeviceService, IDeviceHelperService, ISensorService, IDeviceSensorService {
  private final Map<String, SensorType> sensorTypes = new LinkedHashMap<String, SensorType>();
  private final List<DeviceGroup> groups = new ArrayList<DeviceGroup>();
  private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
  private final Map<String, Sensor> sensors = new LinkedHashMap<String, Sensor>();
  private final ICustomPropertyService customPropertyService;

  HostDeviceService(List<String[]> rows, ICustomPropertyService customPropertyService) {
    this.customPropertyService = customPropertyService;
    for (String[] row : rows) {
      String parent = row.length > 2 && !row[2].isEmpty() ? row[2] : null;
      if ("type".equals(row[0])) {
        sensorTypes.put(row[1], new SensorType(row[1], row[2], Integer.parseInt(row[3])));
      } else if ("group".equals(row[0])) {
        groups.add(new DeviceGroup(row[1], Arrays.asList(row[2].split(","))));
      } else if ("bot".equals(row[0])) {
        devices.put(row[1], new Bot(row[1], parent, row[3], row[4], row[5], row[6]));
      } else if ("pod".equals(row[0])) {
        devices.put(row[1], new Pod(row[1], parent, row[3], row[4], row[5], row[6]));
      } else if ("sensor".equals(row[0])) {
        sensors.put(row[1], new Sensor(row[1], row[2], row[3], sensorTypes.get(row[4])));
      }
    }
  }

  public Device getDevice(String id) {
    return id == null ? null : devices.get(id);
  }

  public Collection<Device> getDevices() {
    return new ArrayList<Device>(devices.values());
  }

  public Collection<DeviceGroup> getDeviceGroups() {
    return groups;
  }

  public Collection<Device> getChildren(Bot bot) {
    List<Device> result = new ArrayList<Device>();
    for (Device device : devices.values()) {
      if (bot.getId().equals(device.getParentId())) {
        result.add(device);
      }
    }
    return result;
  }

  public Collection<Device> getDeviceListFromGroup(DeviceGroup group) {
    Set<Device> result = new LinkedHashSet<Device>();
    for (String id : group.getDeviceIds()) {
      Device device = getDevice(id);
      if (device != null) {
        result.add(device);
        if (device instanceof Bot) {
          result.addAll(getChildren((Bot) device));
        }
      }
    }
    return new ArrayList<Device>(result);
  }

  public String getLabel(Device device) {
    return device == null ? "" : device.getLabel();
  }

  public String getType(Device device) {
    return device == null ? "" : device.getType();
  }

  public String getModelName(Object device) {
    return device instanceof Device ? ((Device) device).getModelName() : "";
  }

  public String getLocation(Object device) {
    return device instanceof Device ? ((Device) device).getLocation() : "";
  }

  public Sensor getSensor(String sensorId) {
    return sensorId == null ? null : sensors.get(sensorId);
  }

  public String getDeviceId(String sensorId) {
    Sensor sensor = getSensor(sensorId);
    return sensor == null ? null : sensor.getPodId();
  }

  public String getSensorLabel(String sensorId) {
    Sensor sensor = getSensor(sensorId);
    if (sensor == null) {
      return "";
    }
    String keyName = PlatformUI.getPreferenceStore().getString("APPEND_CUSTOM_PROP_TO_SENSOR_LABEL");
    for (CustomPropertyKey key : customPropertyService.getCustomPropertyKeys()) {
      if (key.getPropertyName().equals(keyName)) {
        CustomProperty property = customPropertyService.getCustomProperty(sensorId, String.valueOf(key.getId()));
        if (property != null) {
          return sensor.getLabel() + " - " + property.getValue();
        }
      }
    }
    return sensor.getLabel();
  }

  public Collection<Sensor> getSensors(Device device) {
    List<Sensor> result = new ArrayList<Sensor>();
    for (Sensor sensor : sensors.values()) {
      if (sensor.getPodId().equals(device.getId())) {
        result.add(sensor);
      }
    }
    return result;
  }

  public Collection<SensorType> getSensorTypes() {
    return sensorTypes.values();
  }

  public Collection<String> getSensorIds(Collection<Device> devices) {
    return getSensorIds(devices, null);
  }

  public Collection<String> getSensorIds(Collection<Device> devices, List<SensorType> types) {
    Set<String> classPaths = new HashSet<String>();
    if (types != null) {
      for (SensorType type : types) {
        classPaths.add(type.getClassPath());
      }
    }
    List<String> result = new ArrayList<String>();
    for (Device device : devices) {
      if (device != null) {
        for (Sensor sensor : getSensors(device)) {
          if (types == null || classPaths.contains(sensor.getSensorType().getClassPath())) {
            result.add(sensor.getId());
          }
        }
      }
    }
    return result;
  }
}
