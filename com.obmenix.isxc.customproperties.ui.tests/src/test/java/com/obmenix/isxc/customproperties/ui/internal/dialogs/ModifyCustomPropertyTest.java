/*
 * Checks the command that sets a custom property value on selected devices or sensors, and the
 * dialog it opens. answer() queues the dialog's response before the command runs, because the
 * dialog is modal. The command is reached either from the Device panel's context menu after
 * selectInDevicePanel, or through modify(), which passes the selection as a command parameter.
 * Other tests open the dialog without blocking on an empty selection, to check the field limits
 * and that Cancel stops key notifications. The tests end by restoring the values, keys and
 * preferences they changed.
 */
package com.obmenix.isxc.customproperties.ui.internal.dialogs;

import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.DEVICE_PANEL;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.button;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.choose;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.click;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.find;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.input;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.page;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.selectInDevicePanel;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.service;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.whenOpen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The Modify Custom Property command and its dialog. */
public class ModifyCustomPropertyTest {
  /**
   * Text of the context menu item that choose() looks for.
   */
  private static final String MODIFY = "Modify Custom Property...";

  private final ICustomPropertyService properties = service(ICustomPropertyService.class);
  private final IDeviceService devices = service(IDeviceService.class);

  /** Answers the dialog with the key and value once it opens. */
  private static void answer(String key, String value) {
    // Types the key into the combo, where it may be a key that does not exist yet. It then puts
    // the value into the editable text box and presses OK.
    whenOpen(Messages.addCustomPropertyTitle, shell -> {
      find(shell, Combo.class).get(0).setText(key);
      input(shell).setText(value);
      click(button(shell, "OK"));
    });
  }

  @Test
  public void commandFromTheDevicePanelSetsTheValueOnEachSelectedDevice() throws Exception {
    // The cleanup below shows the two cases: P1 already had R12-U10 under key "1", while P3 gets a
    // new property that is removed afterwards.
    selectInDevicePanel(devices.getDevice("P1"), devices.getDevice("P3"));
    answer("Rack", "R20");
    // Opens the Device panel tree's context menu; choose() fires Show so the menu items are filled
    // before the search.
    choose(((TreeViewer) page().findView(DEVICE_PANEL).getSite().getSelectionProvider()).getTree().getMenu(), MODIFY);
    assertEquals("R20", properties.getCustomProperty("P1", "1").getValue());
    assertEquals("R20", properties.getCustomProperty("P3", "1").getValue());
    properties.getCustomProperty("P1", "1").setValue("R12-U10");
    properties.removeCustomProperties(List.of(properties.getCustomProperty("P3", "1")));
  }

  @Test
  public void okStaysDisabledWhileTheKeyIsBlankOrTooLongOrTheValueTooLong() {
    ModifyCustomPropertyDialog dialog = new ModifyCustomPropertyDialog(null, StructuredSelection.EMPTY);
    dialog.setBlockOnOpen(false);
    dialog.open();
    Button ok = button(dialog.getShell(), "OK");
    Combo key = find(dialog.getShell(), Combo.class).get(0);
    Text value = input(dialog.getShell());
    // OK starts disabled because the key is empty.
    assertFalse(ok.isEnabled());
    // The key limit is 100 characters: 101 disables OK and shows the message bound with 100, while
    // exactly 100 enables it.
    key.setText("k".repeat(101));
    assertFalse(ok.isEnabled());
    assertEquals(NLS.bind(Messages.customPropertyKeyTooLong, 100), dialog.getErrorMessage());
    key.setText("k".repeat(100));
    assertTrue(ok.isEnabled());
    // A key of only spaces counts as blank.
    key.setText("  ");
    assertEquals(Messages.customPropertyKeyCannotBeBlankMessage, dialog.getErrorMessage());
    assertFalse(ok.isEnabled());
    key.setText("Rack");
    // The value limit is 255 characters: 256 disables OK and 255 enables it.
    value.setText("v".repeat(256));
    assertFalse(ok.isEnabled());
    value.setText("v".repeat(255));
    assertTrue(ok.isEnabled());
    dialog.close();
  }

  @Test
  public void cancelStopsTheDialogFollowingKeys() {
    List<CustomPropertyKey> heard = new ArrayList<CustomPropertyKey>();
    // The subclass records keyAdded calls; after Cancel, adding a key through the service must not
    // reach it.
    ModifyCustomPropertyDialog dialog = new ModifyCustomPropertyDialog(null, StructuredSelection.EMPTY) {
      @Override
      public void keyAdded(CustomPropertyKey key) {
        heard.add(key);
      }
    };
    dialog.setBlockOnOpen(false);
    dialog.open();
    click(button(dialog.getShell(), "Cancel"));
    CustomPropertyKey key = properties.addCustomPropertyKey("Bay");
    properties.removeCustomPropertyKey(key);
    assertEquals(List.of(), heard);
  }

  @Test
  public void aNewKeyIsCreatedAndAnnouncedThenAnEmptyValueRemovesTheProperty() throws Exception {
    // Set to false for this test only and reset to default at the end.
    PlatformUI.getPreferenceStore().setValue("AUTO_ADD_COLUMN_POPUP", false);
    boolean[] announced = { false };
    // Expects a dialog announcing the new key; it is acknowledged with OK and recorded in the
    // flag.
    whenOpen(Messages.keyCreatedTitle, shell -> {
      announced[0] = true;
      click(button(shell, "OK"));
    });
    StructuredSelection sensor = new StructuredSelection(service(ISensorService.class).getSensor("P2-T"));
    answer("Shelf", "S1");
    modify(sensor);
    // Shelf did not exist, so the command created it. Its id is looked up by name because
    // getCustomProperty takes the key id as a string.
    CustomPropertyKey shelf = properties.getCustomPropertyKeys().stream()
        .filter(k -> k.getPropertyName().equals("Shelf")).findFirst().get();
    String shelfId = String.valueOf(shelf.getId());
    assertTrue(announced[0]);
    assertEquals("S1", properties.getCustomProperty("P2-T", shelfId).getValue());

    // An empty value removes the property, not storing an empty string, so the lookup returns
    // null.
    answer("Shelf", "");
    modify(sensor);
    assertNull(properties.getCustomProperty("P2-T", shelfId));
    properties.removeCustomPropertyKey(shelf);
    PlatformUI.getPreferenceStore().setToDefault("AUTO_ADD_COLUMN_POPUP");
  }

  /** Runs the command on the selection passed as its parameter. */
  private static void modify(StructuredSelection selection) throws Exception {
    // Runs the command with the selection object under the command's selection parameter. The
    // handler service's current state is the application context, so enablement checks see the
    // workbench state.
    Command command = service(ICommandService.class).getCommand("com.obmenix.isxc.customproperties.ui.modifyCustomProperty");
    command.executeWithChecks(new ExecutionEvent(command, Map.of("com.obmenix.isxc.customproperties.ui.selection",
        selection), null, service(IHandlerService.class).getCurrentState()));
  }
}
