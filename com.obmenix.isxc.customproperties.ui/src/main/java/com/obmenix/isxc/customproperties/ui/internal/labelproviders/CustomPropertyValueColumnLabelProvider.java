package com.obmenix.isxc.customproperties.ui.internal.labelproviders;

import com.netbotz.model.customprops.CustomProperty;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider to get the value of the property.
 * @ingroup apc-isxc-customproperties-ui
 */
public class CustomPropertyValueColumnLabelProvider extends ColumnLabelProvider {

    /**
     * Shows the property's stored value directly. Elements of any other type give an empty cell.
     */
    @Override
    public String getText(final Object element) {
        String result = "";
        if (element instanceof CustomProperty) {
            result = ((CustomProperty) element).getValue();
        }
        return result;
    }

}
