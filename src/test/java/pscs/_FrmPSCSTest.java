package pscs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class _FrmPSCSTest {

    @Test
    void startShowsSettingAndReadback() throws Exception {
        String port = SupplyPair.start();
        StandInSupply supply = SupplyPair.supply;
        supply.volt = 5;
        supply.curr = 0.2f;
        supply.output = true;
        _FrmPSCS frm = _FrmPSCS.getIt();
        frm.start(port, "PS-6102");
        assertEquals("5.0", frm.cpts.txtVolt.getText());
        assertEquals("0.2", frm.cpts.txtCurr.getText());
        assertTrue(supply.locked);
        // Waits up to about 3 s for polling: 5 V over the 10 ohm load wants 0.5 A, above the 0.2 A
        // set, so CC at 2 V.
        for (int i = 0; i < 30 && !frm.cpts.labCCCV.getText().equals("CC"); i++) {
            Thread.sleep(100);
        }
        assertEquals("2.00 V", frm.cpts.labVolt.getText());
        assertEquals("0.200 A", frm.cpts.labCurr.getText());
        assertEquals("CC", frm.cpts.labCCCV.getText());
    }
}
