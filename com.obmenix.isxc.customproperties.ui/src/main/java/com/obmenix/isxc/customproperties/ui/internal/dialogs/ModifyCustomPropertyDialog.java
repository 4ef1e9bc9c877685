/*
 * Shows a dialog where the user picks or types a custom property key and a value, then applies
 * that pair to the elements in the selection given at construction. While it is open, listeners on
 * the combo and text record validation problems in an observable error list, and the dialog
 * observes that list to show the first error and enable or disable OK. It also listens to the key
 * service and refreshes the combo on the display thread when keys change. On OK it resolves the
 * key, creating it if no existing name matches, then sorts each selected element into add, remove
 * or update batches for the service.
 */
package com.obmenix.isxc.customproperties.ui.internal.dialogs;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.CustomPropertyKeyLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.propertypages.AddColumnToAllDevicesPropertyPage;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.varlib.impl.PersistentImpl;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class ModifyCustomPropertyDialog extends TitleAreaDialog implements ICustomPropertyKeyListener, Observer
{
	// Error keys
	protected static final String MAX_CUSTOM_KEY_CHARACTERS = "MAX_CUSTOM_KEY_CHARACTERS"; //$NON-NLS-1$
	protected static final String MAX_CUSTOM_VALUE_CHARACTERS = "MAX_CUSTOM_VALUE_CHARACTERS"; //$NON-NLS-1$
	protected static final String KEY_CANNOT_BE_BLANK = "KEY_CANNOT_BE_BLANK"; //$NON-NLS-1$

	private Text valueText;
	private ComboViewer keyViewer;
	private ICustomPropertyService customPropertyService;

	/**
	 * Filled only by getUserSelectedData during okPressed, so both getters return null until OK is
	 * pressed.
	 */
	private String cachedValue;
	private CustomPropertyKey cachedKey;

	/**
	 * Only a StructuredSelection is applied, and only its PersistentImpl or String entries yield
	 * an element id.
	 */
	private final ISelection selection;

	/**
	 * While this holds any entry, update keeps OK disabled.
	 */
	protected final ObservableErrorList errorList = new ObservableErrorList();

	public ModifyCustomPropertyDialog(Shell parentShell, ISelection selection)
	{
		super(parentShell);
		this.selection = selection;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.addCustomPropertyTitle);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.customproperties.ui.ModifyCustomPropertyDialogContextId");
		setHelpAvailable(true);
	}

	@Override
	protected void setShellStyle(int newShellStyle)
	{
		// Adds resizing to whatever style the base dialog already asked for.
		super.setShellStyle(newShellStyle | SWT.RESIZE);
	}
	
	@Override
	public void create()
	{
		super.create();
		setTitle(Messages.addCustomPropertyTitle);
		setMessage(Messages.addCustomPropertyDialogMessage);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(2, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label keyLabel = new Label(contents, SWT.NONE);
		keyLabel.setText(Messages.propertyLabel);
		keyLabel.setLayoutData(new GridData());

		keyViewer = new ComboViewer(contents, SWT.BORDER);
		keyViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		keyViewer.setContentProvider(new ArrayContentProvider());
		keyViewer.setLabelProvider(new CustomPropertyKeyLabelProvider());
		customPropertyService = PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
		final Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
		// The service's collection is copied so it can be sorted here.
		List<CustomPropertyKey> sortList = new ArrayList<CustomPropertyKey>();
		sortList.addAll(customPropertyKeys);
		// Orders keys by lower-cased name, so "beta" and "Alpha" become "Alpha", "beta"; an
		// element that is not a key compares as an empty name and sorts first.
		Collections.sort(sortList, new Comparator<Object>()
		{
			@Override
			public int compare(Object first, Object second)
			{
				String label1 = ""; //$NON-NLS-1$
				String label2 = ""; //$NON-NLS-1$
				if (first instanceof CustomPropertyKey)
				{
					label1 = ((CustomPropertyKey)first).getPropertyName();
				}
				if (second instanceof CustomPropertyKey)
				{
					label2 = ((CustomPropertyKey)second).getPropertyName();
				}

				return label1.toLowerCase().compareTo(label2.toLowerCase());
			}
		});
		keyViewer.setInput(sortList);
		keyViewer.getCombo().setVisibleItemCount(10);

		keyViewer.getCombo().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				// Both rules are checked on every change to the combo text, so both errors can be
				// present at once; the length check counts untrimmed text, so 101 spaces raise
				// both.
				if (keyViewer.getCombo().getText().length() > 100) {
					errorList.addError(MAX_CUSTOM_KEY_CHARACTERS,
							NLS.bind(Messages.customPropertyKeyTooLong, 100));
				}
				else
				{
					errorList.removeError(MAX_CUSTOM_KEY_CHARACTERS);
				}

				if (keyViewer.getCombo().getText().trim().isEmpty()) {
					errorList.addError(KEY_CANNOT_BE_BLANK, Messages.customPropertyKeyCannotBeBlankMessage);
				}
				else {
					errorList.removeError(KEY_CANNOT_BE_BLANK);
				}
			}
		});

		// The listener is removed again in getUserSelectedData and when the combo is disposed.
		customPropertyService.addCustomPropertyKeyListener(this);
		// Cancel and the close button dispose the dialog without going through okPressed.
		keyViewer.getCombo().addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				// Runs on every close, including OK, after the dialog's widgets are torn down.
				customPropertyService.removeCustomPropertyKeyListener(ModifyCustomPropertyDialog.this);
			}
		});

		Label valueLabel = new Label(contents, SWT.NONE);
		valueLabel.setLayoutData(new GridData());
		valueLabel.setText(Messages.valueLabel);

		valueText = new Text(contents, SWT.BORDER);
		GridData valueData = new GridData(SWT.FILL, SWT.FILL, true, false);
		valueText.setLayoutData(valueData);
		valueText.addModifyListener(new ModifyListener()
	{
		@Override
		public void modifyText(ModifyEvent e) {
			// Counts untrimmed text; an empty value raises no error because okPressed treats it as
			// a request to remove the property.
			if (valueText.getText().length() > 255) {
				errorList.addError(MAX_CUSTOM_VALUE_CHARACTERS,
						NLS.bind(Messages.customPropertyValueTooLong, 255));
			}
			else {
				errorList.removeError(MAX_CUSTOM_VALUE_CHARACTERS);
			}
		}
	});

		// Registered last, once all controls exist.
		errorList.addObserver(this);

		return contents;
	}

	@Override
	protected Control createContents(Composite parent)
	{
		Control createContents = super.createContents(parent);

		// The key combo starts empty, so the blank-key error is recorded before any typing; the
		// direct call afterwards leaves OK disabled with no error text, so the dialog opens
		// showing its normal message instead of an error.
		errorList.addError(KEY_CANNOT_BE_BLANK, Messages.customPropertyKeyCannotBeBlankMessage);
		postMessage(true, null);

		return createContents;
	}

	@Override
	protected void okPressed()
	{
		// Stops reacting to error-list changes before the dialog starts closing.
		errorList.deleteObserver(this);

		getUserSelectedData();
		CustomPropertyKey customPropertyKey = getCustomPropertyKey();
		// An id of -1 marks a key built by getUserSelectedData for a typed name that matched no
		// existing key; the stored key returned by the service replaces it, so its real id is used
		// below.
		if (customPropertyKey.getId() == -1)
		{
			// This is a new Key so create it
			customPropertyKey = customPropertyService.addCustomPropertyKey(customPropertyKey.getPropertyName());
			// Check preferences and only show this if it has not been toggled on
			if (!PlatformUI.getPreferenceStore().getBoolean(AddColumnToAllDevicesPropertyPage.SHOW_ADD_COLUMN_POPUP))
			{
				// Shown only while the SHOW_ADD_COLUMN_POPUP preference is false.
				MessageDialog.openInformation(
						this.getShell(),
						Messages.keyCreatedTitle,
						NLS.bind(Messages.keyCreatedMessage, customPropertyKey.getPropertyName()));
			}
		}

		// Now we have 'customPropertyService' and 'customPropertyKey' we can modify the selected elements
		final List<String> addIds = new ArrayList<String>();
		// Changes are collected first so the service is called at most once per kind of change.
		final List<CustomProperty> removeProperties = new ArrayList<CustomProperty>();
		final List<CustomProperty> updateProperties = new ArrayList<CustomProperty>();

		if (selection instanceof StructuredSelection)
		{
			StructuredSelection ss = (StructuredSelection) selection;
			if (!ss.isEmpty())
			{
				Collection selectedObjects = ss.toList();
				// A value of only white space counts as empty.
				final String value = getValue().trim();
				// The key's id is compared as a string when looking up an element's existing
				// property.
				final String customPropertyKeyId = String.valueOf(customPropertyKey.getId());
				for (Object selectedObject : selectedObjects)
				{
					String elementId = null;
					// Elements of any other type yield no id and are skipped.
					if (selectedObject instanceof PersistentImpl)
					{
						elementId = ((PersistentImpl)selectedObject).getId();
					}
					else if (selectedObject instanceof String)
					{
						elementId = (String) selectedObject;
					}

					if (elementId != null)
					{
						CustomProperty customProperty = customPropertyService.getCustomProperty(elementId, customPropertyKeyId);
						// No property and a non-empty value adds; an existing property with an
						// empty value is removed; an existing property with a non-empty value is
						// updated; no property and an empty value changes nothing. For example, a
						// value of "  " trims to "" and removes the existing property.
						if (customProperty == null && value != null && !value.isEmpty())
						{
							// Does not exist so add it (only if they actually entered a value)
							addIds.add(elementId);
						}
						else if (customProperty != null && (value == null || value.isEmpty()))
						{
							removeProperties.add(customProperty);
						}
						else if (customProperty != null && value != null)
						{
							// Already exists so update it
							customProperty.setValue(value.trim());
							updateProperties.add(customProperty);
						}
					}
				}

				if (!addIds.isEmpty())
				{
					// One call adds the same value for every collected id.
					customPropertyService.addCustomProperty(customPropertyKey, addIds, value);
				}

				if (!removeProperties.isEmpty())
				{
					customPropertyService.removeCustomProperties(removeProperties);
				}
				
				if (!updateProperties.isEmpty())
				{
					customPropertyService.updateCustomProperties(updateProperties);
				}

			}
		}

		// Closes the dialog with the OK return code only after all service calls have been made.
		super.okPressed();
	}

	private void getUserSelectedData()
	{
		cachedValue = valueText.getText();
		// Unregisters before okPressed may create a key, so key events no longer reach this
		// closing dialog.
		customPropertyService.removeCustomPropertyKeyListener(this);

		// A key chosen from the list is used as is; otherwise the untrimmed typed text is compared
		// case-sensitively with existing names, so typing "rack" when only "Rack" exists yields a
		// new key with id -1.
		if (keyViewer.getSelection() instanceof StructuredSelection)
		{
			StructuredSelection ss = (StructuredSelection) keyViewer.getSelection();
			Object firstElement = ss.getFirstElement();
			if (!(firstElement instanceof CustomPropertyKey))
			{
				String text = keyViewer.getCombo().getText();
				Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
				boolean found = false;
				for (CustomPropertyKey customPropertyKey : customPropertyKeys)
				{
					if (customPropertyKey.getPropertyName().equals(text))
					{
						cachedKey = customPropertyKey;
						found = true;
						break;
					}
				}

				if (!found)
				{
					cachedKey = new CustomPropertyKey();
					cachedKey.setId(-1);
					cachedKey.setPropertyName(text);
				}
			}
			else
			{
				cachedKey = (CustomPropertyKey) firstElement;
			}
		}
	}

	public CustomPropertyKey getCustomPropertyKey()
	{
		return cachedKey;
	}

	public String getValue()
	{
		return cachedValue;
	}

	@Override
	public void keyAdded(final CustomPropertyKey customPropertyKey)
	{
		refreshViewer();
		// Both this runnable and the one queued by refreshViewer run later on the display thread
		// in the order queued, so the combo is refreshed before the new key is selected.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// The dialog may have closed before the runnable runs, so a disposed combo is left
				// alone.
				if (keyViewer != null && keyViewer.getControl() != null && !keyViewer.getControl().isDisposed())
				{
					keyViewer.refresh();
					keyViewer.setSelection(new StructuredSelection(customPropertyKey));
				}
			}
		});
	}

	@Override
	public void keyChanged(CustomPropertyKey customPropertyKey)
	{
		refreshViewer();
	}

	@Override
	public void keyRemoved(CustomPropertyKey customPropertyKey)
	{
		refreshViewer();
	}

	private void refreshViewer()
	{
		// asyncExec lets the key service notify from any thread while the viewer is touched only
		// on the display thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if (keyViewer != null && keyViewer.getControl() != null && !keyViewer.getControl().isDisposed())
				{
					keyViewer.refresh();
				}
			}
		});
	}

	@Override
	public void update(Observable observable, Object arg)
	{
		// Shows the first value the error map's values collection yields, so which message appears
		// with several errors depends on that map's iteration order.
		if (errorList.getErrors().size() > 0) {
			Collection<String> values = errorList.getErrors().values();
			Object[] array = values.toArray();
			postMessage(true, (String)array[0]);
		}
		else {
			postMessage(false, null);			
		}
	}

	/**
	 * An error always disables OK, even when errorMessage is null; clearing the message comes
	 * before enabling OK.
	 */
	private void postMessage(boolean isError, String errorMessage) {
		if (isError) {
			this.enableOK(false);
			this.setErrorMessage(errorMessage);
		}
		else {
			this.setErrorMessage(null);
			this.enableOK(true);
		}
	}	
	
	protected void enableOK(boolean enabled) {
		// The OK button does not exist until the button bar is built, so calls made before then do
		// nothing.
		if (this.getButton(IDialogConstants.OK_ID) != null) {
			this.getButton(IDialogConstants.OK_ID).setEnabled(enabled);
		}
	}	
}
