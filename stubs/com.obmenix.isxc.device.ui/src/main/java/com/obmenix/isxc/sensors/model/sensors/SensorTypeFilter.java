// Stand-in for the host client: one filter per sensor type known to the sensor service.
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.SensorType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

public final class SensorTypeFilter {

  public interface IFilter {
    String getClassPath();

    String getLabel();

    int getValue();
  }

  private SensorTypeFilter() {
  }

  public static List<IFilter> getAllSensorTypeFilters() {
    List<IFilter> result = new ArrayList<IFilter>();
    ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
    for (final SensorType type : sensorService.getSensorTypes()) {
      result.add(new IFilter() {
        public String getClassPath() {
          return type.getClassPath();
        }

        public String getLabel() {
          return type.getLabel();
        }

        public int getValue() {
          return type.getValue();
        }
      });
    }
    return result;
  }
}
