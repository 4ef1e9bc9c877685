package com.obmenix.isxc.customproperties.ui.internal.composites;

import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.columns.CustomPropertyColumnCategory;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceColumnLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceLocationLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceModelLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.DeviceTypeLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.views.CustomPropertiesColumnInfo;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/**
 * A composite class that contains the necessary views to display custom properties by device.
 */
public class ViewCustomPropertiesByDeviceComposite extends AbstractConfiguredCustomPropertiesComposite {
	
	// sets the max number of cols in the tree that will be visible by default
	private static final int DEFAULT_COL_COUNT = 25;
	
	// persistence key for the column order
	private static final String CUSTOM_PROPERTIES_COLUMN_ORDER_KEY = "CustomPropertiesDeviceColumnOrder"; //$NON-NLS-1$

	
	// input devices to show on the tree
	private Collection<Device> input;
	

	/**
	 * Default Constructor.
	 * @param parent Parent Composite.
	 * @param style Specifies the style for the parent composite.
	 */
	public ViewCustomPropertiesByDeviceComposite(final Composite parent, final int style) {
		// The third argument is false here, while the sensor composite passes true.
		super(parent,style,false);
		
		// setup tree column configuration
		final ToolBar toolbar = new ToolBar(filterBar, SWT.FLAT);
		toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		toolbar.setLayout(new GridLayout());

		final ToolItem configureColumnsItem = new ToolItem(toolbar, SWT.PUSH);
		configureColumnsItem.setToolTipText(WidgetUtils.getColumnChooserItemText());
		// The resource manager disposes the image together with the toolbar.
		configureColumnsItem.setImage(new LocalResourceManager(JFaceResources.getResources(), toolbar).create(
				WidgetUtils.getColumnChooserImageDescriptor()));

		configureColumnsItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// columnPersistence is read when the button is clicked, so the dialog sees the
				// columns built by the latest setupColumns call.
				final TreeColumnChooserDialog ccd = new TreeColumnChooserDialog(getShell(), viewer, columnPersistence.getColumns(),null);
				ccd.open();
			}
		});
	}
	
	
	/**
	 * Creates tree columns and persistence mechanism.
	 * @see AbstractConfiguredCustomPropertiesComposite#setupColumns()
	 */
	@Override
	protected void setupColumns() {
		
		// getColumnPersistenceKey returns this same key, so the two must stay equal.
		columnPersistence = new CustomPropertiesColumnInfo(viewer, CUSTOM_PROPERTIES_COLUMN_ORDER_KEY);
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

		// Standard device columns
		final IDeviceHelperService helperService = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
		final DeviceColumnLabelProvider deviceColumnLabelProvider = new DeviceColumnLabelProvider(deviceService, helperService);
		ColumnInfo columnInfo = addColumn("deviceColumn", deviceColumnLabelProvider, Messages.deviceColumnLabel, 150, new GenericTextSorter(deviceColumnLabelProvider)); //$NON-NLS-1$
		columns.add(columnInfo);

		final DeviceTypeLabelProvider deviceTypeLabelProvider = new DeviceTypeLabelProvider(deviceService, helperService);
		columnInfo = addColumn("deviceTypeColumn", deviceTypeLabelProvider, Messages.deviceTypeColumnLabel, 100, new GenericTextSorter(deviceTypeLabelProvider)); //$NON-NLS-1$
		columns.add(columnInfo);
		
		final DeviceModelLabelProvider deviceModelLabelProvider = new DeviceModelLabelProvider(deviceService, helperService);
		columnInfo = addColumn("deviceModelColumn", deviceModelLabelProvider, Messages.deviceModelColumnLabel, 120, new GenericTextSorter(deviceModelLabelProvider)); //$NON-NLS-1$
		columns.add(columnInfo);
		
		final DeviceLocationLabelProvider deviceLocationLabelProvider = new DeviceLocationLabelProvider(deviceService, helperService);
		columnInfo = addColumn("deviceLocationColumn", deviceLocationLabelProvider, Messages.deviceLocationColumnLabel, 120, new GenericTextSorter(deviceLocationLabelProvider)); //$NON-NLS-1$
		columns.add(columnInfo);
		
		// add the standard column category
		for(ColumnInfo standardColumn : columns) {
			// This loop runs before any custom property column is added, so only the four standard
			// columns get the device category.
			standardColumn.setColumnCategory("com.obmenix.isxc.device.ui.devicecategory"); //$NON-NLS-1$
		}
		
		
		// Custom property columns. Only visible by default until DEFAULT_COL_COUNT columns exist
		final Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
		for (final CustomPropertyKey customPropertyKey : customPropertyKeys) {
			final ColumnInfo addedColumn = addCustomPropertyColumn(customPropertyKey);
			// The size includes the four standard columns, so with DEFAULT_COL_COUNT 25 only the
			// first 21 custom property columns are shown by default. The 22nd sees a size of 25
			// and starts hidden.
			addedColumn.setDefaultEnabled(columns.size() < DEFAULT_COL_COUNT);
			addedColumn.setColumnCategory(CustomPropertyColumnCategory.ID);
			columns.add(addedColumn);
		}

		// create all columns
		columnPersistence.createColumns(columns);
	}

	/**
	 * Sets the input devices for the tree viewer.
	 * @param input Set of devices to use as the viewer's input.
	 */
	public void setInput(final Set<Device> input) {
		
		// The selection is cleared before the new input is set, so no element of the previous
		// input stays selected.
		this.input = input;
		
		// empty the current tree selection
		viewer.setSelection(new StructuredSelection());

		// set the new input
		viewer.setInput(this.input);
	}

	
	@Override
	protected String getColumnPersistenceKey() {
		return CUSTOM_PROPERTIES_COLUMN_ORDER_KEY ;
	}
	
	/**
	 * Added, removed and updated properties are all handled the same way: the rows they belong to
	 * are refreshed.
	 */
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
	 * Updates the devices associated with the given custom properties in the devices tree.
	 * @param properties Collection of the changed custom properties.
	 */
	private void updateViewer(final Collection<CustomProperty> properties) {
		// The refresh is posted to the UI thread and runs later, so the widget may already be
		// disposed when it runs.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				if(viewer != null && viewer.getControl()!=null && !viewer.getControl().isDisposed()) {
					Device device = null;
					for(CustomProperty customProperty : properties) {
						final String associatedVarId = customProperty.getAssociatedVarId();
						// Properties whose associated id maps to no device are skipped.
						device = deviceService.getDevice(associatedVarId);
						if(device != null)
							viewer.update(device , null);
					}
				}
				
			}
		});
	}
}
