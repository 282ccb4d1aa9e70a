package com.tf.thinkdroid.calc.edit.action;

/**
 * Options class for sheet protection.<br>
 * 
 * These sheet protection options are what the user sees<br>
 * when deciding which protection scheme to activate for the sheet.<br>
 *
 */
final class ProtectionOption {

    /**
     * If a checkbox entry is checked or not.
     */
    public boolean checked = false;

    /**
     * Description of the option.
     */
    public String label = "";

    /**
     * Passed to SheetProtectionData.addRevision when the matching checkbox is set. The options use
     * values such as 0x1, 0x400 and 0x4000.
     */
    int flagValue;

    /**
     * The constructor of ProtectionOption class.
     * @param label Description of the flag.
     * @param value Integer value of the flag.
     * @param checked If the option is checked.
     */
    public ProtectionOption(String label, int value, boolean checked) {
        this.label = label;
        this.checked = checked;
        this.flagValue = value;
    }

    /**
     * Gets the string description of this entry.
     * @return The string description (label) of the sheet protection option.
     */
    @Override
    public String toString() {
        // List views that display items through toString show the label.
        return label;
    }

}
