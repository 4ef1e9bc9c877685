// Stand-in for the host client's widget utilities: orders elements by a label provider's text,
// case ignored.
package com.obmenix.isxc.widgetutils.comparators;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class GenericTextComparator extends InvertableComparator<Object> {
  private final ColumnLabelProvider labelProvider;

  public GenericTextComparator(ColumnLabelProvider labelProvider) {
    this.labelProvider = labelProvider;
  }

  @Override
  protected int doCompare(Object first, Object second) {
    return String.CASE_INSENSITIVE_ORDER.compare(text(first), text(second));
  }

  private String text(Object element) {
    String text = labelProvider.getText(element);
    return text == null ? "" : text;
  }
}
