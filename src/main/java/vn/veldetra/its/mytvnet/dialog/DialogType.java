package vn.veldetra.its.mytvnet.dialog;

/**
 * The dialog type class.
 */
public enum DialogType {
    // the progress dialog.
    PROGRESS((byte) 0),

    // the alert/notification dialog.
    ALERT((byte) 1),

    // the popup dialog (embed layout form).
    EMBED((byte) 2);

    /**
     * The value.
     */
    private byte value;

    /**
     * Get the value.
     * 
     * @return The dialog value.
     */
    public byte getValue() {
        // This byte is what gets stored under dialogTypeKey in the bundle.
        return value;
    }

    /**
     * The dialog type constructor.
     * 
     * @param value The dialog value.
     */
    private DialogType(byte value) {
        this.value = value;
    }

    /**
     * Get the dialog type corresponding with the input value.
     * 
     * @param value The type value.
     * @return The dialog type instance corresponds to the specified value, or <b>null</b> if no type matches.
     */
    public static DialogType fromValue(byte value) {
        // Stays null when no constant has the given value; callers must handle null.
        DialogType dialogType = null;
        for (DialogType e : DialogType.values()) {
            // Values are distinct, so the first match is the only match.
            if (e.getValue() == value) {
                dialogType = e;
                break;
            }
        }
        return dialogType;
    }
}
