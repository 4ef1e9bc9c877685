/*
 * Shows custom properties for what is selected elsewhere in the workbench, using a per-device and
 * a per-sensor composite that share one sash. Two radio toolbar actions flip the shared
 * showDevices flag, make the matching viewer the site's selection provider and call displayView,
 * which hides one composite and gives the other all the sash weight. Workbench post-selection
 * events go through setSelection, which turns sensors, devices, bots and groups into a device set
 * for the device composite and hands the raw selection to the sensor composite. createPartControl
 * must run first, since it builds every control the other methods use.
 */
package com.obmenix.isxc.customproperties.ui.internal.views;

import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.composites.ViewCustomPropertiesByDeviceComposite;
import com.obmenix.isxc.customproperties.ui.internal.composites.ViewCustomPropertiesBySensorComposite;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CustomPropertiesView extends ViewPart implements ISelectionListener,
	ISelectionChangedListener{

	public static final String VIEW_ID = "com.obmenix.isxc.customproperties.ui.customPropertiesView";
	private ViewCustomPropertiesByDeviceComposite devicesComposite;
	private ViewCustomPropertiesBySensorComposite sensorsComposite;
	
	private ToolBar toolBarControl;

	private SashForm viewersComp;
		
	/**
	 * Starts true to match ShowDevicesAction being checked and the devices viewer being the first
	 * selection provider; only the two actions change it.
	 */
	private boolean showDevices = true;
	private ShowDevicesAction deviceAction;
	private ShowSensorsAction sensorAction;

	private MenuManager devicesMenuManager;
	private MenuManager sensorsMenuManager;

	@Override
	public void createPartControl(Composite parent) {
		Composite contents = new Composite(parent, SWT.NONE);		
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		//Make it so groups be one after the other !!!!
		GridLayout gridLayout = new GridLayout(1, true);			
		gridLayout.verticalSpacing=1;
		gridLayout.marginWidth=0;
		gridLayout.marginHeight=2;
		contents.setLayout(gridLayout);
		
		//Add the toolbar for the Actions
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);		

		toolBarControl = toolBar.createControl(contents);
		toolBarControl.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));		

		// The assignments inside the constructor calls keep references to both actions, so each
		// action's run can uncheck the other.
		ActionContributionItem devicesActionItem = new ActionContributionItem(deviceAction = new ShowDevicesAction());
		ActionContributionItem sensorsActionItem = new ActionContributionItem(sensorAction = new ShowSensorsAction());
		
		// MODE_FORCE_TEXT shows the label text on the toolbar items as well as their images.
		devicesActionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		sensorsActionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		
		//Add the actions to the toolbar manager !!!!!!!!!!!!!!!!!!!!!!!
		toolBar.add(devicesActionItem);
		toolBar.add(sensorsActionItem);
		toolBar.update(true);
		
		//Add the composites
		viewersComp = new SashForm(contents, SWT.HORIZONTAL | SWT.BORDER | SWT.SMOOTH);
		viewersComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		viewersComp.setLayout(gl);
		
		// The sash may recompute child sizes on resize, so displayView is called again here to
		// reapply the 100/0 or 0/100 split.
		viewersComp.addControlListener(new ControlListener(){
			@Override
			public void controlMoved(ControlEvent e) {}
			@Override
			public void controlResized(ControlEvent e) {
				//call displayView in order to set the weights for the form...
				displayView();				
			}			
		});	
		
		// Child order matters: the devices composite is created first, so it takes the first entry
		// of the weights array in displayView and the sensors composite takes the second.
		devicesComposite = new ViewCustomPropertiesByDeviceComposite(viewersComp, SWT.NONE);
		sensorsComposite = new ViewCustomPropertiesBySensorComposite(viewersComp, SWT.NONE); 

		//Initialize the ContextMenus
		initializeMenuManager();		

		// Fills both composites from the current workbench selection so the view has content as
		// soon as it opens, before any new selection event arrives.
		if(getSite().getWorkbenchWindow().getSelectionService().getSelection() != null)
			setSelection(getSite().getWorkbenchWindow().getSelectionService().getSelection());

		// Registering each menu under its own id lets outside contributions target the devices and
		// sensors context menus separately, through the "additions" group added in
		// initializeMenuManager.
		getViewSite().registerContextMenu("com.obmenix.isxc.customproperties.ui.customPropertiesViewDevice", devicesMenuManager, devicesComposite.getViewer());
		getViewSite().registerContextMenu("com.obmenix.isxc.customproperties.ui.customPropertiesViewSensor", sensorsMenuManager, sensorsComposite.getViewer());

		// Post-selection events come in after selection has settled, so quick changes lead to
		// fewer calls to setSelection.
		getSite().getWorkbenchWindow().getSelectionService().addPostSelectionListener(this);
		// Matches the initial showDevices value of true; the actions switch this provider later.
		getViewSite().setSelectionProvider(devicesComposite.getViewer());
	}

	@Override
	public void dispose() {
		// The listener is removed before the composites are disposed, so no later selection event
		// calls setSelection on disposed composites.
		getSite().getWorkbenchWindow().getSelectionService().removePostSelectionListener(this);
		devicesComposite.dispose();
		sensorsComposite.dispose();
		super.dispose();
	}
	
	private void initializeMenuManager(){
		//	First for the devicesComposite
		devicesMenuManager = new MenuManager();
		// With remove-all-when-shown the menu is emptied each time it opens, so the listener below
		// adds the "additions" marker again on every showing.
		devicesMenuManager.setRemoveAllWhenShown(true);
		devicesMenuManager.addMenuListener(new IMenuListener(){
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(new GroupMarker("additions"));
			}
		});
		//	Make the menu
		Menu devicesMenu = devicesMenuManager.createContextMenu(devicesComposite.getViewer().getControl());
		devicesComposite.getViewer().getControl().setMenu(devicesMenu);
		
		//	Then for the sensorsComposite
		sensorsMenuManager = new MenuManager();
		sensorsMenuManager.setRemoveAllWhenShown(true);
		sensorsMenuManager.addMenuListener(new IMenuListener(){
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(new GroupMarker("additions"));
			}
		});
		//	Make the menu
		Menu sensorsMenu = sensorsMenuManager.createContextMenu(sensorsComposite.getViewer().getControl());
		sensorsComposite.getViewer().getControl().setMenu(sensorsMenu);
	}
	
	protected void displayView() {
		if(showDevices){
			devicesComposite.setVisible(true);
			sensorsComposite.setVisible(false);
			// With two sash children, {100, 0} gives the devices composite the whole width;
			// setting visibility alone would leave the space split.
			viewersComp.setWeights(new int[]{100, 0});
		}else{
			devicesComposite.setVisible(false);
			sensorsComposite.setVisible(true);
			viewersComp.setWeights(new int[]{0, 100});				
		}
	}

	@Override
	public void setFocus() {
		viewersComp.setFocus();
	}

	/**
	 * Selections that are not a StructuredSelection are ignored and leave both composites as they
	 * were.
	 */
	private void setSelection(ISelection selection) {
		if(selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection)selection;
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

			// An empty selection clears the device composite with an empty set, not a null input.
			if(ss != null && !ss.isEmpty()) {
				Set<Device> selectedDevices = new HashSet<Device>();
				
				// Each sensor is mapped to its pod through getPodId, a bot adds itself plus its
				// children, and a group adds every device in it; the HashSet merges repeats by
				// Device equality, for example a bot and one of its own sensors yield the bot, its
				// children and that sensor's pod once each.
				for(Object curSelection : ss.toList()) {
					if(curSelection instanceof Sensor) {
						Device device = deviceService.getDevice(((Sensor) curSelection).getPodId());
						selectedDevices.add(device);
					}else if(curSelection instanceof Device) {
						selectedDevices.add((Device)curSelection);
						Collection<Device> addPods = new HashSet<Device>();
						if(curSelection instanceof Bot) {
							addPods.addAll(deviceService.getChildren((Bot)curSelection));
						}
						selectedDevices.addAll(addPods);
					}else if(curSelection instanceof DeviceGroup) {
						selectedDevices.addAll(deviceService.getDeviceListFromGroup((DeviceGroup)curSelection));
					}
				}				
				devicesComposite.setInput(selectedDevices);
			}else {
				devicesComposite.setInput(new HashSet<Device>());
			}
			// The sensor composite gets the raw selection and does its own filtering, unlike the
			// device composite, which gets the built set.
			sensorsComposite.setSelection(selection);
		}
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selections published by this view itself are skipped so its own viewers do not reset
		// their input.
		if(part != this) {
			setSelection(selection);
		}
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {		
		// Events whose provider is one of this view's own viewers are skipped for the same reason;
		// any other provider updates both composites.
		if(event.getSelectionProvider() != devicesComposite.getViewer() &&
				event.getSelectionProvider() != sensorsComposite.getViewer()) {
				setSelection(event.getSelection());
		}
	}

	private class ShowDevicesAction extends Action{
		private final ImageDescriptor deviceDescriptor;
		public ShowDevicesAction(){
			super(Messages.devicesButtonLabel, Action.AS_RADIO_BUTTON);		
			deviceDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.customproperties.ui", "resources/images/device.png");
			setImageDescriptor(deviceDescriptor);
			setChecked(true);
		}
		@Override
		public void run(){
			setChecked(true);
			// Both radio actions are checked and unchecked by hand here, so exactly one stays
			// checked.
			sensorAction.setChecked(false);
			showDevices = true;
			// Making the visible viewer the site's selection provider means the workbench sees
			// selections from the viewer the user is looking at.
			getViewSite().setSelectionProvider(devicesComposite.getViewer());	

			displayView();
		}		
	}
	
	private class ShowSensorsAction extends Action{
		private final ImageDescriptor sensorDescriptor;
		public ShowSensorsAction(){
			super(Messages.sensorsButtonLabel, Action.AS_RADIO_BUTTON);
			sensorDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.customproperties.ui", "/resources/images/sensor.png");
			setImageDescriptor(sensorDescriptor);
			setChecked(false);
		}
		@Override
		public void run(){
			setChecked(true);
			deviceAction.setChecked(false);
			showDevices = false;
			getViewSite().setSelectionProvider(sensorsComposite.getViewer());

			displayView();
		}		
	}

}
