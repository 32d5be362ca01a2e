package unnamed;

/**
 * Holds information about a label (id, label, check mark)
 */
public class LabelItem {
	public long key;
	public CharSequence label;
	public boolean checked;

	/**
	 * Key 0, no label, unchecked.
	 */
	public LabelItem() {
		this(0L, null, false);
	}
	
	public LabelItem(long key, String label, boolean checked) {
		this.key = key;
		this.label = label;
		this.checked = checked;
	}

	@Override
	public String toString() {
		// Returns null, not the text "null", when no label is set.
		return label == null ? null : label.toString();
	}
}
