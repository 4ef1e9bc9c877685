/*
 * Checks the table composite of configured custom properties inside a bare SWT shell, with no
 * workbench view involved. create() fills the shell, sets up the columns with or without the
 * device columns and opens the shell. The tests then load properties with setInput, click headers
 * to sort, type into the filter box, tick rows, and change properties through the service to see
 * the table follow. The local column() and header() helpers read a Table, as UiTestSupport's
 * helpers read a Tree. Each test disposes its shell, and one test checks that disposal stops the
 * listening.
 */
package com.obmenix.isxc.customproperties.ui.internal.composites;

import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.click;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.find;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.input;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.service;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.spin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/** The table control of configured custom properties. */
public class ViewConfiguredCustomPropertiesCompositeTest {
  private final ICustomPropertyService properties = service(ICustomPropertyService.class);

  /**
   * With showDevices true the columns are Device, Type, Model, Location, key and Value. With
   * false, index 4 holds Sensor instead.
   */
  private static ViewConfiguredCustomPropertiesComposite create(Shell shell, boolean showDevices) {
    shell.setLayout(new FillLayout());
    ViewConfiguredCustomPropertiesComposite composite = new ViewConfiguredCustomPropertiesComposite(shell, SWT.NONE,
        true);
    composite.setupColumns(showDevices);
    shell.open();
    return composite;
  }

  private static List<String> column(Table table, String header) {
    // Looks up the column index by its header text, then reads that cell of every item in the
    // order the table now shows.
    int index = Arrays.stream(table.getColumns()).map(TableColumn::getText).toList().indexOf(header);
    return Arrays.stream(table.getItems()).map(i -> i.getText(index)).toList();
  }

  private static TableColumn header(Table table, String text) {
    // get() throws NoSuchElementException when no column has the text, which fails the test at
    // once.
    return Arrays.stream(table.getColumns()).filter(c -> c.getText().equals(text)).findFirst().get();
  }

  @Test
  public void tableListsSortsFiltersChecksAndFollowsProperties() {
    Shell shell = new Shell();
    ViewConfiguredCustomPropertiesComposite composite = create(shell, true);
    Table table = composite.getViewer().getTable();
    assertEquals(List.of("Device", "Type", "Model", "Location", Messages.keyColumnLabel, "Value"),
        Arrays.stream(table.getColumns()).map(TableColumn::getText).toList());
    List<CustomProperty> input = new ArrayList<CustomProperty>();
    // Collects the properties of keys "1" and "2" for every device and skips devices with no value
    // for a key, which leaves five properties.
    for (Device device : service(IDeviceService.class).getDevices()) {
      for (String key : new String[] { "1", "2" }) {
        if (properties.getCustomProperty(device.getId(), key) != null) {
          input.add(properties.getCustomProperty(device.getId(), key));
        }
      }
    }
    composite.setInput(input);
    // The first click on Value sorts ascending (Facilities first). The second click on the same
    // header reverses the order.
    click(header(table, "Value"));
    assertEquals(List.of("Facilities", "QA Team", "R12", "R12-U10", "R14"), column(table, "Value"));
    // Reads row 0 across all six columns: device name, type, model, location, key name and value.
    assertEquals(List.of("Rack Bot A", "Appliance", "NetBot 570", "Server Room, Row 1", "Owner", "Facilities"),
        Arrays.stream(table.getColumns()).map(c -> table.getItem(0).getText(table.indexOf(c))).toList());
    click(header(table, "Value"));
    assertEquals(List.of("R14", "R12-U10", "R12", "QA Team", "Facilities"), column(table, "Value"));

    // The lowercase "r1" matches R12, R12-U10 and R14, so the filter ignores case. The label
    // reports 3 of the 5 items.
    input(composite).setText("r1");
    assertEquals(List.of("R14", "R12-U10", "R12"), column(table, "Value"));
    assertEquals("3 of 5 items shown", find(composite, Label.class).stream().map(Label::getText)
        .filter(t -> t.endsWith("items shown")).findFirst().get());
    // Clears the filter so all five rows are back before the check boxes are set.
    input(composite).setText("");

    table.getItem(0).setChecked(true);
    table.getItem(2).setChecked(true);
    // The result is compared as the set of data objects behind rows 0 and 2 of the reversed order.
    assertEquals(Set.of(table.getItem(0).getData(), table.getItem(2).getData()), composite.getCheckedCustomProperties());

    // Adding and then removing a property through the service grows the table to 6 rows and
    // shrinks it back to 5. Each spin() lets the composite's listener run first.
    properties.addCustomProperty(properties.getCustomPropertyKey("2"), List.of("P5"), "Ops");
    spin();
    assertEquals(6, table.getItemCount());
    properties.removeCustomProperties(List.of(properties.getCustomProperty("P5", "2")));
    spin();
    assertEquals(5, table.getItemCount());
    shell.dispose();
  }

  @Test
  public void compositesStopFollowingTheServiceWhenTheirShellIsDisposed() {
    Shell shell = new Shell();
    List<CustomPropertyKey> heard = new ArrayList<CustomPropertyKey>();
    // The anonymous subclass records every keyAdded call it receives.
    new ViewCustomPropertiesByDeviceComposite(shell, SWT.NONE) {
      @Override
      public void keyAdded(CustomPropertyKey key) {
        heard.add(key);
      }
    };
    List<CustomProperty> input = new ArrayList<CustomProperty>();
    // After the shell is disposed, neither composite may react to the new key or property: heard
    // and the list given to setInput must both stay empty.
    create(shell, true).setInput(input);
    shell.dispose();
    CustomPropertyKey key = properties.addCustomPropertyKey("Bay");
    properties.addCustomProperty(key, List.of("P5"), "B1");
    spin();
    // Removes the key added here, so the fixture keeps only its own keys.
    properties.removeCustomPropertyKey(key);
    assertEquals(List.of(), heard);
    assertEquals(List.of(), input);
  }

  @Test
  public void sortRestartsOnAnotherColumnAndNothingCheckedGivesNull() {
    Shell shell = new Shell();
    ViewConfiguredCustomPropertiesComposite composite = create(shell, false);
    Table table = composite.getViewer().getTable();
    // Without device columns, index 4 is Sensor, and it shows the sensor label of P1-T.
    assertEquals("Sensor", table.getColumn(4).getText());
    composite.setInput(new ArrayList<CustomProperty>(List.of(properties.getCustomProperty("P1-T", "1"))));
    assertEquals("Pod A1 Temperature", table.getItem(0).getText(4));
    // Two clicks on Device end at SWT.UP. A click on another column starts again at SWT.DOWN, the
    // direction that earlier gave ascending order.
    click(header(table, "Device"));
    click(header(table, "Device"));
    assertEquals(SWT.UP, table.getSortDirection());
    click(header(table, "Value"));
    assertEquals(SWT.DOWN, table.getSortDirection());
    assertEquals(header(table, "Value"), table.getSortColumn());
    // With nothing checked the result is null, not an empty set.
    assertNull(composite.getCheckedCustomProperties());
    shell.dispose();
  }
}
