// Stand-in for the host client's window: its perspective and a main menu with the "additions" group.
package com.obmenix.isxc.device.ui.internal;

import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.device.ui.views.DevicePanel;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class HostWorkbenchAdvisor extends WorkbenchAdvisor {
  public static final String PERSPECTIVE_ID = "com.obmenix.isxc.device.ui.perspective";

  /** Device panel on the left, All Devices view and the Custom Properties view on the right. */
  public static class Perspective implements IPerspectiveFactory {
    public void createInitialLayout(IPageLayout layout) {
      layout.setEditorAreaVisible(false);
      layout.addView(DevicePanel.ID, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
      layout.addView(AllDevicesView.ID, IPageLayout.TOP, 0.45f, layout.getEditorArea());
      layout.addView("com.obmenix.isxc.customproperties.ui.customPropertiesView", IPageLayout.BOTTOM, 0.45f,
          AllDevicesView.ID);
    }
  }

  @Override
  public String getInitialWindowPerspectiveId() {
    return PERSPECTIVE_ID;
  }

  @Override
  public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
    return new WorkbenchWindowAdvisor(configurer) {
      @Override
      public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
        return new ActionBarAdvisor(actionBarConfigurer) {
          @Override
          protected void fillMenuBar(IMenuManager menuBar) {
            menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
          }
        };
      }

      @Override
      public void preWindowOpen() {
        getWindowConfigurer().setInitialSize(new Point(1200, 800));
        getWindowConfigurer().setShowCoolBar(false);
        getWindowConfigurer().setShowStatusLine(false);
        getWindowConfigurer().setTitle("Device Monitoring Client (stand-in)");
      }
    };
  }
}
