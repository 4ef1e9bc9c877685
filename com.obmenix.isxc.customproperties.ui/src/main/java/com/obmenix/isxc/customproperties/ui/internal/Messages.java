package com.obmenix.isxc.customproperties.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Message class for UI messages
 */
public final class Messages extends NLS {
  /**
   * Base name of the properties bundle. Each public static String field below is filled from the
   * bundle key of the same name.
   */
  private static final String BUNDLE_NAME = "com.obmenix.isxc.customproperties.ui.internal.messages"; //$NON-NLS-1$

  /**
   * Title string used in the Add Custom Property dialog
   */
  public static String addCustomPropertyTitle;

  /**
   * String used at the top of the Add Custom Property Dialog to describe the dialog to the user.
   */
  public static String addCustomPropertyDialogMessage;

  /**
   * String used as a label for the property column in the add and manage custom property dialogs
   */
  public static String propertyLabel;

  /**
   * String used as a label for the value column in the add and manage custom property dialogs
   */
  public static String valueLabel;

  /**
   * String used as the header label for the tree column in the Add Custom Property key dialog and the Manage column
   * dialog
   */
  public static String keyColumnLabel;

  /**
   * String used as the header label for value column in the Add Custom Property dialog
   */
  public static String valueColumnLabel;

  /**
   * String used as the label for button to for adding custom property in the "Add Sensor UI Column"
   */
  public static String addButton;

  /**
   * String used as the label for edit button to edit custom property in the "Add Sensor UI Column"
   */
  public static String editButton;

  /**
   * String used as the label for remove button to removes empty rows in the "Add Custom Property" dialog.
   */
  public static String removeButton;

  /**
   * String used as the label while creating the UI column for custom property for devices
   */
  public static String deviceColumnLabel;

  /**
   * String used as the labels for the Manage Custom Property dialog.
   */
  public static String manageCustomProperties;

  /**
   * String used as the label at the top of the Manage Custom Property dialog telling the user the purpose of the
   * dialog.
   */
  public static String manageCustomPropertiesMessage;

  /**
   * String used as the title string for the Add Custom Property Key dialog.
   */
  public static String addCustomPropertyKeyTitle;
  /**
   * Message String to inform user what to enter for a new custom property key
   */
  public static String addCustomPropertyKeyMessage;

  /**
   * Message string that warns users that a custom property key is quickly going to be removed from the system.
   */
  public static String confirmRemoveKeyMessage;

  /**
   * Title of dialog to alert users of imminent destruction of unused custom property keys
   */
  public static String confirmTitle;

  /**
   * Header for the category for Custom Property designer columns
   */
  public static String customPropertiesCategory;

  /**
   * Label string for custom property for sensor. When choosing columns in the Add Column popup, this is the label that
   * will appear for that custom property
   */
  public static String sensorColumnLabel;

  /**
   * Error message when user tries to add a custom property key that already exists
   */
  public static String duplicateCustomPropertyKeyMessage;

  /**
   * Like every field here, this is set by name from the bundle, so renaming the field means
   * renaming its key in the bundle too.
   */
  public static String blankCustomPropertyKeyMessage;

  /**
   * Displays a message for the checkbox in the manage dialog that allows the user to set the popup according to his
   * preference.
   */
  public static String showPopupCheckboxLabel;

  /**
   * Message displayed at the top of the manage custom properties dialog to alert the user that custom properties are
   * now immediately available as columns
   */
  public static String customPropertyAsColumnInformationMessage;

  /**
   * Checkbox label for unselecting the popup and adding custom property column to viewer automatically
   */
  public static String alwaysAddColumnToViewerLabel;

  /**
   * Displays a column label for the device types.
   */
  public static String deviceTypeColumnLabel;

  /**
   * Displays a column label for the device model
   */
  public static String deviceModelColumnLabel;

  /**
   * Displays a column label for the device location.
   */
  public static String deviceLocationColumnLabel;

  /**
   * Displays a combo label for all the sensors (when adding a new custom property to a device)
   */
  public static String allSensorsLabel;

  /**
   * Displays informational label for editing the custom properties
   */
  public static String infoEditCustomPropertiesMessage;

  /**
   * Label for the "Sensors" button on the ManageCustomPropertyDialog
   */
  public static String sensorsButtonLabel;

  /**
   * Label for the "Devices" button on the ManageCustomPropertyDialog
   */
  public static String devicesButtonLabel;

  /**
   * The fields from here down have no doc, but the same rule applies: the field name is the bundle
   * key, and a key missing from the bundle leaves an NLS placeholder text instead of a message.
   */
  public static String renameCustomPropertyKeyDialogTitle;

  public static String renameCustomPropertyKeyDialogMessage;

  public static String keyCreatedTitle;

  public static String keyCreatedMessage;
 

  public static String tooManyDevicesSelected;

  public static String customPropertyKeyTooLong;

  public static String customPropertyValueTooLong;

  /**
   * Error message when a key is not typed in to the test box
   */
  public static String customPropertyKeyCannotBeBlankMessage;

  /**
   * Informative label given the user when adding a custom property to sensors
   */
  public static String addCustomPropToSensorLabel;

  /**
   * Constant indicating null value
   */
  public static String none;

  static {
    // Runs once, when the class is first loaded, before any field is read. It fills all the public
    // static String fields above from the bundle.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * The class holds only static message fields, so it is never instantiated.
   */
  private Messages() {
    // dont instantiate
  }

}
