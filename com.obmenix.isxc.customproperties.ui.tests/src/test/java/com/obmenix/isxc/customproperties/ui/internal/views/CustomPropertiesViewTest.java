/*
 * Drives the custom properties view end to end through the workbench. Each test opens the view,
 * picks a mode with its toolbar and sets a selection in the device panel. It then checks the
 * tree's rows and headers, or the values stored in the property service. Ids such as B1, P1-T and
 * the key ids "1" and "2" name shared fixture data, and the tests that change that data put it
 * back at the end so every test sees the same state. Edits go through the real cell editor and key
 * presses, and assertions come after a spin() following each change.
 */
package com.obmenix.isxc.customproperties.ui.internal.views;

import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.button;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.click;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.column;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.find;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.header;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.page;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.selectInDevicePanel;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.service;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.show;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.spin;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.whenOpen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.composites.ViewCustomPropertiesBySensorComposite;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Pod;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The view's Sensors mode, in-cell editing, columns and live updates. */
public class CustomPropertiesViewTest {
  /**
   * JUnit Jupiter makes a new instance for each test, so these lookups run per test; the tests
   * read expected values through them and restore fixture data with them.
   */
  private final IDeviceService devices = service(IDeviceService.class);
  private final ISensorService sensors = service(ISensorService.class);
  private final ICustomPropertyService properties = service(ICustomPropertyService.class);

  /** Switches the view to the mode through its toolbar and returns the visible viewer. */
  private static TreeViewer mode(String label) throws Exception {
    IViewPart view = show(CustomPropertiesView.VIEW_ID);
    // Only the item whose text equals the label is left selected and clicked; every other item is
    // deselected without a click, so no other mode stays selected.
    for (ToolItem item : find(contents(view), ToolBar.class).get(0).getItems()) {
      item.setSelection(item.getText().equals(label));
      if (item.getSelection()) {
        click(item);
      }
    }
    spin();
    // After the switch, the site's selection provider is the visible mode's viewer, which callers
    // then edit and read.
    return (TreeViewer) view.getSite().getSelectionProvider();
  }

  private static Composite contents(IViewPart view) {
    // Climbs three levels from the tree to the composite that holds the mode toolbar and both
    // modes' trees; keyAndPropertyEventsReachBothModes finds both trees here.
    return ((TreeViewer) view.getSite().getSelectionProvider()).getTree().getParent().getParent().getParent();
  }

  /** Edits the cell of the row in the column through its cell editor, ending with the key. */
  private static void edit(TreeViewer viewer, TreeItem row, String header, String value, char key) {
    page().activate(page().findView(CustomPropertiesView.VIEW_ID));
    viewer.getTree().setFocus();
    spin();
    // The column index given to editElement is the header's position among all the tree's columns,
    // so a column hidden with width 0 still counts.
    viewer.editElement(row.getData(), Arrays.asList(viewer.getTree().getColumns()).indexOf(header(viewer.getTree(), header)));
    // The first visible Text under the tree is taken as the open cell editor; if none opened,
    // get() throws and the test fails.
    Text editor = find(viewer.getTree(), Text.class).stream().filter(Text::isVisible).findFirst().get();
    editor.setText(value);
    Event event = new Event();
    // Only the character is set on the KeyDown. SWT.CR commits the text and SWT.ESC cancels it, as
    // the sensor edit test shows.
    event.character = key;
    editor.notifyListeners(SWT.KeyDown, event);
    spin();
  }

  private static TreeItem row(Tree tree, String header, String cell) {
    int index = Arrays.asList(tree.getColumns()).indexOf(header(tree, header));
    // Returns the first row whose cell in that column equals the text; with no match, get() throws
    // NoSuchElementException.
    return Arrays.stream(tree.getItems()).filter(i -> i.getText(index).equals(cell)).findFirst().get();
  }

  @Test
  public void sensorsModeListsTheSelectedDevicesSensorsNarrowedByType() throws Exception {
    TreeViewer viewer = mode(Messages.sensorsButtonLabel);
    Tree tree = viewer.getTree();
    selectInDevicePanel(devices.getDevice("B1"));
    assertEquals(9, tree.getItemCount());
    assertTrue(column(tree, Messages.sensorColumnLabel).contains("Pod A2 Door"));

    // The type filter is the first Combo beside the tree, and item 0 is the no-filter entry.
    Combo types = find(tree.getParent(), Combo.class).get(0);
    assertEquals(Messages.allSensorsLabel, types.getItem(0));
    types.select(Arrays.asList(types.getItems()).indexOf("Humidity"));
    // Combo.select sends no selection event by itself, so the click delivers one for the view to
    // act on.
    click(types);
    assertEquals(Set.of("Bot A Humidity", "Pod A1 Humidity", "Pod A2 Humidity"),
        Set.copyOf(column(tree, Messages.sensorColumnLabel)));

    // Selected sensors are narrowed by the type too.
    selectInDevicePanel(sensors.getSensor("P1-T"), sensors.getSensor("P1-H"));
    // The Humidity filter stays on across the new selection, so of P1-T and P1-H only the humidity
    // sensor remains.
    assertEquals(List.of("Pod A1 Humidity"), column(tree, Messages.sensorColumnLabel));
    types.select(0);
    click(types);
    // Back at item 0, both selected sensors show and the first row's device is Pod A1.
    assertEquals(2, tree.getItemCount());
    assertEquals("Pod A1", column(tree, Messages.deviceColumnLabel).get(0));
  }

  @Test
  public void moreThanFiftyDevicesShowTheErrorInsteadOfTheirSensors() throws Exception {
    ViewCustomPropertiesBySensorComposite composite = (ViewCustomPropertiesBySensorComposite) mode(
        Messages.sensorsButtonLabel).getTree().getParent();
    List<Pod> pods = new ArrayList<Pod>();
    // i runs from 0 to 50 inclusive, giving 51 pods: one past the 50 that the second check
    // accepts.
    for (int i = 0; i <= 50; i++) {
      pods.add(new Pod("X" + i, null, "X" + i, "", "", ""));
    }
    CLabel info = find(composite, CLabel.class).get(0);
    composite.setSelection(new StructuredSelection(pods));
    assertEquals(Messages.tooManyDevicesSelected, info.getText());
    composite.setSelection(new StructuredSelection(pods.subList(0, 50)));
    assertEquals(Messages.infoEditCustomPropertiesMessage, info.getText());
  }

  @Test
  public void editingAnEmptyCellAddsTheProperty() throws Exception {
    TreeViewer viewer = mode(Messages.devicesButtonLabel);
    selectInDevicePanel(devices.getDevice("P2"));
    // P2 has no value under key "2" (the Owner column), so committing text creates the property
    // rather than updating one.
    edit(viewer, viewer.getTree().getItem(0), "Owner", "Ops", SWT.CR);
    assertEquals("Ops", properties.getCustomProperty("P2", "2").getValue());
    assertEquals(List.of("Ops"), column(viewer.getTree(), "Owner"));
    // A longer text, as a paste brings it, is cut to the 254 characters a cell takes.
    edit(viewer, viewer.getTree().getItem(0), "Owner", "z".repeat(300), SWT.CR);
    // 300 characters go in and 254 are stored: the rest is dropped, not refused.
    assertEquals("z".repeat(254), properties.getCustomProperty("P2", "2").getValue());
    // Removes the new value so P2 again has no Owner for later tests.
    properties.removeCustomProperties(List.of(properties.getCustomProperty("P2", "2")));
  }

  @Test
  public void editingASensorCellUpdatesOrRemovesThePropertyAndEscapeCancels() throws Exception {
    TreeViewer viewer = mode(Messages.sensorsButtonLabel);
    selectInDevicePanel(sensors.getSensor("P1-T"));
    TreeItem row = viewer.getTree().getItem(0);
    // Escape leaves the stored Intake value of key "1" (the Rack column) untouched.
    edit(viewer, row, "Rack", "Exhaust", SWT.ESC);
    assertEquals("Intake", properties.getCustomProperty("P1-T", "1").getValue());
    edit(viewer, row, "Rack", "Exhaust", SWT.CR);
    assertEquals("Exhaust", properties.getCustomProperty("P1-T", "1").getValue());
    assertEquals(List.of("Exhaust"), column(viewer.getTree(), "Rack"));
    // Committing empty text deletes the property instead of storing an empty value.
    edit(viewer, row, "Rack", "", SWT.CR);
    assertNull(properties.getCustomProperty("P1-T", "1"));
    // Puts Intake back under key "1" for P1-T, since the empty edit removed it.
    properties.addCustomProperty(properties.getCustomPropertyKey("1"), List.of("P1-T"), "Intake");
  }

  @Test
  public void headersSortTheFilterNarrowsAndHiddenColumnsStayHidden() throws Exception {
    Tree tree = mode(Messages.devicesButtonLabel).getTree();
    selectInDevicePanel(devices.getDevice("B1"));
    // The first click sorts the Device column ascending and the second reverses it.
    click(header(tree, "Device"));
    assertEquals(List.of("Pod A1", "Pod A2", "Rack Bot A"), column(tree, "Device"));
    click(header(tree, "Device"));
    assertEquals(List.of("Rack Bot A", "Pod A2", "Pod A1"), column(tree, "Device"));

    Text filter = find(tree.getParent(), Text.class).get(0);
    // "r14" matches Pod A2 through its Rack cell R14, so the filter ignores case and looks beyond
    // the Device column.
    filter.setText("r14");
    assertEquals(List.of("Pod A2"), column(tree, "Device"));
    filter.setText("");

    List<String> groups = new ArrayList<String>();
    // The handler is set up before the click that opens the dialog; it records the top-level
    // groups, unchecks Owner in each and confirms with OK.
    whenOpen("Choose Columns", shell -> {
      Tree choices = find(shell, Tree.class).get(0);
      for (TreeItem group : choices.getItems()) {
        groups.add(group.getText());
        Arrays.stream(group.getItems()).filter(i -> i.getText().equals("Owner")).forEach(i -> i.setChecked(false));
      }
      click(button(shell, "OK"));
    });
    // The first item of the toolbar under the tree opens Choose Columns.
    click(find(tree.getParent(), ToolBar.class).get(0).getItem(0));
    assertEquals(List.of("Device", Messages.customPropertiesCategory), groups);
    // A hidden column keeps its TreeColumn with width 0, so header() still finds it.
    assertEquals(0, header(tree, "Owner").getWidth());

    // Reopening the view checks that the choice outlives the view instance: Owner stays hidden
    // while Rack is shown.
    page().hideView(page().findView(CustomPropertiesView.VIEW_ID));
    tree = mode(Messages.devicesButtonLabel).getTree();
    assertEquals(0, header(tree, "Owner").getWidth());
    assertTrue(header(tree, "Rack").getWidth() > 0);
    // Resetting the stored column order and closing the view gives later tests every column again.
    PlatformUI.getPreferenceStore().setToDefault("CustomPropertiesDeviceColumnOrder");
    page().hideView(page().findView(CustomPropertiesView.VIEW_ID));
  }

  @Test
  public void keyAndPropertyEventsReachBothModes() throws Exception {
    // Both mode trees are found under the shared contents; index 0 is the Devices mode tree, which
    // has the Device column.
    List<Tree> trees = find(contents(show(CustomPropertiesView.VIEW_ID)), Tree.class);
    selectInDevicePanel(devices.getDevice("B1"));
    // Adding a key must give both trees a visible column with no new selection.
    CustomPropertyKey key = properties.addCustomPropertyKey("Cabinet");
    spin();
    for (Tree tree : trees) {
      assertTrue(header(tree, "Cabinet").getWidth() > 0);
    }
    properties.addCustomProperty(key, List.of("B1"), "C3");
    spin();
    // Index 6 is the column after the six read by DevicesModeTest.cells, where the new key's
    // column is expected.
    assertEquals("C3", row(trees.get(0), "Device", "Rack Bot A").getText(6));

    key.setPropertyName("Cupboard");
    properties.updateCustomPropertyKey(key);
    spin();
    for (Tree tree : trees) {
      // Renaming changes the header in place: the new name is present and the old one is gone.
      assertTrue(header(tree, "Cupboard") != null && header(tree, "Cabinet") == null);
    }
    // Removing the key drops its column from both trees, while the device rows stay as they were.
    properties.removeCustomPropertyKey(key);
    spin();
    for (Tree tree : trees) {
      assertNull(header(tree, "Cupboard"));
    }
    assertEquals(Set.of("Rack Bot A", "Pod A1", "Pod A2"), DevicesModeTest.labels(trees.get(0)));
  }
}
