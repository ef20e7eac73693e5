package pscs.connect;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pscs.PairVC;
import pscs.PairVCS;
import pscs.StandInSupply;
import pscs.SupplyPair;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;

class CmdSetKpsNepTest {

    static _FrmPSCS frm;
    static Connect conn;
    static CmdIntf cmd;
    static StandInSupply supply;

    @BeforeAll
    static void join() throws Exception {
        frm = _FrmPSCS.getIt();
        conn = frm.openConn(SupplyPair.start(), "PS-6102");
        cmd = conn.cmd;
        supply = SupplyPair.supply;
    }

    @Test
    void maxByModel() {
        PairVC max = cmd.getMax();
        assertEquals(36.5f, max.getVolt());
        assertEquals(5.5f, max.getCurr());
        // An unknown model has no maximum, so null; the model is put back for the other tests.
        conn.ps.setModel("PS-9999");
        assertNull(cmd.getMax());
        conn.ps.setModel("PS-6102");
    }

    @Test
    void output() {
        assertEquals("OK", cmd.setOutput(true));
        assertTrue(supply.output);
        assertTrue(cmd.getOutputIsOn());
        cmd.setOutput(false);
        assertFalse(cmd.getOutputIsOn());
    }

    @Test
    void setting() {
        assertEquals("12.0", cmd.setVoltage(12));
        cmd.setCurrent(1.5f);
        assertEquals(1.5f, supply.curr);
        assertEquals(12f, cmd.getSetting().getVolt());
        assertEquals(1.5f, cmd.getSetting().getCurr());
        assertEquals(12f, cmd.getSetting(0).getVolt());
        assertEquals(1.5f, cmd.getSetting(0).getCurr());

        // Supply and cache both start off, so the request for on differs and turns the supply on.
        supply.output = false;
        conn.ps.setOutput(false);
        cmd.setVoltageCurrentOutput(5, 2, true);
        assertEquals(5f, supply.volt);
        assertEquals(2f, supply.curr);
        assertTrue(supply.output);
        // Output is sent only when the cached state differs
        supply.output = false;
        // The cache already says on, so the supply, reset to off, stays off.
        cmd.setVoltageCurrentOutput(5, 2, true);
        assertFalse(supply.output);
        assertTrue(conn.ps.getOutput());
    }

    @Test
    void noReply() {
        // A line the supply does not know gets no answer; the next command still gets its own
        assertEquals("", conn.send("NOPE?"));
        cmd.setVoltage(7);
        assertEquals(7f, cmd.getSetting(0).getVolt());
    }

    @Test
    void keyBoard() {
        cmd.setKeyBoard(true);
        assertTrue(supply.locked);
        cmd.setKeyBoard(false);
        assertFalse(supply.locked);
    }

    @Test
    void status() {
        cmd.setVoltage(5);
        cmd.setCurrent(1);
        // The supply is on while the cache says off; the status read is expected to correct the
        // cache.
        supply.output = true;
        conn.ps.setOutput(false);
        PairVCS vcs = cmd.getVoltageAndCurrentAndStatus();
        // 5 V over the 10 ohm load draws 0.5 A, under the 1 A set, so CV.
        assertEquals(5f, vcs.getVolt());
        assertEquals(0.5f, vcs.getCurr());
        assertEquals(EnmCCCV.CV, vcs.getCccv());
        assertTrue(conn.ps.getOutput());

        // Now 0.5 A is wanted but 0.2 A is set, so CC at 0.2 A times 10 ohm = 2 V.
        cmd.setCurrent(0.2f);
        vcs = cmd.getVoltageAndCurrentAndStatus();
        assertEquals(2f, vcs.getVolt());
        assertEquals(0.2f, vcs.getCurr());
        assertEquals(EnmCCCV.CC, vcs.getCccv());

        // A running program reported in the status disables the set button; once it stops, the
        // program buttons are enabled again.
        supply.isRun = true;
        cmd.getVoltageAndCurrentAndStatus();
        assertTrue(conn.isRunningTableWFG);
        assertFalse(frm.cpts.butSetVCO.isEnabled());
        supply.isRun = false;
        cmd.getVoltageAndCurrentAndStatus();
        assertTrue(frm.panITP.butISave.isEnabled());
    }

    @Test
    void limits() {
        assertEquals("OK", cmd.setVoltageUpperLimit(30));
        cmd.setCurrentUpperLimit(4.5f);
        assertEquals(30f, cmd.getVoltageUpperLimit());
        assertEquals(4.5f, cmd.getCurrentUpperLimit());
    }

    @Test
    void program() {
        JTable table = frm.panITP.tableITP;
        frm.panITP.clearITP();
        table.setValueAt("1.5", 0, 1);
        table.setValueAt("0.5", 0, 2);
        table.setValueAt("01:02:03", 0, 3);
        table.setValueAt("7", 9, 3);
        assertEquals("OK", cmd.setProgram());
        assertEquals("OK", cmd.getProgram());
        Object[][] wfg = conn.ps.getDataWfgSetting();
        // Rows of the read-back array are voltage, current and time, column 1 is step 1, and
        // 01:02:03 becomes 3600 + 120 + 3 = 3723 s.
        assertEquals(1.5f, wfg[0][1]);
        assertEquals(0.5f, wfg[1][1]);
        assertEquals(3723, wfg[2][1]);
        assertEquals(0, wfg[2][2]);
        assertEquals(5, wfg[2][10]);
        assertTrue(frm.panITP.butIRead.isEnabled());
        assertTrue(frm.cpts.butSetVCO.isEnabled());
    }

    @Test
    void presets() {
        cmd.setPresetMemory(new Object[][]{{null, 1f, 0.1f}, {null, 2f, 0.2f}, {null, 3f, 0.3f}});
        // With the setting at 2 V/0.2 A, preset 1 is expected unselected and preset 2 selected.
        conn.ps.setSetting(new PairVC(2, 0.2f));
        Object[][] arr = cmd.getPresetMemory();
        assertEquals(false, arr[0][0]);
        assertEquals(true, arr[1][0]);
        assertEquals(3f, arr[2][1]);
        assertEquals(0.3f, arr[2][2]);
        assertSame(arr, conn.ps.getDataIPM());

        // Recalling preset 3 makes 3 V/0.3 A the setting.
        cmd.setMemoryIndex(3);
        assertEquals(3f, cmd.getSetting().getVolt());
        assertEquals(0.3f, cmd.getSetting().getCurr());
    }
}
