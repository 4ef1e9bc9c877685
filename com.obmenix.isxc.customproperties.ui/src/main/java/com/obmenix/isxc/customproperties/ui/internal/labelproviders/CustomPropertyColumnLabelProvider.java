package com.obmenix.isxc.customproperties.ui.internal.labelproviders;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider for displaying the names of custom properties.
 * @ingroup apc-isxc-customproperties-ui
 */
public class CustomPropertyColumnLabelProvider extends ColumnLabelProvider {

    /**
     * Holds the reference to the customPropertyService.
     */
    private final ICustomPropertyService service;

    /**
     * Initializes the label provider.
     * @param service the custom property service.
     */
    public CustomPropertyColumnLabelProvider(final ICustomPropertyService service) {
        this.service = service;
    }

    @Override
    public String getText(final Object element) {
        String result = "";
        if (element instanceof CustomProperty) {
            final CustomProperty customProperty = (CustomProperty) element;
            // The service looks keys up by a String id, so the key id is turned into a String by
            // concatenation.
            final CustomPropertyKey customPropertyKey = service.getCustomPropertyKey(customProperty
                    .getCustomPropertyKeyId() + "");
            // Non-property elements, and properties whose key cannot be found, show an empty cell.
            if (customPropertyKey != null)
                result = customPropertyKey.getPropertyName();
        }
        return result;
    }

}
