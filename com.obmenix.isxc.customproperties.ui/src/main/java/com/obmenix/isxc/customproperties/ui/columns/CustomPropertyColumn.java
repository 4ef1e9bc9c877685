package com.obmenix.isxc.customproperties.ui.columns;

import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;

/**
 * This class is used as the base class for any columns that will be injected via the IDevicesViewColumnProvider
 * extension point. This class is merely a marker class. All non-abstract implementations of
 * AbstractDevicesViewColumnProvider must expose the columns they create by extending this class.
 */
public abstract class CustomPropertyColumn extends AbstractDeviceColumn {
  // left intentionally blank
}
