/*
 * Fills a column that is bound to one custom property key, showing the value each row element
 * holds for that key. The element id is the element itself when it is a String, or the id of a
 * PersistentImpl. The service looks up the property by that id and by the key id fixed at
 * construction. A missing property or any other element type yields an empty string.
 */
package com.obmenix.isxc.customproperties.ui.internal.labelproviders;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.varlib.impl.PersistentImpl;
import com.netbotz.model.customprops.CustomProperty;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for displaying the values of a custom property.
 * @ingroup apc-isxc-customproperties-ui
 */
public class CustomPropertyLabelProvider extends ColumnLabelProvider {

    /**
     * Holds the reference to the customPropertyService.
     */
    private final ICustomPropertyService customPropertyService;
    private final String customPropertyId;

    /**
     * Initializes the constructor.
     * @param customPropertyId the id of the custom property key.
     */
    public CustomPropertyLabelProvider(final String customPropertyId) {
        this.customPropertyId = customPropertyId;
        // The service is fetched from the workbench once, here, so this provider can only be
        // created while the workbench is running.
        this.customPropertyService = PlatformUI.getWorkbench().getService(
                ICustomPropertyService.class);
    }

    @Override
    public String getText(final Object element) {
        String result = "";
        if (element instanceof String) {
            final CustomProperty customProperty = customPropertyService.getCustomProperty((String) element,
                    customPropertyId);
            if (customProperty != null) {
                result = customProperty.getValue();
            }
        } else if (element instanceof PersistentImpl) {
            final CustomProperty customProperty = customPropertyService.getCustomProperty(((PersistentImpl) element)
                    .getId(), customPropertyId);
            if (customProperty != null) {
                result = customProperty.getValue();
            }
        }
        return result;
    }

    /**
     * @return the customPropertyId
     */
    public String getCustomPropertyKeyId() {
        // Reports which key this column displays, so a caller holding only the provider can still
        // find the key id.
        return customPropertyId;
    }

}
