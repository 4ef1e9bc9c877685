/*
 * Builds tree viewer columns and, only when a column's label provider is a
 * CustomPropertyLabelProvider, attaches a CustomPropertyEditingSupport so its cells become
 * editable text; other columns are returned as the superclass built them.
 */
package com.obmenix.isxc.customproperties.ui.internal.views;

import com.obmenix.isxc.customproperties.ui.internal.labelproviders.CustomPropertyLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;

/**
 * Stores the columns for the view representing ColumnInfo objects.
 * 
 *
 */
public class CustomPropertiesColumnInfo extends ColumnsInfo {

	public CustomPropertiesColumnInfo(TreeViewer viewer, String columnOrderKey) {
		super(viewer, columnOrderKey);
	}

	@Override
	public TreeViewerColumn createColumn(ColumnInfo info){	
		TreeViewerColumn column = super.createColumn(info);		
		// This check matters because the editing support casts the label provider to
		// CustomPropertyLabelProvider to get the key id, and that cast would fail on any other
		// provider.
		if(info.getLabelProvider() instanceof CustomPropertyLabelProvider){
			//set editing support here !!!!!!
			CustomPropertyEditingSupport customPropertyEditingSupport = new CustomPropertyEditingSupport(viewer, info);
			column.setEditingSupport(customPropertyEditingSupport);
		}
		return column;
	}
}
