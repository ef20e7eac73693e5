package pscs;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import pscs.connect.CmdSetKpsNep;
import pscs.connect.Connect;

/** The main window, one for the program. */
public class _FrmPSCS extends JFrame {

    private static _FrmPSCS it = null;
    public ResourceBundle lang = ResourceBundle.getBundle("pscs.lang");
    public PanCpts cpts = new PanCpts(lang);
    public PanITP panITP = new PanITP(lang);
    public PanUpdateFirmware panUpdateFirmware = null;
    public PanCalibration panCalibration = null;
    private Connect connCurr = null;

    private _FrmPSCS() {
        setTitle(lang.getString("Lang_Title"));
        add(cpts, BorderLayout.NORTH);
        add(panITP, BorderLayout.CENTER);
        pack();
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public static synchronized _FrmPSCS getIt() {
        if (it == null) {
            it = new _FrmPSCS();
        }
        return it;
    }

    public Connect getConnCurr() {
        return connCurr;
    }

    /** Disables the set and program buttons while the supply runs its program */
    public void refreshButsEnable() {
        boolean enabled = !getConnCurr().isRunningTableWFG;
        cpts.butSetVCO.setEnabled(enabled);
        cpts.butERun.setEnabled(enabled);
        panITP.butIRun.setEnabled(enabled);
        panITP.butIRead.setEnabled(enabled);
        panITP.butISave.setEnabled(enabled);
        panITP.butIClear.setEnabled(enabled);
    }

    /** Opens the port and makes it the current connection, with the commands of this supply family */
    public Connect openConn(String portName, String model) throws IOException {
        Connect conn = new Connect(portName);
        conn.ps.setModel(model);
        conn.cmd = new CmdSetKpsNep(conn);
        connCurr = conn;
        return conn;
    }

    /** Joins the port, shows the setting, locks the keyboard until the window closes and polls the readback */
    public void start(String portName, String model) throws IOException {
        Connect conn = openConn(portName, model);
        conn.ps.setSetting(conn.cmd.getSetting());
        cpts.showSetting(conn.ps.getSetting());
        conn.cmd.setKeyBoard(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                conn.cmd.setKeyBoard(false);
            }
        });
        Thread poll = new Thread(() -> {
            while (true) {
                PairVCS vcs = conn.cmd.getVoltageAndCurrentAndStatus();
                SwingUtilities.invokeLater(() -> cpts.showVCS(vcs));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        poll.setDaemon(true);
        poll.start();
    }

    /** @param args the serial port and the model, such as ttyPS PS-6102 */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Usage: _FrmPSCS <port> <model>");
            System.exit(1);
        }
        try {
            getIt().start(args[0], args[1]);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        getIt().setVisible(true);
    }
}
