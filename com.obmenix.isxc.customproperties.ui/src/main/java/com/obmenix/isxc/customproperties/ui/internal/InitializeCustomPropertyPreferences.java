package com.obmenix.isxc.customproperties.ui.internal;

import com.obmenix.isxc.customproperties.ui.internal.propertypages.AddColumnToAllDevicesPropertyPage;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Initialization class that should be executed on the application start up that sets the default values of the
 * "AUTO_ADD_COLUMN_POPUP" and "ADD_COLUMN_SETTING" preferences to true.
 */
public class InitializeCustomPropertyPreferences implements IStartup {

  @Override
  public void earlyStartup() {
    // Only defaults are set, so a value the user has already stored for either preference still
    // takes precedence.
    PlatformUI.getPreferenceStore().setDefault(
        AddColumnToAllDevicesPropertyPage.SHOW_ADD_COLUMN_POPUP, true);
    PlatformUI.getPreferenceStore().setDefault(
        AddColumnToAllDevicesPropertyPage.ADD_COLUMN_SETTING, true);
  }
}
