// Stand-in for the host client: base of its persistent model objects, identified by a string id.
package com.obmenix.varlib.impl;

public class PersistentImpl {
  private final String id;

  public PersistentImpl(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
