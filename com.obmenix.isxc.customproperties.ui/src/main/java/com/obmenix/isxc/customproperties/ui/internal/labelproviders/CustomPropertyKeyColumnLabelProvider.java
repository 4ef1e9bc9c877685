/*
 * Supplies the property name of a custom property key as column text; any other element yields an
 * empty string.
 */
package com.obmenix.isxc.customproperties.ui.internal.labelproviders;

import com.netbotz.model.customprops.CustomPropertyKey;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider to get the name of the property.
 * @ingroup apc-isxc-customproperties-ui
 */
public class CustomPropertyKeyColumnLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(final Object element) {
        String result = "";
        // Elements that are not keys, including null, skip this block and keep the empty default.
        if (element instanceof CustomPropertyKey) {
            final CustomPropertyKey customPropertyKey = (CustomPropertyKey) element;
            result = customPropertyKey.getPropertyName();
        }
        return result;
    }

}
