package com.obmenix.isxc.customproperties.ui.internal.contentproviders;

import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Flat content provider for the custom properties viewers. The input is a collection of devices, of sensor ids or of
 * custom properties; each element is a row without children.
 */
public class CustomPropertiesContentProvider implements ITreeContentProvider {

  private static final Object[] NO_ELEMENTS = new Object[0];

  private InvertableComparator<?> comparator;

  /**
   * Sets the comparator that orders the elements from the next refresh on.
   */
  public void setComparator(InvertableComparator<?> comparator) {
    this.comparator = comparator;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object[] getElements(Object inputElement) {
    if (!(inputElement instanceof Collection)) {
      return NO_ELEMENTS;
    }
    Object[] elements = ((Collection<?>) inputElement).toArray();
    if (comparator != null) {
      Arrays.sort(elements, (Comparator<Object>) comparator);
    }
    return elements;
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    return NO_ELEMENTS;
  }

  @Override
  public Object getParent(Object element) {
    return null;
  }

  @Override
  public boolean hasChildren(Object element) {
    return false;
  }
}
