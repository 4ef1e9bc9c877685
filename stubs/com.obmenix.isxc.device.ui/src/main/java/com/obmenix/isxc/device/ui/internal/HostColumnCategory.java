// Stand-in for the host client: a column category described by its extension element's attributes.
package com.obmenix.isxc.device.ui.internal;

import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public class HostColumnCategory implements IColumnCategory, IExecutableExtension {
  private IConfigurationElement element;

  public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
    element = config;
  }

  public String getDisplayName() {
    return element.getAttribute("name");
  }

  public String getId() {
    return element.getAttribute("id");
  }

  public String getSortOrder() {
    return element.getAttribute("sortOrder");
  }

  public String getViewId() {
    return element.getAttribute("viewId");
  }
}
