package com.obmenix.isxc.customproperties.ui.internal.handlers;

import com.obmenix.isxc.customproperties.ui.internal.dialogs.ModifyCustomPropertyDialog;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * handler for 'Modify Custom Property' command.
 * @ingroup apc-isxc-customproperties-ui
 */
public class ModifyCustomPropertyHandler extends AbstractHandler {

    /**
     * Command parameter key under which a caller can pass the selection to edit directly, instead
     * of using the active part's selection.
     */
    private static final String SELECTION_PARAM = "com.obmenix.isxc.customproperties.ui.selection";

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final Map parameters = event.getParameters();
        ISelection selection = null;
        // An explicit selection parameter takes precedence. Otherwise the selection comes from the
        // active part's selection provider; with no active part or provider it stays null.
        if (parameters.get(SELECTION_PARAM) != null) {
            selection = (ISelection) parameters.get(SELECTION_PARAM);
        } else {
            IWorkbenchPart part = HandlerUtil.getActivePart(event);
            if (part != null && part.getSite().getSelectionProvider() != null) {
                selection = part.getSite().getSelectionProvider().getSelection();
            }
        }
        final ModifyCustomPropertyDialog dialog = new ModifyCustomPropertyDialog(HandlerUtil
                .getActiveShell(event), selection);
        dialog.open();

        // nothing is returned
        return null;
    }

}
