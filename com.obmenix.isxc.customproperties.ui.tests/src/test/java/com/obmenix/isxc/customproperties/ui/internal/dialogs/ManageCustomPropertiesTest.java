/*
 * Checks the dialog that lists, adds, renames and removes custom property keys, opened from the
 * main menu or directly without blocking. Nested modal dialogs are answered by ask(), which queues
 * a whenOpen callback before clicking the button that opens them. The callback runs inside the
 * nested loop, so the click returns only after the answer is given. keys() reads the dialog's
 * first table, and viewHeaders() checks that changes reach the Custom Properties view's columns.
 */
package com.obmenix.isxc.customproperties.ui.internal.dialogs;

import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.button;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.choose;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.click;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.find;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.input;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.service;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.show;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.spin;
import static com.obmenix.isxc.customproperties.ui.internal.UiTestSupport.whenOpen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.views.CustomPropertiesView;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The Manage Custom Properties dialog. */
public class ManageCustomPropertiesTest {
  private final ICustomPropertyService properties = service(ICustomPropertyService.class);

  private static List<String> keys(Shell shell) {
    // Spins first so updates from the service reach the table before it is read.
    spin();
    List<String> names = new ArrayList<String>();
    for (TableItem item : find(shell, Table.class).get(0).getItems()) {
      names.add(item.getText());
    }
    return names;
  }

  private static void select(Shell shell, String key) {
    Table table = find(shell, Table.class).get(0);
    // Setting the selection from code fires no Selection event in SWT, so the listeners are
    // notified by hand to update the buttons. indexOf gives -1 when the key is not listed.
    table.setSelection(keys(shell).indexOf(key));
    table.notifyListeners(SWT.Selection, new Event());
  }

  /** Clicks the button and answers the input dialog that it opens. */
  private static void ask(Shell shell, String button, String title, Consumer<Shell> answer) {
    // whenOpen must come first because the click blocks in the input dialog's modal loop until the
    // dialog closes.
    whenOpen(title, answer);
    click(button(shell, button));
  }

  private static List<String> viewHeaders() throws Exception {
    Tree tree = ((TreeViewer) show(CustomPropertiesView.VIEW_ID).getSite().getSelectionProvider()).getTree();
    return Arrays.stream(tree.getColumns()).map(c -> c.getText()).toList();
  }

  @Test
  public void mainMenuOpensTheKeyListAndAddsAKey() throws Exception {
    List<String> listed = new ArrayList<String>();
    // The whole dialog session runs inside this callback because choose() does not return while
    // the modal dialog is open.
    whenOpen(Messages.manageCustomProperties, shell -> {
      listed.addAll(keys(shell));
      ask(shell, Messages.addButton, Messages.addCustomPropertyKeyTitle, input -> {
        input(input).setText("Bay");
        click(button(input, "OK"));
      });
      // Keys are listed alphabetically, so after adding Bay the two reads give Owner, Rack, then
      // Bay, Owner, Rack.
      listed.addAll(keys(shell));
      click(button(shell, "Close"));
    });
    // Finds the Custom Properties menu in the workbench window's menu bar. choose() fires Show
    // before looking for the item.
    Menu menuBar = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
    MenuItem menu = Arrays.stream(menuBar.getItems()).filter(i -> i.getText().equals("Custom Properties")).findFirst().get();
    choose(menu.getMenu(), "Manage Custom Properties...");
    assertEquals(List.of("Owner", "Rack", "Bay", "Owner", "Rack"), listed);
    assertTrue(viewHeaders().contains("Bay"));
    // Removes Bay if it exists, so the fixture is left with only its own keys.
    properties.getCustomPropertyKeys().stream().filter(k -> k.getPropertyName().equals("Bay")).findFirst()
        .ifPresent(properties::removeCustomPropertyKey);
  }

  @Test
  public void blankAndDuplicateNamesAreRefusedOnAddAndRename() {
    // setBlockOnOpen(false) makes open() return at once, so the test drives the dialog on the same
    // UI thread.
    ManageCustomPropertiesDialog dialog = new ManageCustomPropertiesDialog(null);
    dialog.setBlockOnOpen(false);
    dialog.open();
    Shell shell = dialog.getShell();
    List<String> errors = new ArrayList<String>();
    // For each candidate name, records "ok" if OK is enabled, and otherwise the non-empty
    // read-only text, which holds the error. On Add all three are refused. On renaming Owner,
    // "Owner" itself gives "ok", so a key's own name does not count as a duplicate.
    Consumer<Shell> tryNames = input -> {
      for (String name : new String[] { "  ", "Rack", "Owner" }) {
        input(input).setText(name);
        errors.add(button(input, "OK").isEnabled() ? "ok" : find(input, Text.class).stream()
            .filter(t -> (t.getStyle() & SWT.READ_ONLY) != 0 && !t.getText().isEmpty()).findFirst().get().getText());
      }
      // Cancel leaves every key unchanged, as the final keys() check confirms.
      click(button(input, "Cancel"));
    };
    ask(shell, Messages.addButton, Messages.addCustomPropertyKeyTitle, tryNames);
    select(shell, "Owner");
    ask(shell, Messages.editButton, Messages.renameCustomPropertyKeyDialogTitle, tryNames);
    assertEquals(List.of(Messages.blankCustomPropertyKeyMessage, Messages.duplicateCustomPropertyKeyMessage,
        Messages.duplicateCustomPropertyKeyMessage, Messages.blankCustomPropertyKeyMessage,
        Messages.duplicateCustomPropertyKeyMessage, "ok"), errors);
    assertEquals(List.of("Owner", "Rack"), keys(shell));
    dialog.close();
  }

  @Test
  public void renameAndConfirmedRemoveReachTheViewColumns() throws Exception {
    // Added through the service before the dialog opens, so the dialog lists it from the start.
    CustomPropertyKey temp = properties.addCustomPropertyKey("Temp");
    ManageCustomPropertiesDialog dialog = new ManageCustomPropertiesDialog(null);
    dialog.setBlockOnOpen(false);
    dialog.open();
    Shell shell = dialog.getShell();
    select(shell, "Temp");
    ask(shell, Messages.editButton, Messages.renameCustomPropertyKeyDialogTitle, input -> {
      input(input).setText("Cabinet");
      click(button(input, "OK"));
    });
    assertEquals(List.of("Cabinet", "Owner", "Rack"), keys(shell));
    assertTrue(viewHeaders().contains("Cabinet"));

    select(shell, "Cabinet");
    // Cancel in the confirmation keeps the key. OK removes it from the service, the dialog list
    // and the view's headers.
    ask(shell, Messages.removeButton, Messages.confirmTitle, confirm -> click(button(confirm, "Cancel")));
    assertTrue(properties.getCustomPropertyKeys().contains(temp));
    ask(shell, Messages.removeButton, Messages.confirmTitle, confirm -> click(button(confirm, "OK")));
    assertFalse(properties.getCustomPropertyKeys().contains(temp));
    assertEquals(List.of("Owner", "Rack"), keys(shell));
    assertFalse(viewHeaders().contains("Cabinet"));
    dialog.close();
  }
}
