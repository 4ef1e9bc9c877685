// Stand-in for the host client's widget utilities: the column chooser tool item's text and image.
package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public final class WidgetUtils {
  private WidgetUtils() {
  }

  public static String getColumnChooserItemText() {
    return "Choose columns";
  }

  public static ImageDescriptor getColumnChooserImageDescriptor() {
    return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
  }
}
