// Stand-in for the host client: a column that a column provider adds to the All Devices view.
package com.obmenix.isxc.device.ui.columns;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;

public interface IDevicesViewColumn {
  String getColumnId();

  String getColumnCategoryId();

  String getColumnTitle();

  void setColumnTitle(String title);

  DevicesViewLabelProvider getColumnLabelProvider();

  DeviceInvertableComparator getComparator();
}
