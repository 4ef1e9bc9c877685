// Stand-in for the host client: the value of one custom property key on one device or sensor.
package com.netbotz.model.customprops;

public class CustomProperty {
  private String value;
  private String associatedVarId;
  private int customPropertyKeyId;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getAssociatedVarId() {
    return associatedVarId;
  }

  public void setAssociatedVarId(String associatedVarId) {
    this.associatedVarId = associatedVarId;
  }

  public int getCustomPropertyKeyId() {
    return customPropertyKeyId;
  }

  public void setCustomPropertyKeyId(int customPropertyKeyId) {
    this.customPropertyKeyId = customPropertyKeyId;
  }
}
