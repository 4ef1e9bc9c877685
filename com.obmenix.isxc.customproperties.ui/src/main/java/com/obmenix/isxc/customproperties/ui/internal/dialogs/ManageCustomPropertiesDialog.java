/*
 * Shows every custom property key in a one-column table sorted by name regardless of case, with
 * buttons that add, rename and remove keys through the property service. The buttons never touch
 * the table themselves. Instead, the dialog registers as a key listener when its area is built and
 * reloads the whole key list on each key event, queued onto the UI thread. Edit and Remove act on
 * the single selected key and are enabled only while one is selected. The listener is removed in
 * close, and a queued reload that runs after the table is disposed does nothing.
 */
package com.obmenix.isxc.customproperties.ui.internal.dialogs;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.CustomPropertyKeyColumnLabelProvider;
import com.netbotz.model.customprops.CustomPropertyKey;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Lists all custom property keys and adds, renames and removes them through the custom property service.
 */
public class ManageCustomPropertiesDialog extends TitleAreaDialog implements ICustomPropertyKeyListener
{
	/**
	 * Fetched from the workbench in the constructor, so the dialog needs a running workbench; the
	 * buttons, the validator and the reloads all share it.
	 */
	private final ICustomPropertyService customPropertyService;

	/**
	 * Null until createDialogArea runs, which the reload checks before using it.
	 */
	private TableViewer keyViewer;

	private Button editButton;

	private Button removeButton;

	public ManageCustomPropertiesDialog(Shell parentShell)
	{
		super(parentShell);
		customPropertyService = PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.manageCustomProperties);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.customproperties.ui.ManageCustomPropertiesDialogContextId");
	}

	@Override
	protected void setShellStyle(int newShellStyle)
	{
		// Keeps the caller's style bits and adds RESIZE.
		super.setShellStyle(newShellStyle | SWT.RESIZE);
	}

	@Override
	public void create()
	{
		// Title and message are set after super.create, because the title area exists only once
		// the dialog is created.
		super.create();
		setTitle(Messages.manageCustomProperties);
		setMessage(Messages.manageCustomPropertiesMessage);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(2, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// SINGLE selection makes getSelectedKey's first element the whole selection.
		keyViewer = new TableViewer(contents, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.heightHint = 200;
		keyViewer.getTable().setLayoutData(tableData);
		keyViewer.getTable().setHeaderVisible(true);
		TableViewerColumn keyColumn = new TableViewerColumn(keyViewer, SWT.NONE);
		keyColumn.getColumn().setText(Messages.keyColumnLabel);
		keyColumn.getColumn().setWidth(250);
		keyColumn.setLabelProvider(new CustomPropertyKeyColumnLabelProvider());
		keyViewer.setContentProvider(new ArrayContentProvider());
		// Sorts the keys by name, ignoring case.
		keyViewer.setComparator(new ViewerComparator()
		{
			@Override
			public int compare(Viewer viewer, Object e1, Object e2)
			{
				return ((CustomPropertyKey) e1).getPropertyName().compareToIgnoreCase(((CustomPropertyKey) e2).getPropertyName());
			}
		});
		// Filled from the service's current keys; later changes reach the table only through the
		// listener reload.
		keyViewer.setInput(customPropertyService.getCustomPropertyKeys());

		Composite buttons = new Composite(contents, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		createButton(buttons, Messages.addButton).addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// No key is being renamed, so any existing key with the same name counts as a
				// duplicate.
				String name = askName(Messages.addCustomPropertyKeyTitle, Messages.addCustomPropertyKeyMessage, "", null); //$NON-NLS-1$
				if (name != null)
				{
					// The table is not updated here; it changes when the service tells its key
					// listeners.
					customPropertyService.addCustomPropertyKey(name);
				}
			}
		});
		editButton = createButton(buttons, Messages.editButton);
		editButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Passing the key itself lets the validator accept the key's current name, and an
				// unchanged name is then never sent to the service.
				CustomPropertyKey key = getSelectedKey();
				String name = askName(Messages.renameCustomPropertyKeyDialogTitle, Messages.renameCustomPropertyKeyDialogMessage,
						key.getPropertyName(), key);
				if (name != null && !name.equals(key.getPropertyName()))
				{
					// The name is set on the key object the table holds and then sent to the
					// service, whose keyChanged event reloads the table.
					key.setPropertyName(name);
					customPropertyService.updateCustomPropertyKey(key);
				}
			}
		});
		removeButton = createButton(buttons, Messages.removeButton);
		removeButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CustomPropertyKey key = getSelectedKey();
				// Removing a key also drops every value stored under it, so nothing is removed
				// unless the user confirms the message naming the key.
				if (MessageDialog.openConfirm(getShell(), Messages.confirmTitle,
						NLS.bind(Messages.confirmRemoveKeyMessage, key.getPropertyName())))
				{
					customPropertyService.removeCustomPropertyKey(key);
				}
			}
		});
		keyViewer.addSelectionChangedListener(event -> updateButtons());
		// Runs once here so both buttons start disabled, as nothing is selected yet.
		updateButtons();

		// Registered only after keyViewer has been built, so later reloads find it set.
		customPropertyService.addCustomPropertyKeyListener(this);
		return contents;
	}

	private Button createButton(Composite parent, String text)
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// A single Close button under OK_ID replaces the usual OK and Cancel pair and is the
		// default button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	public boolean close()
	{
		// Unregistering first stops new events; reloads already queued are caught by the disposed
		// check.
		customPropertyService.removeCustomPropertyKeyListener(this);
		return super.close();
	}

	private CustomPropertyKey getSelectedKey()
	{
		return (CustomPropertyKey) ((IStructuredSelection) keyViewer.getSelection()).getFirstElement();
	}

	private void updateButtons()
	{
		// An empty selection gives a null first element, which disables both buttons.
		boolean selected = getSelectedKey() != null;
		editButton.setEnabled(selected);
		removeButton.setEnabled(selected);
	}

	/**
	 * Asks for a key name; blank names and names of other keys are refused.
	 * @return the trimmed name, or null when cancelled
	 */
	private String askName(String title, String message, String initialName, final CustomPropertyKey renamedKey)
	{
		InputDialog dialog = new InputDialog(getShell(), title, message, initialName, new IInputValidator()
		{
			@Override
			public String isValid(String newText)
			{
				// Checks run on the trimmed text, so "  Rack " is tested as "Rack".
				String name = newText.trim();
				if (name.isEmpty())
				{
					return Messages.blankCustomPropertyKeyMessage;
				}
				for (CustomPropertyKey key : customPropertyService.getCustomPropertyKeys())
				{
					// Names compare case-sensitively, so "rack" is allowed beside "Rack", and the
					// renamed key's own id is skipped. Example: renaming Rack to " Rack " trims to
					// Rack, matches only the key itself and passes.
					if (key.getPropertyName().equals(name) && (renamedKey == null || key.getId() != renamedKey.getId()))
					{
						return Messages.duplicateCustomPropertyKeyMessage;
					}
				}
				return null;
			}
		});
		// Only OK returns a value, trimmed the same way as in the validator; Cancel or closing the
		// dialog gives null.
		return dialog.open() == Window.OK ? dialog.getValue().trim() : null;
	}

	@Override
	public void keyAdded(CustomPropertyKey customPropertyKey)
	{
		// All three key events do the same full reload.
		refreshViewer();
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
		// Key events may come from any thread, and the dialog may be closed by the time this runs.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if (keyViewer != null && !keyViewer.getControl().isDisposed())
				{
					// The whole key list is fetched again rather than applying the single changed
					// key, so add, rename and remove share one path.
					keyViewer.setInput(customPropertyService.getCustomPropertyKeys());
					// Buttons are reset after the new input, since the selected key may be gone.
					updateButtons();
				}
			}
		});
	}
}
