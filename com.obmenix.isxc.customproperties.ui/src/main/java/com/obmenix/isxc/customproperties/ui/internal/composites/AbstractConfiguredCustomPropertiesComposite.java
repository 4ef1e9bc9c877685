package com.obmenix.isxc.customproperties.ui.internal.composites;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.customproperties.ui.internal.Messages;
import com.obmenix.isxc.customproperties.ui.internal.columns.CustomPropertyColumnCategory;
import com.obmenix.isxc.customproperties.ui.internal.contentproviders.CustomPropertiesContentProvider;
import com.obmenix.isxc.customproperties.ui.internal.labelproviders.CustomPropertyLabelProvider;
import com.obmenix.isxc.customproperties.ui.internal.views.CustomPropertiesColumnInfo;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;
import com.obmenix.isxc.widgetutils.views.ColumnViewerFilter;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.Collection;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * A composite holding a tree viewer with support for configurable columns
 * showing {@link CustomProperty} items.
 * 
 */
public abstract class AbstractConfiguredCustomPropertiesComposite extends Composite implements ICustomPropertyListener,
      ICustomPropertyKeyListener {

   protected static final String EMPTY_STRING = "";

   protected final ICustomPropertyService customPropertyService;

   protected final IDeviceService deviceService;

   protected TreeViewer viewer = null;

   protected CustomViewerFilterBar filterBar;

   protected CustomPropertiesColumnInfo columnPersistence;

   private CustomPropertiesContentProvider contentProvider;

   protected CLabel infoLabel;

   /**
    * Construct a new {@link AbstractConfiguredCustomPropertiesComposite}
    * instance.
    * 
    * @param parent
    *           the parent composite
    * @param style
    *           the SWT style bits
    * @param addExtraFilterBarItem
    *           whether the filter bar should provide an extra bit of space for
    *           additional buttons/content
    */
   public AbstractConfiguredCustomPropertiesComposite(Composite parent, int style, boolean addExtraFilterBarItem) {
      super(parent, style);

      this.setLayout(new GridLayout(1, false));
      this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      infoLabel = new CLabel(this, SWT.NONE);
      infoLabel.setText(Messages.infoEditCustomPropertiesMessage);
      infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

      customPropertyService = PlatformUI.getWorkbench().getService(
            ICustomPropertyService.class);

      deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

      // The filter bar is created before the viewer so that it sits above the tree in the
      // one-column grid, and because setupViewer hands the viewer and content provider to it.
      setupFilterBar(addExtraFilterBarItem);

      setupViewer();

      // Runs after the viewer exists, since subclass column setup adds columns to it.
      setupColumns();

      // Listeners are registered last, once every widget they touch has been built; the dispose
      // listener removes both again before the widget goes away, also when its parent is disposed.
      customPropertyService.addCustomPropertyListener(this);

      customPropertyService.addCustomPropertyKeyListener(this);

      addDisposeListener(new DisposeListener() {
         public void widgetDisposed(DisposeEvent e) {
            customPropertyService.removeCustomPropertyListener(AbstractConfiguredCustomPropertiesComposite.this);
            customPropertyService.removeCustomPropertyKeyListener(AbstractConfiguredCustomPropertiesComposite.this);
         }
      });
   }

   /**
    * Setup the contents for the tree viewer.
    */
   private void setupViewer() {

      // SWT.MULTI permits several rows to be selected, which getSelectedObjects returns as a list.
      viewer = new TreeViewer(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION
            | SWT.BORDER);
      GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
      viewer.getTree().setLayoutData(tableData);
      viewer.getTree().setHeaderVisible(true);
      contentProvider = new CustomPropertiesContentProvider();
      viewer.setContentProvider(contentProvider);
      filterBar.setContentProvider(contentProvider);
      filterBar.setFilter(new ColumnViewerFilter(viewer));
      filterBar.setViewer(viewer);

      // This replaces the layout data set in setupFilterBar, so the 30-pixel height hint from
      // there no longer applies.
      GridData filterData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
      filterData.horizontalSpan = 2;
      filterBar.setLayoutData(filterData);
   }

   /**
    * Setup the contents for the filter bar.
    * 
    * @param addExtraItem
    *           whether or not to add an extra item (such as a navigation button)
    */
   private void setupFilterBar(boolean addExtraItem) {
      filterBar = new CustomViewerFilterBar(this, SWT.NONE);
      // The items shown label is not used here
      filterBar.getItemShownLabel().dispose();

      // One grid column per filter bar item; the extra item needs a sixth column.
      int columns = 5;

      if (addExtraItem) {
         columns = 6;
      }

      GridLayout gridLayout = new GridLayout(columns, false);
      gridLayout.verticalSpacing = 2;
      gridLayout.horizontalSpacing = 2;
      gridLayout.marginWidth = 0;
      filterBar.setLayout(gridLayout);

      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      gridData.heightHint = 30;
      filterBar.setLayoutData(gridData);
   }

   /**
    * Setup the columns for the view.
    * 
    */
   protected abstract void setupColumns();

   /**
    * Get a key constant that should be used to identify columns for this view.
    * 
    * @return the preference key
    */
   protected abstract String getColumnPersistenceKey();

   /**
    * A convenience method for getting selected objects from the viewer.
    * 
    * @return the objects.
    */
   public Collection getSelectedObjects() {
      // Returns null, not an empty collection, when nothing is selected, so callers must check for
      // null.
      Collection result = null;
      if (((StructuredSelection) viewer.getSelection()).getFirstElement() != null) {
         result = ((StructuredSelection) viewer.getSelection()).toList();
      }
      return result;
   }

   /**
    * Add a custom property column to represent the specified property.
    * 
    * @param customPropertyKey
    *           the key
    * @return the {@link ColumnInfo}
    */
   protected ColumnInfo addCustomPropertyColumn(CustomPropertyKey customPropertyKey) {
      // The label provider looks up values by the key id as text, e.g. key id 42 gives "42".
      CustomPropertyLabelProvider labelProvider = new CustomPropertyLabelProvider(String.valueOf(customPropertyKey
            .getId()));
      // The column id is the server MAC address string followed by the key id. keyChanged and
      // keyRemoved rebuild the same id to find this column, so all three must build it the same
      // way.
      return addColumn(
            customPropertyService.getServerMacAddress() + customPropertyKey.getId(), labelProvider,
            customPropertyKey.getPropertyName(), 120, new GenericTextSorter(labelProvider));
   }

   /**
    * Create the column info for a viewer column.
    * 
    * The column is not added directly to the underlying tree.
    * 
    * @param id
    *           the id
    * @param lp
    *           the column label provider
    * @param text
    *           the column header text
    * @param width
    *           the default width for the column
    * @param sorter
    *           the sorter used when clicking on the column header button
    * 
    * @return the column info
    */
   protected ColumnInfo addColumn(String id, ColumnLabelProvider lp, String text, int width,
         AbstractInvertableViewerSorter sorter) {
      return new ColumnInfo(id, text, width, lp, sorter);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.swt.widgets.Widget#dispose()
    */
   @Override
   public void dispose() {
      customPropertyService.removeCustomPropertyListener(this);
      customPropertyService.removeCustomPropertyKeyListener(this);
      super.dispose();
   }

   /**
    * Getter for the viewer.
    * 
    * @return the tree viewer held by this view
    */
   public TreeViewer getViewer() {
      return viewer;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener#keyAdded(com.netbotz.model.customprops.CustomPropertyKey)
    */
   public void keyAdded(final CustomPropertyKey customPropertyKey) {
      // Column widgets must be created on the UI thread, and the key event may arrive on another
      // thread.
      Display.getDefault().asyncExec(new Runnable() {
         public void run() {
            ColumnInfo columnInfo = addCustomPropertyColumn(customPropertyKey);
            // A newly added key appears as a visible column straight away.
            columnInfo.setDefaultEnabled(true);
            columnInfo
                  .setColumnCategory(CustomPropertyColumnCategory.ID);
            TreeViewerColumn column = columnPersistence.createColumn(columnInfo);
            // A header click sorts by this column; the first sort is SWT.DOWN.
            new TreeSortSelectionListener(viewer, column.getColumn(), columnInfo
                  .getSorter(), SWT.DOWN, false);
            // Stores the new column in the preferences.
            columnPersistence.writePreferences();
         }
      });
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener#keyChanged(com.netbotz.model.customprops.CustomPropertyKey)
    */
   public void keyChanged(final CustomPropertyKey customPropertyKey) {
      Display.getDefault().asyncExec(new Runnable() {
         public void run() {
            // The update runs two event-loop turns later, after runnables already queued, such as
            // a pending keyAdded for the same key.
            Display.getDefault().asyncExec(new Runnable() {
               public void run() {
                  columnPersistence.updateColumn(
                        customPropertyService.getServerMacAddress() + customPropertyKey.getId(),
                        customPropertyKey.getPropertyName());
               }
            });
         }
      });
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener#keyRemoved(com.netbotz.model.customprops.CustomPropertyKey)
    */
   public void keyRemoved(final CustomPropertyKey customPropertyKey) {
      Display.getDefault().asyncExec(new Runnable() {
         public void run() {
            // Uses the same MAC-address-plus-id form as addCustomPropertyColumn.
            columnPersistence.removeColumn(customPropertyService.getServerMacAddress()
                  + customPropertyKey.getId());

         }
      });

   }

}
