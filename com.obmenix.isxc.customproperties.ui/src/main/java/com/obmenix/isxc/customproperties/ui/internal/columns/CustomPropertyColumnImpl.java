/*
 * Represents one custom property key as a devices view column that starts hidden and whose title
 * can be changed later. Its label provider is built on the first request and then reused, so the
 * view and the comparator read values through the same provider for this key id.
 */
package com.obmenix.isxc.customproperties.ui.internal.columns;

import com.obmenix.isxc.customproperties.ui.columns.CustomPropertyColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.GenericDeviceTextComparator;

public class CustomPropertyColumnImpl extends CustomPropertyColumn {
  private final String id;
  private final String macAddress;
  
  private String columnTitle;

  private CustomPropertyLabelProvider lp = null;
  
 

  public CustomPropertyColumnImpl(String id, String columnTitle, String macAddress) {
    this.id = id;
    this.macAddress = macAddress;
    this.columnTitle = columnTitle;
    this.isVisible = false;
  }

  @Override
  public String getColumnCategoryId() {
    return CustomPropertyColumnCategory.ID;
  }

  public String getColumnId() {
    // Joins the server MAC address with the key id, so a server address m and key id 7 give "m7",
    // and equal key ids from different servers yield distinct column ids.
    return macAddress + id;
  }

  @Override
  public DevicesViewLabelProvider getColumnLabelProvider() {
    if(lp == null){
      lp = new CustomPropertyLabelProvider(id);
    }
    return lp;
  }

  @Override
  public String getColumnTitle() {
    return this.columnTitle;
  }

  @Override
  public DeviceInvertableComparator getComparator() {
    return new GenericDeviceTextComparator(getColumnLabelProvider());
  }

 

  @Override
  public void setColumnTitle(String title) {
    this.columnTitle = title;
  }
}
