// Stand-in for the host client: base of the comparators of the All Devices view's columns.
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;

public abstract class DeviceInvertableComparator extends InvertableComparator<Object> {
}
