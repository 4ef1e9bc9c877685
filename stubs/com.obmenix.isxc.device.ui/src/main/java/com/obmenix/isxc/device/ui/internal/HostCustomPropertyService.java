// Stand-in for the host client's custom property service and its server: keys and values kept in
// memory (loaded from the data file), listeners told after each change.
package com.obmenix.isxc.device.ui.internal;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HostCustomPropertyService implements ICustomPropertyService {
  private final Map<Integer, CustomPropertyKey> keys = new LinkedHashMap<Integer, CustomPropertyKey>();
  /** Values by associated var id + "/" + key id. */
  private final Map<String, CustomProperty> properties = new LinkedHashMap<String, CustomProperty>();
  private final Set<ICustomPropertyKeyListener> keyListeners = new CopyOnWriteArraySet<ICustomPropertyKeyListener>();
  private final Set<ICustomPropertyListener> listeners = new CopyOnWriteArraySet<ICustomPropertyListener>();
  private String serverMacAddress = "";
  private int nextKeyId = 1;

  HostCustomPropertyService(List<String[]> rows) {
    for (String[] row : rows) {
      if ("server".equals(row[0])) {
        serverMacAddress = row[1];
      } else if ("key".equals(row[0])) {
        CustomPropertyKey key = new CustomPropertyKey();
        key.setId(Integer.parseInt(row[1]));
        key.setPropertyName(row[2]);
        keys.put(key.getId(), key);
        nextKeyId = Math.max(nextKeyId, key.getId() + 1);
      } else if ("prop".equals(row[0])) {
        store(newProperty(row[1], Integer.parseInt(row[2]), row[3]));
      }
    }
  }

  private static CustomProperty newProperty(String varId, int keyId, String value) {
    CustomProperty property = new CustomProperty();
    property.setAssociatedVarId(varId);
    property.setCustomPropertyKeyId(keyId);
    property.setValue(value);
    return property;
  }

  private void store(CustomProperty property) {
    properties.put(property.getAssociatedVarId() + "/" + property.getCustomPropertyKeyId(), property);
  }

  public String getServerMacAddress() {
    return serverMacAddress;
  }

  public synchronized Collection<CustomPropertyKey> getCustomPropertyKeys() {
    return new ArrayList<CustomPropertyKey>(keys.values());
  }

  public synchronized CustomPropertyKey getCustomPropertyKey(String id) {
    try {
      return keys.get(Integer.valueOf(id));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public CustomPropertyKey addCustomPropertyKey(String propertyName) {
    CustomPropertyKey key = new CustomPropertyKey();
    key.setPropertyName(propertyName);
    synchronized (this) {
      key.setId(nextKeyId++);
      keys.put(key.getId(), key);
    }
    for (ICustomPropertyKeyListener listener : keyListeners) {
      listener.keyAdded(key);
    }
    return key;
  }

  public void updateCustomPropertyKey(CustomPropertyKey customPropertyKey) {
    CustomPropertyKey stored;
    synchronized (this) {
      stored = keys.get(customPropertyKey.getId());
      if (stored == null) {
        return;
      }
      stored.setPropertyName(customPropertyKey.getPropertyName());
    }
    for (ICustomPropertyKeyListener listener : keyListeners) {
      listener.keyChanged(stored);
    }
  }

  public void removeCustomPropertyKey(CustomPropertyKey customPropertyKey) {
    CustomPropertyKey removed;
    List<CustomProperty> removedProperties = new ArrayList<CustomProperty>();
    synchronized (this) {
      removed = keys.remove(customPropertyKey.getId());
      if (removed == null) {
        return;
      }
      for (Iterator<CustomProperty> it = properties.values().iterator(); it.hasNext();) {
        CustomProperty property = it.next();
        if (property.getCustomPropertyKeyId() == removed.getId()) {
          removedProperties.add(property);
          it.remove();
        }
      }
    }
    if (!removedProperties.isEmpty()) {
      for (ICustomPropertyListener listener : listeners) {
        listener.customPropertiesRemoved(removedProperties);
      }
    }
    for (ICustomPropertyKeyListener listener : keyListeners) {
      listener.keyRemoved(removed);
    }
  }

  public synchronized CustomProperty getCustomProperty(String associatedVarId, String customPropertyKeyId) {
    return properties.get(associatedVarId + "/" + customPropertyKeyId);
  }

  public void addCustomProperty(CustomProperty customProperty) {
    List<CustomProperty> added = Collections.singletonList(customProperty);
    synchronized (this) {
      store(customProperty);
    }
    for (ICustomPropertyListener listener : listeners) {
      listener.customPropertiesAdded(added);
    }
  }

  public void addCustomProperty(CustomPropertyKey customPropertyKey, List<String> associatedVarIds, String value) {
    List<CustomProperty> added = new ArrayList<CustomProperty>();
    synchronized (this) {
      for (String varId : associatedVarIds) {
        CustomProperty property = newProperty(varId, customPropertyKey.getId(), value);
        store(property);
        added.add(property);
      }
    }
    for (ICustomPropertyListener listener : listeners) {
      listener.customPropertiesAdded(added);
    }
  }

  public void updateCustomProperty(CustomProperty customProperty) {
    updateCustomProperties(Collections.singletonList(customProperty));
  }

  public void updateCustomProperties(Collection<CustomProperty> customProperties) {
    synchronized (this) {
      for (CustomProperty property : customProperties) {
        store(property);
      }
    }
    for (ICustomPropertyListener listener : listeners) {
      listener.customPropertiesUpdated(customProperties);
    }
  }

  public void removeCustomProperties(Collection<CustomProperty> customProperties) {
    List<CustomProperty> removed = new ArrayList<CustomProperty>();
    synchronized (this) {
      for (CustomProperty property : customProperties) {
        CustomProperty gone = properties.remove(property.getAssociatedVarId() + "/" + property.getCustomPropertyKeyId());
        if (gone != null) {
          removed.add(gone);
        }
      }
    }
    for (ICustomPropertyListener listener : listeners) {
      listener.customPropertiesRemoved(removed);
    }
  }

  public void addCustomPropertyKeyListener(ICustomPropertyKeyListener listener) {
    keyListeners.add(listener);
  }

  public void removeCustomPropertyKeyListener(ICustomPropertyKeyListener listener) {
    keyListeners.remove(listener);
  }

  public void addCustomPropertyListener(ICustomPropertyListener listener) {
    listeners.add(listener);
  }

  public void removeCustomPropertyListener(ICustomPropertyListener listener) {
    listeners.remove(listener);
  }
}
