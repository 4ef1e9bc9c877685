// Stand-in for the host client's widget utilities: error messages by key, in the order they were
// added; observers are told of each change.
package com.obmenix.isxc.widgetutils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

@SuppressWarnings("deprecation")
public class ObservableErrorList extends Observable {
  private final Map<String, String> errors = new LinkedHashMap<String, String>();

  public void addError(String key, String message) {
    if (!message.equals(errors.put(key, message))) {
      setChanged();
      notifyObservers();
    }
  }

  public void removeError(String key) {
    if (errors.remove(key) != null) {
      setChanged();
      notifyObservers();
    }
  }

  public Map<String, String> getErrors() {
    return errors;
  }
}
