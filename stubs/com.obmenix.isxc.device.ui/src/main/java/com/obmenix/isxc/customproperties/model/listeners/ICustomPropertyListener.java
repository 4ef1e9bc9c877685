// Stand-in for the host client: told when custom property values are added, updated or removed.
package com.obmenix.isxc.customproperties.model.listeners;

import com.netbotz.model.customprops.CustomProperty;

import java.util.Collection;

public interface ICustomPropertyListener {
  void customPropertiesAdded(Collection<CustomProperty> properties);

  void customPropertiesRemoved(Collection<CustomProperty> properties);

  void customPropertiesUpdated(Collection<CustomProperty> properties);
}
