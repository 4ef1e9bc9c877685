// Stand-in for the host client: told when custom property keys are added, renamed or removed.
package com.obmenix.isxc.customproperties.model.listeners;

import com.netbotz.model.customprops.CustomPropertyKey;

public interface ICustomPropertyKeyListener {
  void keyAdded(CustomPropertyKey customPropertyKey);

  void keyChanged(CustomPropertyKey customPropertyKey);

  void keyRemoved(CustomPropertyKey customPropertyKey);
}
