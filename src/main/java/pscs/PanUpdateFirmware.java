package pscs;

import javax.swing.JPanel;

/** The firmware update panel. This command set offers no update, so the window leaves it null. */
public class PanUpdateFirmware extends JPanel {

    public void setButUpdateFirmwareEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
