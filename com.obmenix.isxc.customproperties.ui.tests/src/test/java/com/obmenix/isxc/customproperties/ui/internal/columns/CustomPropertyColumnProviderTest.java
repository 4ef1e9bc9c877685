/*
 * Checks that custom property keys appear as columns of the host's All Devices tree and follow
 * later changes. Each UI test gets the tree through allDevices(), which opens the view and reads
 * the tree from the view's selection provider. Answers to modal dialogs are queued with whenOpen
 * before the click that opens them. Keys and values are changed through the shared
 * ICustomPropertyService, and spin() lets the UI process the resulting events before the test
 * reads the headers or cells. The tests end by undoing the values, keys and preferences they
 * changed, so later tests start from the same fixture.
 */
package com.obmenix.isxc.customproperties.ui.internal.columns;

import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.button;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.click;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.column;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.find;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.header;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.service;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.show;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.spin;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.whenOpen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The custom property columns of the host's All Devices view. */
public class CustomPropertyColumnProviderTest {
  /**
   * Service shared with the UI under test; the tests make changes here and expect the view's
   * columns and cells to follow them.
   */
  private final ICustomPropertyService properties = service(ICustomPropertyService.class);

  /**
   * show() spins the event loop after opening the view, so the tree exists when it is read; the
   * cast holds only while the view's selection provider is a TreeViewer.
   */
  private static Tree allDevices() throws Exception {
    return ((TreeViewer) show("com.obmenix.isxc.device.ui.views.alldevicesview").getSite().getSelectionProvider())
        .getTree();
  }

  @Test
  public void chooserShowsAKeyColumnWithEachDevicesValue() throws Exception {
    Tree tree = allDevices();
    // A width of 0 is how a hidden column is recognised here, the same rule rows() uses to leave
    // out cells.
    assertEquals(0, header(tree, "Rack").getWidth());
    List<String> choices = new ArrayList<String>();
    // Queued before the toolbar click because the chooser runs its own modal loop. The callback
    // runs inside that loop: it records every key under the custom properties group, checks only
    // Rack and presses OK.
    whenOpen("Choose Columns", shell -> {
      TreeItem group = Arrays.stream(find(shell, Tree.class).get(0).getItems())
          .filter(i -> i.getText().equals(Messages.customPropertiesCategory)).findFirst().get();
      for (TreeItem item : group.getItems()) {
        choices.add(item.getText());
        item.setChecked(item.getText().equals("Rack"));
      }
      click(button(shell, "OK"));
    });
    // The click returns only after the modal chooser has closed, so choices is complete when it is
    // asserted.
    click(find(tree.getParent(), ToolBar.class).get(0).getItem(0));
    assertEquals(List.of("Rack", "Owner"), choices);
    // There are seven rows: the first three devices have Rack values and the other four show empty
    // strings.
    assertEquals(List.of("R12", "R12-U10", "R14", "", "", "", ""), column(tree, "Rack"));

    // setValue alone only changes the object; updateCustomProperty is the call that is expected to
    // notify the view, and spin() lets that refresh run before row 0 is read.
    properties.getCustomProperty("B1", "1").setValue("R13");
    properties.updateCustomProperty(properties.getCustomProperty("B1", "1"));
    spin();
    assertEquals("R13", column(tree, "Rack").get(0));
    // Restores the fixture value and the saved column order, so the Rack column chosen here does
    // not carry into other tests.
    properties.getCustomProperty("B1", "1").setValue("R12");
    PlatformUI.getPreferenceStore().setToDefault("AllDevicesColumnOrder");
  }

  @Test
  public void keyEventsAddRetitleAndRemoveTheColumn() throws Exception {
    Tree tree = allDevices();
    // Zone is added while ADD_COLUMN_SETTING is at its default and gets a visible column. Aisle is
    // added after the setting is false, so it gets a column of width 0.
    CustomPropertyKey zone = properties.addCustomPropertyKey("Zone");
    spin();
    PlatformUI.getPreferenceStore().setValue("ADD_COLUMN_SETTING", false);
    CustomPropertyKey aisle = properties.addCustomPropertyKey("Aisle");
    spin();
    assertTrue(header(tree, "Zone").getWidth() > 0);
    assertEquals(0, header(tree, "Aisle").getWidth());
    // Renaming retitles the existing column, so no Zone header is left. Removing a key drops its
    // column entirely, so header() returns null, not a zero-width column.
    zone.setPropertyName("Area");
    properties.updateCustomPropertyKey(zone);
    properties.removeCustomPropertyKey(aisle);
    spin();
    assertTrue(header(tree, "Area") != null && header(tree, "Zone") == null);
    assertNull(header(tree, "Aisle"));
    properties.removeCustomPropertyKey(zone);
    PlatformUI.getPreferenceStore().setToDefault("ADD_COLUMN_SETTING");
  }

  @Test
  public void aKeyIdGetsOneColumnOnly() {
    // A provider built outside any view starts with one column for each of the two fixture keys.
    // keyAdded for the existing id "1" must not add a third column. dispose() is called because no
    // view owns this instance.
    CustomPropertyColumnProvider provider = new CustomPropertyColumnProvider();
    assertEquals(2, provider.getColumns().size());
    provider.keyAdded(properties.getCustomPropertyKey("1"));
    spin();
    assertEquals(2, provider.getColumns().size());
    provider.dispose();
  }
}
