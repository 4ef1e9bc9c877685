// Stand-in for the host client: base of the label providers of the All Devices view's columns.
package com.obmenix.isxc.device.ui.labelproviders;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public abstract class DevicesViewLabelProvider extends ColumnLabelProvider {
}
