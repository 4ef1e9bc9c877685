// Stand-in for the host client's custom property service (its server keeps keys and values).
package com.obmenix.isxc.customproperties.model.services;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.Collection;
import java.util.List;

public interface ICustomPropertyService {
  String getServerMacAddress();

  Collection<CustomPropertyKey> getCustomPropertyKeys();

  /** @param id the key id as text; null when no key has it */
  CustomPropertyKey getCustomPropertyKey(String id);

  /** Creates a key with a new id and tells the key listeners. */
  CustomPropertyKey addCustomPropertyKey(String propertyName);

  /** Stores the key's new name and tells the key listeners. */
  void updateCustomPropertyKey(CustomPropertyKey customPropertyKey);

  /** Removes the key and every value stored under it. */
  void removeCustomPropertyKey(CustomPropertyKey customPropertyKey);

  /** @return the value of the key (id as text) on the device or sensor, or null */
  CustomProperty getCustomProperty(String associatedVarId, String customPropertyKeyId);

  void addCustomProperty(CustomProperty customProperty);

  /** Gives each of the devices or sensors the key with the value. */
  void addCustomProperty(CustomPropertyKey customPropertyKey, List<String> associatedVarIds, String value);

  void updateCustomProperty(CustomProperty customProperty);

  void updateCustomProperties(Collection<CustomProperty> customProperties);

  void removeCustomProperties(Collection<CustomProperty> customProperties);

  void addCustomPropertyKeyListener(ICustomPropertyKeyListener listener);

  void removeCustomPropertyKeyListener(ICustomPropertyKeyListener listener);

  void addCustomPropertyListener(ICustomPropertyListener listener);

  void removeCustomPropertyListener(ICustomPropertyListener listener);
}
