package pscs;

import javax.swing.JButton;
import javax.swing.JPanel;

/** The calibration panel. This command set offers no calibration, so the window leaves it null. */
public class PanCalibration extends JPanel {

    public JButton butPasswdEnter = new JButton();
}
