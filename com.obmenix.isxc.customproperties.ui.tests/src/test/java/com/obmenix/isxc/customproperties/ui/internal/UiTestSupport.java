package com.obmenix.isxc.customproperties.ui.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/** Drives the running workbench from the tests, which run on its UI thread. */
public final class UiTestSupport {
  public static final String DEVICE_PANEL = "com.obmenix.isxc.device.ui.views.devicepanel";

  private UiTestSupport() {
  }

  public static <T> T service(Class<T> type) {
    return PlatformUI.getWorkbench().getService(type);
  }

  public static IWorkbenchPage page() {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }

  public static IViewPart show(String viewId) throws PartInitException {
    IViewPart view = page().showView(viewId);
    spin();
    return view;
  }

  /** Runs every pending UI event and asyncExec runnable. */
  public static void spin() {
    Display display = Display.getCurrent();
    while (display.readAndDispatch()) {
      // keep going
    }
  }

  public static boolean waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      spin();
      Thread.yield();
    }
    return condition.getAsBoolean();
  }

  /** Selects the elements in the Device panel, as a user would, so the workbench selection follows. */
  public static void selectInDevicePanel(Object... elements) throws PartInitException {
    IViewPart panel = show(DEVICE_PANEL);
    page().activate(panel);
    TreeViewer viewer = (TreeViewer) panel.getSite().getSelectionProvider();
    viewer.expandAll();
    viewer.setSelection(new StructuredSelection(elements));
    spin();
  }

  /** @return the rows of the tree, each as its cells by column header, hidden columns left out */
  public static List<Map<String, String>> rows(Tree tree) {
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    for (TreeItem item : tree.getItems()) {
      Map<String, String> row = new HashMap<String, String>();
      for (int i = 0; i < tree.getColumnCount(); i++) {
        if (tree.getColumn(i).getWidth() > 0) {
          row.put(tree.getColumn(i).getText(), item.getText(i));
        }
      }
      rows.add(row);
    }
    return rows;
  }

  /** @return the tree's column with the header text, or null */
  public static TreeColumn header(Tree tree, String text) {
    for (TreeColumn column : tree.getColumns()) {
      if (column.getText().equals(text)) {
        return column;
      }
    }
    return null;
  }

  public static List<String> column(Tree tree, String header) {
    List<String> cells = new ArrayList<String>();
    for (Map<String, String> row : rows(tree)) {
      cells.add(row.get(header));
    }
    return cells;
  }

  public static <T extends Control> List<T> find(Composite root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Control child : root.getChildren()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Composite) {
        found.addAll(find((Composite) child, type));
      }
    }
    return found;
  }

  public static Button button(Composite root, String text) {
    for (Button button : find(root, Button.class)) {
      if (text.replace("&", "").equals(button.getText().replace("&", ""))) {
        return button;
      }
    }
    throw new AssertionError("no button " + text);
  }

  /** Clicks a push button, or checks or unchecks a check box. */
  public static void click(Widget widget) {
    if (widget instanceof Button && (widget.getStyle() & SWT.CHECK) != 0) {
      ((Button) widget).setSelection(!((Button) widget).getSelection());
    }
    widget.notifyListeners(SWT.Selection, new Event());
  }

  /** Shows the menu as a right-click or a menu bar click would and selects its item with the text. */
  public static void choose(Menu menu, String text) {
    menu.notifyListeners(SWT.Show, new Event());
    for (MenuItem item : menu.getItems()) {
      if (text.equals(item.getText())) {
        click(item);
        return;
      }
    }
    throw new AssertionError("no menu item " + text);
  }

  /** @return the text box that takes input, not the dialog's read-only message */
  public static Text input(Composite root) {
    return find(root, Text.class).stream().filter(t -> (t.getStyle() & SWT.READ_ONLY) == 0).findFirst().get();
  }

  /** Runs the action in the shell with the title once it is open, from the modal loop that opens it, then closes it. */
  public static void whenOpen(final String title, final Consumer<Shell> action) {
    final Display display = Display.getCurrent();
    display.asyncExec(new Runnable() {
      public void run() {
        for (Shell shell : display.getShells()) {
          if (title.equals(shell.getText()) && shell.isVisible()) {
            try {
              action.accept(shell);
            } finally {
              // a failed action must not leave its modal shell open
              if (!shell.isDisposed()) {
                shell.close();
              }
            }
            return;
          }
        }
        display.timerExec(50, this);
      }
    });
  }
}
