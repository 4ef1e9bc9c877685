// Stand-in for the host client's widget utilities: a named group of columns in a column chooser.
package com.obmenix.isxc.widgetutils.views.columns;

public interface IColumnCategory {
  String getDisplayName();

  String getId();

  String getSortOrder();

  /** @return the id of the view whose columns this category groups */
  String getViewId();
}
