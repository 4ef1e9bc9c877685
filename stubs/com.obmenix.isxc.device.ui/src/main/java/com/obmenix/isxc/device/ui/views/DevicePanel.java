// Stand-in for the host client's Device panel: the tree of device groups, bots, pods and sensors,
// the workbench selection provider, with a context menu holding "additions" and Properties.
package com.obmenix.isxc.device.ui.views;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;

public class DevicePanel extends ViewPart {
  public static final String ID = "com.obmenix.isxc.device.ui.views.devicepanel";

  private TreeViewer viewer;

  @Override
  public void createPartControl(Composite parent) {
    final IDeviceService deviceService = getSite().getService(IDeviceService.class);
    final IDeviceHelperService helperService = getSite().getService(IDeviceHelperService.class);
    final ISensorService sensorService = getSite().getService(ISensorService.class);
    viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    viewer.setContentProvider(new ITreeContentProvider() {
      public Object[] getElements(Object input) {
        return deviceService.getDeviceGroups().toArray();
      }

      public Object[] getChildren(Object element) {
        List<Object> children = new ArrayList<Object>();
        if (element instanceof DeviceGroup) {
          for (String id : ((DeviceGroup) element).getDeviceIds()) {
            children.add(deviceService.getDevice(id));
          }
        } else if (element instanceof Device) {
          if (element instanceof Bot) {
            children.addAll(deviceService.getChildren((Bot) element));
          }
          children.addAll(sensorService.getSensors((Device) element));
        }
        return children.toArray();
      }

      public Object getParent(Object element) {
        return null;
      }

      public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
      }
    });
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        if (element instanceof DeviceGroup) {
          return ((DeviceGroup) element).getName();
        }
        if (element instanceof Sensor) {
          return sensorService.getSensorLabel(((Sensor) element).getId());
        }
        return helperService.getLabel((Device) element);
      }
    });
    viewer.setInput(deviceService);
    viewer.expandToLevel(2);

    MenuManager menuManager = new MenuManager();
    menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    menuManager.add(new Separator());
    menuManager.add(new PropertyDialogAction(getSite(), viewer));
    viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
    getSite().registerContextMenu(menuManager, viewer);
    getSite().setSelectionProvider(viewer);
  }

  @Override
  public void setFocus() {
    viewer.getControl().setFocus();
  }
}
