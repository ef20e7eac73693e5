/*
 * Lays out the stepped-program panel: a button row, a 20-row table of step, voltage, current and
 * time to edit, and below it a 3-row, 11-column table of the program read back. Read asks the
 * current connection to fetch the program on a new thread, then replaces the lower table's model
 * with the connection's stored data on the Swing thread. Save sends the program on a new thread,
 * and Clear resets the edit table.
 */
package pscs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import pscs.connect.Connect;

/** The stepped program: the table to write, and the program read back under it. */
public class PanITP extends JPanel {

    public JButton butIRun, butIRead, butISave, butIClear;
    public JTable tableITP, tableWfg;

    public PanITP(ResourceBundle lang) {
        super(new BorderLayout());
        butIRun = new JButton(lang.getString("Lang_Run"));// the command set has no run command
        butIRead = new JButton(lang.getString("Lang_Read"));
        butISave = new JButton(lang.getString("Lang_Save"));
        butIClear = new JButton(lang.getString("Lang_Clear"));
        tableITP = new JTable(new DefaultTableModel(new Object[]{lang.getString("Lang_Step"),
            lang.getString("Lang_Voltage") + "(V)", lang.getString("Lang_Current") + "(A)",
            lang.getString("Lang_Time") + "(hh:mm:ss)"}, 20));
        // Ends a cell edit when focus leaves the table, so a value still being typed when a button
        // is pressed reaches the model.
        tableITP.putClientProperty("terminateEditOnFocusLost", true);
        Object[] head = new Object[11];
        for (int column = 0; column < 11; column++) {
            // Column 0 gets an empty header above the row labels; columns 1 to 10 are numbered.
            head[column] = column == 0 ? "" : column;
        }
        tableWfg = new JTable(new DefaultTableModel(head, 3));
        // Sizes the lower table's view to exactly its three rows.
        tableWfg.setPreferredScrollableViewportSize(new Dimension(600, 3 * tableWfg.getRowHeight()));
        clearITP();
        JPanel panButs = new JPanel();
        panButs.add(butIRun);
        panButs.add(butIRead);
        panButs.add(butISave);
        panButs.add(butIClear);
        add(panButs, BorderLayout.NORTH);
        add(new JScrollPane(tableITP), BorderLayout.CENTER);
        add(new JScrollPane(tableWfg), BorderLayout.SOUTH);
        // Reading and writing the program take seconds, so they run off the Swing thread
        butIRead.addActionListener(e -> new Thread(() -> {
            Connect conn = _FrmPSCS.getIt().getConnCurr();
            conn.cmd.getProgram();
            SwingUtilities.invokeLater(() -> {
                // Builds a new model from the connection's 3-by-11 array with the same header,
                // replacing the old rows in one step.
                tableWfg.setModel(new DefaultTableModel(conn.ps.getDataWfgSetting(), head));
            });
        }).start());
        butISave.addActionListener(e -> new Thread(() -> _FrmPSCS.getIt().getConnCurr().cmd.setProgram()).start());
        butIClear.addActionListener(e -> clearITP());
    }

    /** Resets every step to 0 V, 0 A and 00:00:00 */
    public void clearITP() {
        for (int row = 0; row < 20; row++) {
            tableITP.setValueAt(row + 1, row, 0);
            tableITP.setValueAt("0", row, 1);
            tableITP.setValueAt("0", row, 2);
            tableITP.setValueAt("00:00:00", row, 3);
        }
    }
}
