/*
 * Opens the custom properties management dialog when the command runs. The dialog is parented to
 * the active shell of the triggering event.
 */
package com.obmenix.isxc.customproperties.ui.internal.handlers;

import com.obmenix.isxc.customproperties.ui.internal.dialogs.ManageCustomPropertiesDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * handler for 'Manage Custom Properites' command.
 * @ingroup apc-isxc-customproperties-ui
 */
public class ManageCustomPropertiesHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final ManageCustomPropertiesDialog dialog = new ManageCustomPropertiesDialog(HandlerUtil.getActiveShell(event));
        // The result of open is ignored, and execute returns null however the dialog is closed.
        dialog.open();

        // nothing is returned
        return null;
    }

}
