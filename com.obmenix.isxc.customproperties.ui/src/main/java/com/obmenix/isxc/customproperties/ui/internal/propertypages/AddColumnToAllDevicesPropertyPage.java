package com.obmenix.isxc.customproperties.ui.internal.propertypages;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.netbotz.model.customprops.CustomPropertyKey;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Property page for adding Custom Properties as a column in the devices viewer.
 *
 */
public class AddColumnToAllDevicesPropertyPage extends PropertyPage implements IWorkbenchPropertyPage {
	/**
	 * These strings are keys in the workbench preference store, so renaming them would orphan
	 * values already saved.
	 */
	public static final String SHOW_ADD_COLUMN_POPUP = "AUTO_ADD_COLUMN_POPUP";
	public static final String ADD_COLUMN_SETTING = "ADD_COLUMN_SETTING";
	public static final String APPEND_CUSTOM_PROP = "APPEND_CUSTOM_PROP_TO_SENSOR_LABEL";
	
	private Button showPopupButton;
	private Button alwaysAddButton;
	private Combo customPropKeysCombo;
	private String initialPropKeyValue;
	private final ICustomPropertyService customPropertyService;
	
	
	/**
	 * The service is fetched here because createContents needs it to fill the custom property
	 * drop-down.
	 */
	public AddColumnToAllDevicesPropertyPage() {
		// get the custom property service to fill the drop down
		customPropertyService = PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
	}
	
	@Override
	protected Control createContents(Composite parent) {		
		Composite contents = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		contents.setLayout(layout);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	
		// The help context is attached to the parent, so the whole page shares this context id.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.customproperties.ui.CustomPropertiesPreferencesContextId");

		Label messageLabel = new Label(contents, SWT.WRAP);
		messageLabel.setText(Messages.customPropertyAsColumnInformationMessage);
		GridData gridData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
		// With a width hint, the wrapping label wraps to the dialog width instead of widening the
		// page to fit one long line.
		gridData.widthHint = 100;
		messageLabel.setLayoutData(gridData);
		
		//	add the check boxes for selecting adding the column for
		//		custom property always or displaying a popup box
		
		showPopupButton = new Button(contents, SWT.CHECK);
		showPopupButton.setText(Messages.showPopupCheckboxLabel);
		showPopupButton.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		// Checking "show popup" disables "always add" and clears it, so both settings are never
		// saved as true together.
		showPopupButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {	
				//Custom property button and showPopupButton are mutually exclusive
				alwaysAddButton.setEnabled(!showPopupButton.getSelection());
				
				//Make sure custom property button is not selected !!!
				if(showPopupButton.getSelection())
					alwaysAddButton.setSelection(false);
			}
		});
		
		alwaysAddButton = new Button(contents, SWT.CHECK);
		alwaysAddButton.setText(Messages.alwaysAddColumnToViewerLabel);
		alwaysAddButton.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

		// initialize the check box state
		initializeControls();

		Composite addPropComp = new Composite(contents, SWT.NONE);
		addPropComp.setLayout(new GridLayout(2, false));
		GridData compData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);		
		compData.verticalIndent = 50;
		addPropComp.setLayoutData(compData);
		
		Label addCustomProp = new Label(addPropComp, SWT.NONE);
		addCustomProp.setText(Messages.addCustomPropToSensorLabel);
		addCustomProp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		customPropKeysCombo = new Combo(addPropComp, SWT.READ_ONLY);
		// Entry 0 is always "none", so property keys start at index 1.
		customPropKeysCombo.add(Messages.none);
		int index = 0;
		int selectedIndex = 0;
		for (CustomPropertyKey key : customPropertyService.getCustomPropertyKeys()){
			index++;
			customPropKeysCombo.add(key.getPropertyName());
			// Example: with keys A and B and "B" stored, B is at index 2. If the stored name
			// matches no key, "none" stays selected.
			if (key.getPropertyName().equals(initialPropKeyValue))
				selectedIndex = index;
		}
		customPropKeysCombo.select(selectedIndex);

		return contents;
	}
	
	/// internal methods
	
	private void initializeControls(){
		//	Initialize the state of the controls
		Boolean showWarning = PlatformUI.getPreferenceStore().getBoolean(SHOW_ADD_COLUMN_POPUP);
		showPopupButton.setSelection(showWarning);
		
		Boolean alwaysAdd = PlatformUI.getPreferenceStore().getBoolean(ADD_COLUMN_SETTING);
		alwaysAddButton.setSelection(alwaysAdd);	
		// Saved preferences can hold both flags as true; this applies the same exclusivity as the
		// listener.
		alwaysAddButton.setEnabled(!showPopupButton.getSelection());

		//	Make sure custom property button is not selected if showPopupButton is selected !!!
		if(showPopupButton.getSelection())
			alwaysAddButton.setSelection(false);
		
		initialPropKeyValue = PlatformUI.getPreferenceStore().getString(APPEND_CUSTOM_PROP);
	}
	
	@Override
	public boolean performOk() {

		PlatformUI.getPreferenceStore().setValue(SHOW_ADD_COLUMN_POPUP, showPopupButton.getSelection());
		PlatformUI.getPreferenceStore().setValue(ADD_COLUMN_SETTING, alwaysAddButton.getSelection());

		// A chosen key is stored by its display name, the same text createContents compares
		// against.
		String customPropKeyName = customPropKeysCombo.getText();
		if (! Messages.none.equals(customPropKeyName))
			PlatformUI.getPreferenceStore().setValue(APPEND_CUSTOM_PROP, customPropKeysCombo.getText());
		else if (customPropKeysCombo.getItemCount() > 1)
			PlatformUI.getPreferenceStore().setToDefault(APPEND_CUSTOM_PROP);

		//	Call the super method for Performing the events that need to happen
		//	if the property page is okayed
		return super.performOk();					
	}
	
	@Override
	protected void performDefaults() {
		//Restore default values
		showPopupButton.setSelection(true);
		alwaysAddButton.setSelection(false);
		
		showPopupButton.setEnabled(true);
		alwaysAddButton.setEnabled(false);
		
		customPropKeysCombo.select(0);
		//Call the parent method to enable existing functionality of this method
		super.performDefaults();
	}
}
