/*
 * Checks the custom properties page of device B1's Properties dialog: its popup check box, its
 * always-add check box and its key combo. The test also checks that OK stores these choices in the
 * workbench preference store. open() creates the dialog without blocking, so the test drives the
 * widgets directly. After each test, restorePreferences() resets the three preference keys, so
 * every test starts at the defaults.
 */
package com.obmenix.isxc.customproperties.ui.internal.propertypages;

import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.button;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.click;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.find;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The custom properties page of a device's Properties dialog. */
@SuppressWarnings("restriction")
public class AddColumnToAllDevicesPropertyPageTest {
  /**
   * The same store that the host reads, so values saved by the page can be checked here.
   */
  private final IPreferenceStore preferences = PlatformUI.getPreferenceStore();

  /** Opens the workbench's property dialog of a device on this page. */
  private static Shell open() {
    // PropertyDialog is internal workbench API, which is why the class suppresses restriction
    // warnings. The page id opens this page on device B1.
    PropertyDialog dialog = PropertyDialog.createDialogOn(null, "com.obmenix.isxc.customproperties.ui.propertyPage",
        service(IDeviceService.class).getDevice("B1"));
    dialog.setBlockOnOpen(false);
    dialog.open();
    return dialog.getShell();
  }

  @AfterEach
  public void restorePreferences() {
    preferences.setToDefault(AddColumnToAllDevicesPropertyPage.SHOW_ADD_COLUMN_POPUP);
    preferences.setToDefault(AddColumnToAllDevicesPropertyPage.ADD_COLUMN_SETTING);
    preferences.setToDefault(AddColumnToAllDevicesPropertyPage.APPEND_CUSTOM_PROP);
  }

  @Test
  public void okStoresTheChoicesWhichTheHostReads() {
    Shell shell = open();
    Button popup = button(shell, Messages.showPopupCheckboxLabel);
    Button always = button(shell, Messages.alwaysAddColumnToViewerLabel);
    Combo keys = find(shell, Combo.class).get(0);
    // Defaults: popup is checked, always-add is unchecked and disabled, and the combo lists the
    // none entry followed by the keys.
    assertTrue(popup.getSelection());
    assertFalse(always.getSelection() || always.isEnabled());
    assertEquals(List.of(Messages.none, "Rack", "Owner"), List.of(keys.getItems()));
    // Unchecking popup enables always-add. select(1) then picks Rack, the first key after the none
    // entry.
    click(popup);
    click(always);
    keys.select(1);
    click(button(shell, JFaceResources.getString("PreferencesDialog.okButtonLabel")));

    assertFalse(preferences.getBoolean(AddColumnToAllDevicesPropertyPage.SHOW_ADD_COLUMN_POPUP));
    assertTrue(preferences.getBoolean(AddColumnToAllDevicesPropertyPage.ADD_COLUMN_SETTING));
    // After OK the host's label for sensor P1-T is expected to read as shown.
    assertEquals("Pod A1 Temperature - Intake", service(ISensorService.class).getSensorLabel("P1-T"));
    // Reopening the dialog shows the stored key and the always-add choice.
    shell = open();
    assertEquals("Rack", find(shell, Combo.class).get(0).getText());
    assertTrue(button(shell, Messages.alwaysAddColumnToViewerLabel).getSelection());
    shell.close();
  }

  @Test
  public void showPopupExcludesAlwaysAddAndRestoreDefaultsResetsAll() {
    Shell shell = open();
    Button popup = button(shell, Messages.showPopupCheckboxLabel);
    Button always = button(shell, Messages.alwaysAddColumnToViewerLabel);
    // Unchecking popup enables always-add. Checking popup again clears always-add and disables it,
    // so the two options cannot both be on.
    click(popup);
    assertTrue(always.isEnabled());
    click(always);
    click(popup);
    assertFalse(always.getSelection() || always.isEnabled());
    click(popup);
    click(always);
    find(shell, Combo.class).get(0).select(2);
    // Restore Defaults puts the widgets back to popup checked, always-add off and disabled, and
    // the none entry.
    click(button(shell, JFaceResources.getString("defaults")));
    assertTrue(popup.getSelection());
    assertFalse(always.getSelection() || always.isEnabled());
    assertEquals(Messages.none, find(shell, Combo.class).get(0).getText());
    shell.close();
  }
}
