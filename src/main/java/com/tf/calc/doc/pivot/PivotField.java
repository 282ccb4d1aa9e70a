/*
 * Holds one pivot field: its axis, subtotal choices as bits of itemFlags, layout options as bits
 * of optionFlags, collapse and detail bits in flags, and the list of PivotFieldItem entries that
 * point at positions in the source's ValueList. setSource stores the new source, saves the old
 * values in sortedItems and sets needsRebuild. The rebuild then happens lazily the next time
 * getVisibleIndices, sortedIndices, getItem or setAxis runs, and only while autoRefresh is on.
 * rebuildItems renumbers existing items against the new values, adds items for new values, may
 * sort them, and flags items at or past the base count as auto-sorted, which keeps them out of
 * getVisibleIndices.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.SpreadsheetUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 数据透视表字段定义
 */
public final class PivotField implements CellRecord {
	public byte axis;
	public short topNCount = 10;
	public short sortFieldIndex = -1;
	/**
	 * A value of -1 together with the compact option turns on automatic reordering in
	 * rebuildItems.
	 */
	public short autoShowIndex = -1;
	/**
	 * Bitmask of subtotal kinds; the default 1 makes isDefaultSubtotal true and
	 * hasMultipleSubtotals false.
	 */
	public short itemFlags = 1;
	/**
	 * Items in display order; a position in this list differs from item.index, which points into
	 * the source's ValueList.
	 */
	public List items = new ArrayList();
	public boolean hidden = false;
	public String caption;
	PivotSource source;
	public String fieldName;
	public short numberFormatId;
	public byte flags;
	/**
	 * Values of the previous source in their old order, so a value's position here equals the
	 * index its old item used; null when no remap is pending.
	 */
	private List sortedItems;
	private boolean needsRebuild;
	private boolean initialized = false;
	public int optionFlags = 5150;
	/**
	 * While false, needsRebuildCheck never asks for a rebuild; setSource clears it for any source
	 * that is not a CellSource.
	 */
	public boolean autoRefresh = true;

	@Override
	public final Object clone() {
		return copy();
	}

	/**
	 * Scalar settings and the source reference are shared, while items are deep-copied through
	 * PivotFieldItem.copy, so edits to the copy's items leave this field's items untouched.
	 * sortedItems, needsRebuild and autoRefresh are not carried over, so the copy starts with no
	 * pending remap and autoRefresh true.
	 */
	public final PivotField copy() {
		PivotField field = new PivotField();
		field.axis = axis;
		field.topNCount = topNCount;
		field.sortFieldIndex = sortFieldIndex;
		field.autoShowIndex = autoShowIndex;
		field.itemFlags = itemFlags;
		field.hidden = hidden;
		field.caption = caption;
		field.source = source;
		field.fieldName = fieldName;
		field.numberFormatId = numberFormatId;
		field.flags = flags;
		field.optionFlags = optionFlags;
		field.initialized = initialized;

		if (null != items) {
			List list = new ArrayList();
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				PivotFieldItem item = (PivotFieldItem) iter.next();
				list.add(item.copy());
			}
			field.items = list;
		}

		return field;
	}

	public final boolean isShowRowTotal() {
		return SpreadsheetUtil.isBitSet(optionFlags, PivotField.FLAG_ROW_TOTAL);
	}

	public final void setShowRowTotal(boolean b) {
		optionFlags = SpreadsheetUtil.setBit(optionFlags, PivotField.FLAG_ROW_TOTAL, b);
	}

	public final void setShowColumnTotal(boolean b) {
		optionFlags = SpreadsheetUtil.setBit(optionFlags, PivotField.FLAG_COLUMN_TOTAL, b);
	}

	public final void setShowRowGrand(boolean b) {
		optionFlags = SpreadsheetUtil.setBit(optionFlags, PivotField.FLAG_ROW_GRAND, b);
	}

	public final void setShowColumnGrand(boolean b) {
		optionFlags = SpreadsheetUtil.setBit(optionFlags, PivotField.FLAG_COLUMN_GRAND, b);
	}

	public final boolean isCompact() {
		return SpreadsheetUtil.isBitSet(optionFlags, PivotField.FLAG_COMPACT);
	}

	public final void setCompact(boolean b) {
		optionFlags = SpreadsheetUtil.setBit(optionFlags, PivotField.FLAG_COMPACT, b);
	}

	public final boolean isOutline() {
		return SpreadsheetUtil.isBitSet(optionFlags, PivotField.FLAG_OUTLINE);
	}

	public final void setOutline(boolean b) {
		optionFlags = SpreadsheetUtil.setBit(optionFlags, PivotField.FLAG_OUTLINE, b);
	}

	public final boolean isAutoFormat() {
		return SpreadsheetUtil.isBitSet(optionFlags, PivotField.FLAG_AUTO_FORMAT);
	}

	public final boolean isTabular() {
		return SpreadsheetUtil.isBitSet(optionFlags, PivotField.FLAG_TABULAR);
	}

	public final void setTabular(boolean b) {
		optionFlags = SpreadsheetUtil.setBit(optionFlags, PivotField.FLAG_TABULAR, b);
	}

	/**
	 * Bit masks within optionFlags, read and written through SpreadsheetUtil.
	 */
	private static final short FLAG_ROW_TOTAL = (1 << 0);
	private static final short FLAG_COLUMN_TOTAL = (1 << 1);
	private static final short FLAG_ROW_GRAND = (1 << 2);
	private static final short FLAG_COLUMN_GRAND = (1 << 3);
	private static final short FLAG_COMPACT = (1 << 9);
	private static final short FLAG_OUTLINE = (1 << 10);
	private static final short FLAG_AUTO_FORMAT = (1 << 11);
	private static final short FLAG_TABULAR = (1 << 12);

	public PivotField() {
		this((short) 1);
	}

	private PivotField(short axisIndex) {
		initialized = false;
	}

	public final void addItem(PivotFieldItem item) {
		items.add(item);
	}

	/**
	 * sources and targets are parallel lists: the match is found by old index in sources, and the
	 * item at the same position in targets is returned, or null if no index matches.
	 */
	private static PivotFieldItem findItemByIndex(List sources, List targets, int srcIndex) {
		for (int i = 0; i < sources.size(); ++i) {
			PivotFieldItem si = (PivotFieldItem) sources.get(i);
			if (si.index == srcIndex) {
				return (PivotFieldItem) targets.get(i);
			}
		}
		return null;
	}

	/**
	 * Rebuilds items from the current CellSource; any other source type leaves items and
	 * needsRebuild unchanged.
	 */
	private void rebuildItems() {
		// The copies keep the old indexes for lookup, because the loop below renumbers the live
		// items as it goes.
		List previous = new ArrayList(this.items.size());
		for (int i = 0; i < this.items.size(); ++i) {
			PivotFieldItem item = ((PivotFieldItem) this.items.get(i)).copy();
			previous.add(item);
		}

		if (this.source instanceof CellSource) {
			ValueList values = ((CellSource) this.source).values;
			// 下标不小于该数量的项会被标记
			int visibleSection = values.getBaseCount();

			// Remap path. Example: old values [A, B] and new values [B, C, A]. B is at old
			// position 1, so the item with index 1 becomes index 0. C is not found, so a new item
			// with index 1 is appended. A matches old index 0 through the copies, and its item
			// becomes index 2.
			if (previous.size() > 0 && this.sortedItems != null) {
				boolean autoSort = this.isCompact() && this.autoShowIndex == -1;
				for (int i = 0; i < values.size(); ++i) {
					PivotValue value = values.valueAt(i);
					int index = this.sortedItems.indexOf(value);
					PivotFieldItem item;
					if (index >= 0) {
						item = findItemByIndex(previous, this.items, index);
						if (index != i) {
							item.index = i;
						}
					} else {
						// New items go to the end, so the positions of earlier items, which
						// findItemByIndex relies on, stay fixed during the loop.
						item = new PivotFieldItem(i);
						this.items.add(item);
					}
					// 自动重排的顺序
					if (autoSort) {
						item.setSortKey(value);
					}
				}
				if (autoSort) {
					// Sorting uses the sort keys set above, ascending by value; without outline
					// the order is reversed to descending. Keys are cleared afterwards so later
					// compareTo calls do not see stale values.
					Collections.sort(this.items);
					if (!this.isOutline()) {
						Collections.reverse(this.items);
					}
					for (int i = 0; i < this.items.size(); ++i) {
						((PivotFieldItem) this.items.get(i)).setSortKey(null);
					}
				}
				markVisibleItems(this.items, visibleSection);
				// Dropping the snapshot lets the next setSource capture the values current at that
				// time.
				this.sortedItems = null; // clear saved items
			} else {
				// First build, or no snapshot: one item per value, sorted by value, with items at
				// or past the base count flagged as auto-sorted.
				this.items.clear();
				for (int i = 0; i < values.size(); ++i) {
					PivotValue value = values.valueAt(i);
					PivotFieldItem item = new PivotFieldItem(i);
					if (i >= visibleSection) {
						item.setAutoSorted(true);
					}
					this.items.add(item);
					item.setSortKey(value);
				}
				Collections.sort(this.items);
				for (int i = 0; i < this.items.size(); ++i) {
					((PivotFieldItem) this.items.get(i)).setSortKey(null);
				}
			}
			this.needsRebuild = false;
		}
	}

	/**
	 * 按基础项数量标记项目，下标不小于该数量的项被标记
	 */
	private static void markVisibleItems(List items, int visibleSection) {
		for (int i = 0; i < items.size(); ++i) {
			PivotFieldItem item = (PivotFieldItem) items.get(i);
			// Both branches write the flag, so an item whose index falls back below the base count
			// loses it.
			if (item.index >= visibleSection) {
				item.setAutoSorted(true);
			} else {
				item.setAutoSorted(false);
			}
		}
	}

	private boolean needsRebuildCheck() {
		// A rebuild is due when setSource flagged one or when items is null or empty, and only
		// while autoRefresh is true.
		return (this.needsRebuild || this.items == null || this.items.size() == 0) && this.autoRefresh;
	}

	/**
	 * Returns positions in items, not item.index values, of items that are not hidden, not
	 * auto-sorted and not show-detail; for three items where the middle one is hidden the result
	 * is [0, 2].
	 */
	@Override
	public final List getVisibleIndices() {
		List indices = new ArrayList();
		if (needsRebuildCheck()) {
			rebuildItems();
		}
		for (int i = 0; i < this.items.size(); ++i) {
			PivotFieldItem item = (PivotFieldItem) this.items.get(i);
			if (!item.isHidden() && !item.isAutoSorted() && !item.isShowDetail()) {
				indices.add(Integer.valueOf(i));
			}
		}
		return indices;
	}

	/**
	 * For each given index, BinarySearch.search locates an entry in getSortedEntries and that
	 * entry's getIndex() is collected; the collected values are returned in ascending order.
	 */
	public final List sortedIndices(List items) {
		List indices = new ArrayList();
		List sortedItems = this.getSortedEntries();
		for (Iterator i = items.iterator(); i.hasNext();) {
			Integer index = (Integer) i.next();
			int n = BinarySearch.search(sortedItems, index);
			RankedValue item = (RankedValue) sortedItems.get(n);
			indices.add(Integer.valueOf(item.getIndex()));
		}
		Collections.sort(indices);
		return indices;
	}

	/**
	 * 获取按项目下标排序的可见项，每项记录其在列表中的位置和项目下标
	 */
	private List getSortedEntries() {
		if (needsRebuildCheck()) {
			rebuildItems();
		}
		List entries = new ArrayList();
		for (int i = 0; i < this.items.size(); ++i) {
			PivotFieldItem item = (PivotFieldItem) this.items.get(i);
			// Unlike getVisibleIndices, auto-sorted items are kept here when the row-total option
			// bit is set.
			if (!item.isHidden() && (!item.isAutoSorted() || this.isShowRowTotal()) && !item.isShowDetail()) {
				entries.add(new RankedValue(i, Integer.valueOf(item.index)));
			}
		}
		Collections.sort(entries);
		return entries;
	}

	public final PivotFieldItem getItem(int index) {
		if (needsRebuildCheck()) {
			rebuildItems();
		}
		return (PivotFieldItem) this.items.get(index);
	}

	/**
	 * This does not run the lazy rebuild, so right after setSource it reports the size of the list
	 * as it stands.
	 */
	public final int getItemCount() {
		return this.items.size();
	}

	public final void setAxis(byte axisIndex) {
		// Pending source changes are applied to items before the axis changes.
		if (needsRebuildCheck()) {
			rebuildItems();
		}
		this.axis = (byte) SpreadsheetUtil.setFlag((short) axis, (short) axisIndex, true);
	}

	/**
	 * Walks twelve single-bit masks from 1 to 2048 and, for each one isFlagSet reports in
	 * itemFlags, appends the code i + 1; if masks 2 and 4 are reported, the result is [2, 3]. The
	 * fixed-size buffer is then trimmed to the count found.
	 */
	public final byte[] getItemTypeCodes() {
		short[] flagsList = new short[] { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048 };
		byte[] itemTypes = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

		byte[] result = new byte[flagsList.length];
		int n = 0;
		for (int i = 0; i < flagsList.length; i++) {
			if (SpreadsheetUtil.isFlagSet(this.itemFlags, flagsList[i])) {
				result[n] = itemTypes[i];
				n++;
			}
		}
		byte[] trimmed = new byte[n];
		System.arraycopy(result, 0, trimmed, 0, n);
		result = trimmed;
		return result;
	}

	/**
	 * 是否设置了两种及以上的小计类型
	 */
	public final boolean hasMultipleSubtotals() {
		if (isNoSubtotal()) {
			return false;
		}
		if (isDefaultSubtotal()) {
			return false;
		}
		// Bit 1 is not counted, so itemFlags 3 gives one kind and returns false, while 0x12 gives
		// two kinds and returns true.
		int count = 0;
		if (hasSumSubtotal()) {
			count++;
		}
		if (hasCountSubtotal()) {
			count++;
		}
		if (hasCountNumsSubtotal()) {
			count++;
		}
		if (hasAverageSubtotal()) {
			count++;
		}
		if (hasMaxSubtotal()) {
			count++;
		}
		if (hasMinSubtotal()) {
			count++;
		}
		if (hasProductSubtotal()) {
			count++;
		}
		if (hasStdevSubtotal()) {
			count++;
		}
		if (hasStdevpSubtotal()) {
			count++;
		}
		if (hasVarSubtotal()) {
			count++;
		}
		if (hasVarpSubtotal()) {
			count++;
		}
		return count > 1;
	}

	public final boolean isNoSubtotal() {
		return itemFlags == 0;
	}

	public final boolean isDefaultSubtotal() {
		return itemFlags == 1;
	}

	public final boolean hasSumSubtotal() {
		return (itemFlags & 2) == 2;
	}

	public final boolean hasCountSubtotal() {
		return (itemFlags & 4) == 4;
	}

	public final boolean hasCountNumsSubtotal() {
		return (itemFlags & 8) == 8;
	}

	public final boolean hasAverageSubtotal() {
		return (itemFlags & 0x10) == 16;
	}

	public final boolean hasMaxSubtotal() {
		return (itemFlags & 0x20) == 32;
	}

	public final boolean hasMinSubtotal() {
		return (itemFlags & 0x40) == 64;
	}

	public final boolean hasProductSubtotal() {
		return (itemFlags & 0x80) == 128;
	}

	public final boolean hasStdevSubtotal() {
		return (itemFlags & 0x100) == 256;
	}

	public final boolean hasStdevpSubtotal() {
		return (itemFlags & 0x200) == 512;
	}

	public final boolean hasVarSubtotal() {
		return (itemFlags & 0x400) == 1024;
	}

	public final boolean hasVarpSubtotal() {
		return (itemFlags & 0x800) == 2048;
	}

	/**
	 * A source that is not a CellSource turns autoRefresh off, and this method never turns it back
	 * on. When keepSorted is false and no snapshot is pending, the old CellSource values are saved
	 * so that rebuildItems can carry item settings over to the new value positions. A snapshot
	 * that is already pending is kept, so several calls before a rebuild remap against the oldest
	 * values. With keepSorted true, no values are saved and the field is not marked for rebuild.
	 */
	public final void setSource(PivotSource source, boolean keepSorted) {
		if (!(source instanceof CellSource)) {
			this.autoRefresh = false;
		}
		if (!keepSorted && this.sortedItems == null && this.source instanceof CellSource) {
			ValueList oldValues = ((CellSource) this.source).values;
			List saved = new ArrayList(oldValues.size());
			for (int i = 0; i < oldValues.size(); ++i) {
				saved.add(oldValues.valueAt(i));
			}
			this.sortedItems = saved;
		}
		this.source = source;
		if (!keepSorted) {
			needsRebuild = true; // delay rebuild until items is accessed
		}
	}

	public final String getCaption() {
		// When caption is set it overrides the source's name.
		return this.caption == null ? this.source.name : this.caption;
	}

	/**
	 * Collapsing sets both the default-collapsed and force-detail bits; expanding clears both.
	 */
	public final void setCollapsedAndDetail(boolean collapsed) {
		if (collapsed) {
			this.flags |= FLAG_DEFAULT_COLLAPSED | FLAG_FORCE_DETAIL;
		} else {
			this.flags &= ~FLAG_DEFAULT_COLLAPSED;
			this.flags &= ~FLAG_FORCE_DETAIL;
		}
	}

	public final boolean isDefaultCollapsed() {
		return (this.flags & PivotField.FLAG_DEFAULT_COLLAPSED) == PivotField.FLAG_DEFAULT_COLLAPSED;
	}

	public final void setDefaultCollapsed(boolean flag) {
		if (flag) {
			this.flags |= FLAG_DEFAULT_COLLAPSED;
		} else {
			this.flags &= ~FLAG_DEFAULT_COLLAPSED;
		}
	}

	public final boolean isExpanded() {
		return (this.flags & PivotField.FLAG_TOP_OR_EXPANDED) == PivotField.FLAG_TOP_OR_EXPANDED;
	}

	public final boolean isShowDetail() {
		// flags is a byte, so bit 7 makes it negative. Both sides of the comparison are
		// sign-extended to -128, and the test still holds only when that bit is set.
		return (this.flags & PivotField.FLAG_FORCE_DETAIL) == PivotField.FLAG_FORCE_DETAIL;
	}

	public final void setShowDetail(boolean flag) {
		if (flag) {
			this.flags |= FLAG_FORCE_DETAIL;
		} else {
			this.flags &= ~FLAG_FORCE_DETAIL;
		}
	}

	/**
	 * Bit masks within flags; the force-detail mask is the byte's sign bit, which is -128.
	 */
	private static final byte FLAG_DEFAULT_COLLAPSED = (byte) (1 << 5);
	private static final byte FLAG_TOP_OR_EXPANDED = (byte) (1 << 6);
	private static final byte FLAG_FORCE_DETAIL = (byte) (1 << 7);
}
