/*
 * Builds the window's top row: voltage and current fields, an output checkbox, set and run
 * buttons, and three readback labels. Pressing set parses both fields, sends them with the output
 * choice to the current connection in one command, then stores the pair as that connection's
 * setting. showSetting fills the fields from a setting; showVCS writes a readback into the labels.
 */
package pscs;

import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import pscs.connect.Connect;

/** The setting and the readback of the supply. */
public class PanCpts extends JPanel {

    public JTextField txtVolt = new JTextField(6);
    public JTextField txtCurr = new JTextField(6);
    public JCheckBox chkOutput;
    public JButton butSetVCO, butERun;
    public JLabel labVolt = new JLabel("0.00 V"), labCurr = new JLabel("0.000 A"), labCCCV = new JLabel("CV");

    public PanCpts(ResourceBundle lang) {
        chkOutput = new JCheckBox(lang.getString("Lang_Output"));
        butSetVCO = new JButton(lang.getString("Lang_Set"));
        butERun = new JButton(lang.getString("Lang_Run"));// the command set has no run command
        add(new JLabel(lang.getString("Lang_Voltage") + "(V)"));
        add(txtVolt);
        add(new JLabel(lang.getString("Lang_Current") + "(A)"));
        add(txtCurr);
        add(chkOutput);
        add(butSetVCO);
        add(butERun);
        add(labVolt);
        add(labCurr);
        add(labCCCV);
        butSetVCO.addActionListener(e -> {
            Connect conn = _FrmPSCS.getIt().getConnCurr();
            // Text that is not a number throws NumberFormatException here, before anything is sent
            // or stored.
            PairVC vc = new PairVC(func.getFloat(txtVolt.getText()), func.getFloat(txtCurr.getText()));
            conn.cmd.setVoltageCurrentOutput(vc.getVolt(), vc.getCurr(), chkOutput.isSelected());
            conn.ps.setSetting(vc);
        });
    }

    public void showSetting(PairVC vc) {
        txtVolt.setText("" + vc.getVolt());
        txtCurr.setText("" + vc.getCurr());
    }

    public void showVCS(PairVCS vcs) {
        // Two decimals for volts and three for amps, so a readback of 0.2 A shows as 0.200 A.
        labVolt.setText(String.format("%.2f V", vcs.getVolt()));
        labCurr.setText(String.format("%.3f A", vcs.getCurr()));
        labCCCV.setText(vcs.getCccv().toString());
    }
}
