// Stand-in for the host client: the key (name) of a custom property.
package com.netbotz.model.customprops;

public class CustomPropertyKey {
  private int id;
  private String propertyName;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }
}
