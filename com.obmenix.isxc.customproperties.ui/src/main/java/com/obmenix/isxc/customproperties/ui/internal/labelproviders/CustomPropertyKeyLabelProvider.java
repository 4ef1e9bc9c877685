package com.obmenix.isxc.customproperties.ui.internal.labelproviders;

import com.netbotz.model.customprops.CustomPropertyKey;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider to get the name of the property.
 * @ingroup apc-isxc-customproperties-ui
 */
public class CustomPropertyKeyLabelProvider extends LabelProvider {

    /**
     * Same rule as the column variant, for viewers that take a plain LabelProvider. Non-key
     * elements give empty text.
     */
    @Override
    public String getText(final Object element) {
        String result = "";
        if (element instanceof CustomPropertyKey) {
            result = ((CustomPropertyKey) element).getPropertyName();
        }
        return result;
    }
}
