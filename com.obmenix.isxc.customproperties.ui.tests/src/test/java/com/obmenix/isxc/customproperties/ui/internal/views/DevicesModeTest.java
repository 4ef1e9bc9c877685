/*
 * Checks the column preference defaults set at startup. It also checks how Devices mode rows
 * follow each kind of device panel selection: a device, a group, a sensor and several devices.
 * Rows come from rows() as maps from header to cell text and are compared as sets, so their order
 * does not matter.
 */
package com.obmenix.isxc.customproperties.ui.internal.views;

import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.rows;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.selectInDevicePanel;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.service;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.show;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The startup defaults, and the Devices mode of the view following the Device panel. */
public class DevicesModeTest {
  private final IDeviceService devices = service(IDeviceService.class);

  @Test
  public void startupSetsTheColumnPreferenceDefaults() {
    // Only the first default is waited for; once it holds, the second is read directly.
    assertTrue(waitFor(() -> PlatformUI.getPreferenceStore().getDefaultBoolean("AUTO_ADD_COLUMN_POPUP")));
    assertTrue(PlatformUI.getPreferenceStore().getDefaultBoolean("ADD_COLUMN_SETTING"));
  }

  @Test
  public void devicesModeFollowsTheDevicePanelSelection() throws Exception {
    Tree tree = ((TreeViewer) show(CustomPropertiesView.VIEW_ID).getSite().getSelectionProvider()).getTree();

    // B1 lists the appliance and two sensor pods; the pod rows have an empty Owner cell, hence
    // their trailing bar.
    selectInDevicePanel(devices.getDevice("B1"));
    assertEquals(Set.of("Rack Bot A|Appliance|NetBot 570|Server Room, Row 1|R12|Facilities",
        "Pod A1|Sensor Pod|Sensor Pod 150|Server Room, Rack 1|R12-U10|",
        "Pod A2|Sensor Pod|Sensor Pod 180|Server Room, Rack 2|R14|"), cells(tree));

    DeviceGroup lab = devices.getDeviceGroups().stream().filter(g -> g.getName().equals("Lab")).findFirst().get();
    selectInDevicePanel(lab);
    assertEquals(Set.of("Lab Bot B", "Pod B1", "Pod B2"), labels(tree));

    // A sensor selection lists the device that owns it, here Pod A1.
    selectInDevicePanel(service(ISensorService.class).getSensor("P1-T"));
    assertEquals(Set.of("Pod A1"), labels(tree));

    // Two devices picked together list just those two.
    selectInDevicePanel(devices.getDevice("P3"), devices.getDevice("P5"));
    assertEquals(Set.of("Pod B1", "Standalone Pod"), labels(tree));
  }

  private static Set<String> cells(Tree tree) {
    Set<String> result = new HashSet<String>();
    for (Map<String, String> row : rows(tree)) {
      result.add(String.join("|", row.get("Device"), row.get("Type"), row.get("Model"), row.get("Location"),
          row.get("Rack"), row.get("Owner")));
    }
    return result;
  }

  /**
   * Package-private so CustomPropertiesViewTest can check Devices mode rows too.
   */
  static Set<String> labels(Tree tree) {
    List<Map<String, String>> rows = rows(tree);
    Set<String> result = new HashSet<String>();
    rows.forEach(row -> result.add(row.get("Device")));
    return result;
  }
}
