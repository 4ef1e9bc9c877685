/*
 * Lets one multi-line text cell editor change a custom property value stored through
 * ICustomPropertyService; the row element gives the record id and the column's label provider
 * gives the key id. getValue reads the stored value into the editor, while setValue trims the
 * edited text and adds, removes or updates the property, then refreshes the row. Input is held to
 * 254 characters by a key veto and by a verify listener that cuts inserted text.
 */
package com.obmenix.isxc.customproperties.ui.internal.views;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.CustomPropertyLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.varlib.impl.PersistentImpl;
import com.netbotz.model.customprops.CustomProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Supports editing of the custom property cell values in a tree viewer. 
 * 
 *
 */
public class CustomPropertyEditingSupport extends EditingSupport {
	private final TextCellEditor textCellEditor;
	private final ColumnInfo info;
	private final ICustomPropertyService customPropertyService;
	private static final String EMPTY_STRING = "";	

	public CustomPropertyEditingSupport(ColumnViewer columnViewer, ColumnInfo info) {
		super(columnViewer);
		// One editor instance serves every row; the cast requires the viewer to be a TreeViewer.
		textCellEditor = new TextCellEditor(((TreeViewer)columnViewer).getTree(), SWT.MULTI) {
			protected void keyReleaseOccured(KeyEvent keyEvent) {
				if (keyEvent.character == SWT.ESC) {
					fireCancelEditor();
				} else if (keyEvent.character == SWT.CR) {
					// Enter commits the text and closes the editor, so even though the editor is
					// multi-line, line breaks are not entered by pressing Enter.
					fireApplyEditorValue();
					deactivate();
				} else if(textCellEditor.getValue() != null && ((String)textCellEditor.getValue()).length() == 254) {
					// at the length limit only editing and navigation keys are let through
					if(keyEvent.keyCode != SWT.DEL && keyEvent.keyCode != SWT.HOME && keyEvent.keyCode != SWT.END && keyEvent.keyCode != SWT.ARROW_LEFT && keyEvent.keyCode != SWT.ARROW_RIGHT && keyEvent.keyCode != SWT.BS) 
						keyEvent.doit = false;
					else
						keyEvent.doit = true;
				}
			}
			
		};
		// Pasted or set text is cut at 254 characters as well, since the key veto above only stops typing.
		((Text)textCellEditor.getControl()).addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Room counts the replaced range as freed: with 250 characters present, 2 selected
				// and 10 pasted, room is 254 - 250 + 2 = 6, so only the first 6 pasted characters
				// go in and the text ends at 254.
				int room = 254 - ((Text)e.widget).getCharCount() + (e.end - e.start);
				if (e.text.length() > room)
					e.text = e.text.substring(0, Math.max(room, 0));
			}
		});
		this.info = info;
		this.customPropertyService = PlatformUI.getWorkbench().getService(ICustomPropertyService.class);		
	}

	@Override
	protected boolean canEdit(Object element) {
		// Every element is editable; rows that give no usable id simply show an empty string and
		// store nothing.
		return true;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return textCellEditor;
	}

	@Override
	protected Object getValue(Object element) {	
		// Elements may be a raw id string or a PersistentImpl; any other type yields the empty
		// string.
		String id = null;
		if(element instanceof String)
			id = (String)element;
		else if(element instanceof PersistentImpl)
			id = ((PersistentImpl)element).getId();
		if(id != null) {
			// The cast relies on CustomPropertiesColumnInfo only attaching this support to columns
			// with a CustomPropertyLabelProvider.
			String customPropertyKeyId = ((CustomPropertyLabelProvider)info.getLabelProvider()).getCustomPropertyKeyId();
			CustomProperty customProperty = customPropertyService.getCustomProperty(id, customPropertyKeyId);
			if(customProperty != null)
				return customProperty.getValue().trim();
			else
				return EMPTY_STRING;	
		}else
			return EMPTY_STRING;
	}

	@Override
	protected void setValue(Object element, Object value) {
		String id = null;
		if(element instanceof String)
			id = (String)element;
		else if(element instanceof PersistentImpl)
			id = ((PersistentImpl)element).getId();

		if(id != null) {
			String customPropertyKeyId = ((CustomPropertyLabelProvider)info.getLabelProvider()).getCustomPropertyKeyId();
			CustomProperty customProperty = customPropertyService.getCustomProperty(id, customPropertyKeyId);
			// A value of only white space counts as empty.
			if(value != null)
				value = String.valueOf(value).trim();
			
			// No stored property and non-blank text under 255 characters creates one. Blank text
			// with no stored property, or text of 255 characters or more, matches no branch and
			// changes nothing.
			if(customProperty == null && value != null && !String.valueOf(value).isEmpty() && String.valueOf(value).length() < 255) {
				// no custom properties, add new one
				CustomProperty newProperty = new CustomProperty();
				newProperty.setAssociatedVarId(id);
				// The key id is kept as a string but stored as an int, so a non-numeric key id
				// throws NumberFormatException here.
				newProperty.setCustomPropertyKeyId(Integer.parseInt(customPropertyKeyId));
				newProperty.setValue(((String)value).trim());
				customPropertyService.addCustomProperty(newProperty);
			} else if(customProperty != null && (value == null || String.valueOf(value).isEmpty())) {
				//If property value is null or empty then delete the property.
				List<CustomProperty> removeList = new ArrayList<CustomProperty>(1);
				removeList.add(customProperty);
				// Clearing the text removes the stored property rather than saving an empty value.
				customPropertyService.removeCustomProperties(removeList);
			} else if(customProperty != null && value != null && !String.valueOf(value).isEmpty() && String.valueOf(value).length() < 255) {
				//There is already a property and the new value is not null, so update it
				customProperty.setValue(((String)value).trim());
				// The property fetched above is changed in place and then handed back to the
				// service.
				customPropertyService.updateCustomProperty(customProperty);
			}
		}		
		// The row is refreshed on every path, including when no branch ran, so the cell shows what
		// the service now holds.
		getViewer().update(element, null);
	}
}
