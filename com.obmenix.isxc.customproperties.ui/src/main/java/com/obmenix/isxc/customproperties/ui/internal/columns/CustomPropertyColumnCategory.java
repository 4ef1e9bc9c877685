/*
 * Describes the category that groups custom property columns in the all-devices view: its label
 * comes from Messages, and its fixed id is the one CustomPropertyColumnImpl reports as its
 * category.
 */
package com.obmenix.isxc.customproperties.ui.internal.columns;

import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

/**
 * Column category class for custom property columns
 */
public class CustomPropertyColumnCategory implements IColumnCategory {

  /**
   * Id for the Custom Property column category
   */
  public static final String ID = "com.obmenix.isxc.customproperties.ui.category";

  @Override
  public String getDisplayName() {
    return Messages.customPropertiesCategory;
  }

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public String getSortOrder() {
    return "240";
  }

  @Override
  public String getViewId() {
    // The category is tied to this single view id.
    return "com.obmenix.isxc.device.ui.views.alldevicesview";
  }

}
