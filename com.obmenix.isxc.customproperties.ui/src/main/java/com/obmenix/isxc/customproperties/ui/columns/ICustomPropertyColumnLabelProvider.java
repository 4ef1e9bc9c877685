package com.obmenix.isxc.customproperties.ui.columns;

/**
 * Marker interface used to tag labelproviders as being for custom property devices view columns
 */
public interface ICustomPropertyColumnLabelProvider {
  // left intentionally blank
}
