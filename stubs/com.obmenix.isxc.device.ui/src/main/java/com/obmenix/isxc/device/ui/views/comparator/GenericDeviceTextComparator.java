// Stand-in for the host client: orders the All Devices view's rows by a column's text.
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.widgetutils.comparators.GenericTextComparator;

public class GenericDeviceTextComparator extends DeviceInvertableComparator {
  private final GenericTextComparator comparator;

  public GenericDeviceTextComparator(DevicesViewLabelProvider labelProvider) {
    comparator = new GenericTextComparator(labelProvider);
  }

  @Override
  protected int doCompare(Object first, Object second) {
    return comparator.compare(first, second);
  }
}
