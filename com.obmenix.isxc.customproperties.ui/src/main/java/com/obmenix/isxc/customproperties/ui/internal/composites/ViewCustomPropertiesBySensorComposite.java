package com.obmenix.isxc.customproperties.ui.internal.composites;

import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.columns.CustomPropertyColumnCategory;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceColumnLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceTypeLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.SensorColumnLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.views.CustomPropertiesColumnInfo;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/**
 * A composite class that contains the necessary views to display custom properties by sensor.
 */
public class ViewCustomPropertiesBySensorComposite extends AbstractConfiguredCustomPropertiesComposite  {
	
	// max number of devices the tree will attempt to display
	private static final int MAX_DEVICES = 50;
	
	// sets the max number of cols in the tree that will be visible by default
	private static final int DEFAULT_COL_COUNT = 25;
	
	// persistence key for the column order
	private static final String CUSTOM_PROPERTIES_COLUMN_ORDER_KEY = "CustomPropertiesSensorColumnOrder"; //$NON-NLS-1$

	// input sensor ids to show on the tree
	private Collection<String> input;

	// currently selected sensor type filter and the filter matching all sensors
	private SensorTypeFilter.IFilter selectedFilter;
	private final SensorTypeFilter.IFilter allFilter;
	
	// Looks up the sensor ids of devices
	private final IDeviceSensorService deviceSensorService;
	
	// Current structured selection from Device Panel or Sensor Panel
	private ISelection selection;
	
	// Error image for displaying message if the tree can't be shown
	private final Image errorImage = JFaceResources.getImage("dialog_message_error_image"); //$NON-NLS-1$
	
	// Combo viewer to show all sensor type filters
	private final ComboViewer sensorTypeCombo;
	
	// Devices resulting from the current selection
	private Collection<Device> selectedDevices;
	
	// Initial sensor ids resulting from selectedDevices
	private Collection<String> selectedSensorIds;
	

	/**
	 * Default Constructor.
	 * @param parent Parent Composite.
	 * @param style Specifies the style for the parent composite.
	 */
	public ViewCustomPropertiesBySensorComposite(final Composite parent, final int style) {
		super(parent,style,true);
		
		deviceSensorService = PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
		
		// setup tree column configuration
		final ToolBar toolbar = new ToolBar(filterBar, SWT.FLAT);
		toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		toolbar.setLayout(new GridLayout());
		
		// Default to All sensor filter
		allFilter = new SensorTypeFilter.IFilter(){
			@Override
			public String getClassPath() {
				return ""; //$NON-NLS-1$
			}

			@Override
			public String getLabel() {
				return Messages.allSensorsLabel;
			}

			@Override
			public int getValue() {
				// setSelection compares this value against the selected filter's value. A type
				// filter returning the same value would be treated as showing all sensors.
				return 999;
			}
		};
		// This must be set before the end of this constructor selects it in the combo.
		selectedFilter = allFilter;

		final ToolItem configureColumnsItem = new ToolItem(toolbar, SWT.PUSH);
		configureColumnsItem.setToolTipText(WidgetUtils.getColumnChooserItemText());
		// The resource manager disposes the image together with the toolbar.
		configureColumnsItem.setImage(new LocalResourceManager(JFaceResources.getResources(), toolbar).create(
				WidgetUtils.getColumnChooserImageDescriptor()));

		configureColumnsItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final TreeColumnChooserDialog ccd = new TreeColumnChooserDialog(getShell(), viewer, columnPersistence.getColumns(),null);
				ccd.open();
			}
		});
		
		// The sensor type combo box to display all filters
		sensorTypeCombo = new ComboViewer(filterBar,  SWT.READ_ONLY );
		sensorTypeCombo.setContentProvider(new ArrayContentProvider());
		sensorTypeCombo.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if(element instanceof SensorTypeFilter.IFilter) {
					return ((SensorTypeFilter.IFilter)element).getLabel();
				} else {
					return super.getText(element);
				}
			};
		});

		final Collection<SensorTypeFilter.IFilter> allSensorFilters = new ArrayList<SensorTypeFilter.IFilter>();
		final List<SensorTypeFilter.IFilter> allSensorTypeFilters = SensorTypeFilter.getAllSensorTypeFilters();
		// The all-sensors entry is added first so it heads the combo list.
		allSensorFilters.add(allFilter);
		allSensorFilters.addAll(allSensorTypeFilters);

		sensorTypeCombo.setInput(allSensorFilters);

		sensorTypeCombo.addSelectionChangedListener(new ISelectionChangedListener() {				
			public void selectionChanged(SelectionChangedEvent event) { 
				if (event.getSelection() instanceof StructuredSelection) {
					final StructuredSelection selection = (StructuredSelection) event.getSelection();
					final Object firstElement = selection.getFirstElement();
					if (firstElement instanceof SensorTypeFilter.IFilter) {
						selectedFilter = (SensorTypeFilter.IFilter) firstElement;
					}	
					// If devices and/or sensors are selected from Device Panel or Sensor Panel, reset selection based on filter
					setSelection(ViewCustomPropertiesBySensorComposite.this.selection);
				}
			} 
		}); 
		// Selecting through the viewer fires the listener above, so the constructor ends with a
		// call to setSelection(null).
		sensorTypeCombo.setSelection (new StructuredSelection(selectedFilter));
	}

	/**
	 * Assigns device and sensor data to selectedDevices and selectedSensorIds, respectively.
	 * @param selection - <ISelection> selection Structured selection from Device Panel or Sensor Panel.
	 */
	public void setSelection(ISelection selection) {
		this.selection = selection;
		List<SensorType> types = null;
		
		// Reduce selected sensors by checked sensor type filter (if any)
		if(getSelectedFilter() != null && getSelectedFilter().getValue() != allFilter.getValue()) {
			types = new ArrayList<SensorType>(1);
			final SensorType sensorType = new SensorType(getSelectedFilter().getClassPath(), getSelectedFilter().getLabel(),0);
			types.add(sensorType);
		}
		
		// A selection that is not a StructuredSelection fails this cast. A null selection passes
		// through and does nothing below.
		final StructuredSelection ss = (StructuredSelection) selection;
		selectedDevices = new ArrayList<Device>();
		selectedSensorIds = new ArrayList<String>();
		
		// Initial collection of unfiltered sensors 
		final Collection<Sensor> unfilteredSensorList = new ArrayList<Sensor>();
		
		// Handle selection event from selection information
		if(ss != null) {
			// Sort out devices and sensors
			for(Object curSelection : ss.toList()) {
				if(curSelection instanceof Sensor) {
					unfilteredSensorList.add((Sensor)curSelection);
				} else {
					// Every non-sensor item is expanded through getDevices, which yields nothing
					// for types other than Device or DeviceGroup.
					selectedDevices.addAll(getDevices(curSelection));
				}
			}
			// Show an error instead of the tree if # of selected devices exceeds MAX_DEVICES
			if(selectedDevices != null && selectedDevices.size() <= MAX_DEVICES) {
				showTree(true);

				// Filtered sensor events
				if(types != null) {
					if(!selectedDevices.isEmpty()) {
						// Retrieve filtered sensors from selected devices
						selectedSensorIds = deviceSensorService.getSensorIds(selectedDevices, types);
					}
					// Collect the parent devices of all selected sensors
					final Collection<Device> sensorParentDevices = new ArrayList<Device>();
					for(Sensor sensor : unfilteredSensorList) {
						final Device sensorParent = deviceService.getDevice(sensor.getPodId());
						sensorParentDevices.add(sensorParent);
					}
					// Determine which sensors of all parent's sensors are included in type filter
					final Collection<String> allSensorsForDevices = deviceSensorService.getSensorIds(sensorParentDevices, types);
					// A selected sensor is kept only if its id appears among its parent device's
					// sensors for the chosen type.
					if(!allSensorsForDevices.isEmpty()) {
						// Include only child sensors that are in the list of sensors resulting from parent's type filter
						for(Sensor sensor:unfilteredSensorList) {
							if(allSensorsForDevices.contains(sensor.getId())) {
								selectedSensorIds.add(sensor.getId());
							}
						}
					}

				} else {
					// Unfiltered sensor events
					if(!selectedDevices.isEmpty()) {
						selectedSensorIds = deviceSensorService.getSensorIds(selectedDevices);
					}
					
					// Without a type filter, every directly selected sensor is added.
					for(Sensor sensor:unfilteredSensorList) {
						selectedSensorIds.add(sensor.getId());
					}
				}
				setInput(selectedSensorIds);
			} else if(selectedDevices == null){
				showTree(true);
				setInput(null);
			} else if(selectedDevices.size() > MAX_DEVICES) {
				// Only the info label changes here, and the tree keeps its previous input.
				showTree(false);
			}
		}
	}

	/**
	 * Shows either the info message or a message informing users that the tree cannot be 
	 * displayed because too many devices are selected.
	 * @param show True shows the info message, false shows the too-many-devices error.
	 */
	private void showTree(boolean show) {
		// The viewer is neither hidden nor shown here; only the info label's image and text are
		// swapped.
		if(show) {
			infoLabel.setImage(null);
			infoLabel.setText(Messages.infoEditCustomPropertiesMessage);
		} else {
			infoLabel.setImage(errorImage);
			infoLabel.setText(Messages.tooManyDevicesSelected);
		}
	}

	/**
	 * Gets the devices for deviceOrGroup from the Device Service, including the child devices of a Bot.
	 * @param deviceOrGroup Object that can be of type Device or DeviceGroup.
	 * @return the devices from the service.
	 */
	@SuppressWarnings("unchecked")
	private Collection<Device> getDevices(final Object deviceOrGroup) {
		// A set, so a device reached twice within one call is returned once.
		final Collection<Device> result = new HashSet<Device>();
		if(deviceOrGroup instanceof Device){
			Collection<Device> addPods = new HashSet<Device>();
			final Device device = (Device)deviceOrGroup;
			if(device instanceof Bot) {
				result.add(device);
				// A bot brings in its child devices as well as itself.
				addPods.addAll(deviceService.getChildren((Bot) device));
			}
			else if(device instanceof Pod){
				result.add(device);
			}
			result.addAll(addPods);
		}
		else if(deviceOrGroup instanceof DeviceGroup){
			result.addAll(deviceService.getDeviceListFromGroup((DeviceGroup)deviceOrGroup));

		}
		return result;
	}
	


	
	/**
	 * Creates tree columns and persistence mechanism.
	 * @see AbstractConfiguredCustomPropertiesComposite#setupColumns()
	 */
	@Override
	protected void setupColumns() {
		columnPersistence = new CustomPropertiesColumnInfo(viewer, CUSTOM_PROPERTIES_COLUMN_ORDER_KEY);
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

		// Standard sensor columns
		final IDeviceHelperService helperService = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
		final DeviceColumnLabelProvider deviceColumnLabelProvider = new DeviceColumnLabelProvider(deviceService, helperService);
		ColumnInfo columnInfo = addColumn("deviceColumn", deviceColumnLabelProvider, Messages.deviceColumnLabel, 150, new GenericTextSorter(deviceColumnLabelProvider)); //$NON-NLS-1$
		columns.add(columnInfo);
		
		final SensorColumnLabelProvider sensorColumnLabelProvider = new SensorColumnLabelProvider(deviceService, PlatformUI.getWorkbench().getService(ISensorService.class));
		columnInfo = addColumn("sensorColumn", sensorColumnLabelProvider, Messages.sensorColumnLabel, 150, new GenericTextSorter(sensorColumnLabelProvider)); //$NON-NLS-1$
		columns.add(columnInfo);

		final DeviceTypeLabelProvider deviceTypeLabelProvider = new DeviceTypeLabelProvider(deviceService, helperService);
		columnInfo = addColumn("deviceTypeColumn", deviceTypeLabelProvider, Messages.deviceTypeColumnLabel, 100, new GenericTextSorter(deviceTypeLabelProvider)); //$NON-NLS-1$
		columns.add(columnInfo);

		
		// add the standard column category
		for(ColumnInfo standardColumn : columns) {
			standardColumn.setColumnCategory("com.obmenix.isxc.device.ui.sensorcategory"); //$NON-NLS-1$
		}


		// Custom property columns. Only visible by default until DEFAULT_COL_COUNT columns exist
		final Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
		for (final CustomPropertyKey customPropertyKey : customPropertyKeys) {
			final ColumnInfo addedColumn = addCustomPropertyColumn(customPropertyKey);
			// With three standard sensor columns, the first 22 custom property columns are shown
			// by default.
			addedColumn.setDefaultEnabled(columns.size() < DEFAULT_COL_COUNT);
			addedColumn.setColumnCategory(CustomPropertyColumnCategory.ID);
			columns.add(addedColumn);
		}

		// create all columns
		columnPersistence.createColumns(columns);
	}


	/**
	 * Sets the input sensors for the tree viewer.
	 * @param input Collection of sensor ids to use as the viewer's input.
	 */
	private void setInput(final Collection<String> input) {	
		// Tree elements are the sensor id strings themselves, and updateViewer relies on that.
		this.input = input;

		// empty the current tree selection
		viewer.setSelection(new StructuredSelection());

		// set the new input
		viewer.setInput(this.input);
	}

	/**
	 * Return the SensorFilter IFilter object that the UI currently has selected.
	 * @return SensorFilter the current SensorFilter.
	 */
	public SensorTypeFilter.IFilter getSelectedFilter() {
		return selectedFilter;
	}

	@Override
	protected String getColumnPersistenceKey() {
		return CUSTOM_PROPERTIES_COLUMN_ORDER_KEY ;
	}
	
	public void customPropertiesAdded(Collection<CustomProperty> properties) {
		updateViewer(properties);
	}


	public void customPropertiesRemoved(Collection<CustomProperty> properties) {
		updateViewer(properties);
	}


	public void customPropertiesUpdated(Collection<CustomProperty> properties) {
		updateViewer(properties);
	}
	
	/**
	 * Updates the sensors associated with the given custom properties in the sensors tree.
	 * @param properties Collection of the changed custom properties.
	 */
	private void updateViewer(final Collection<CustomProperty> properties) {
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				// Input is null until the first panel selection, so no refresh happens before
				// then.
				if(viewer != null && viewer.getControl()!=null && !viewer.getControl().isDisposed() && input != null) {
					for(CustomProperty customProperty : properties) {
						final String associatedVarId = customProperty.getAssociatedVarId();
						// Only ids present in the current input are refreshed, because other ids
						// have no row in the tree.
						if(input.contains(associatedVarId)){
							viewer.update(associatedVarId , null);
						}
					}
				}
				
			}
		});
	}
}
