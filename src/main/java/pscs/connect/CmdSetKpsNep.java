/*
 * Drives one family of power supplies over a text command protocol. Each method turns a request
 * into one or more command strings sent through the shared Connect, strips the "OK" marker from
 * replies and parses numbers with func. Status polling also updates the cached output flag in
 * conn.ps and the main window's running flag. Program and preset reads store their tables in
 * conn.ps. getProgram and setProgram disable a set of window buttons before their command sequence
 * and re-enable them afterwards, and several methods pause with Thread.sleep before sending.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetKpsNep implements CmdIntf {

    /**
     * Main window singleton, taken once at construction; used for button states, the ITP table and
     * language strings.
     */
    private _FrmPSCS frmPscs = _FrmPSCS.getIt();
    /**
     * Every command goes through this connection, and its ps field holds the supply's cached
     * output, setting and table data.
     */
    Connect conn = null;

    public CmdSetKpsNep(Connect connect) {
        this.conn = connect;
    }

    @Override
    public String getAll() {
        return "";
    }

    @Override
    public PairVC getMax() {
        // Limits are chosen by the model name's four-digit suffix, e.g. a model ending in "6302"
        // gives 32.5 V and 16.0 A; an unmatched model returns null, so callers must handle null.
        PairVC vc = null;
        if (conn.ps.getModel().endsWith("6100")) {
            vc = new PairVC(18.5f, 11.0f);
        } else if (conn.ps.getModel().endsWith("6102")) {
            vc = new PairVC(36.5f, 5.5f);
        } else if (conn.ps.getModel().endsWith("6104")) {
            vc = new PairVC(60.5f, 3.0f);
        } else if (conn.ps.getModel().endsWith("6200")) {
            vc = new PairVC(18.5f, 21.0f);
        } else if (conn.ps.getModel().endsWith("6202")) {
            vc = new PairVC(36.5f, 11.0f);
        } else if (conn.ps.getModel().endsWith("6204")) {
            vc = new PairVC(60.5f, 5.5f);
        } else if (conn.ps.getModel().endsWith("6300")) {
            vc = new PairVC(16.5f, 31.0f);
        } else if (conn.ps.getModel().endsWith("6302")) {
            vc = new PairVC(32.5f, 16.0f);
        } else if (conn.ps.getModel().endsWith("6304")) {
            vc = new PairVC(60.5f, 9.0f);
        } else if (conn.ps.getModel().endsWith("6400")) {
            vc = new PairVC(16.5f, 41.0f);
        } else if (conn.ps.getModel().endsWith("6402")) {
            vc = new PairVC(32.5f, 21.0f);
        } else if (conn.ps.getModel().endsWith("6404")) {
            vc = new PairVC(60.5f, 11.0f);
        } else if (conn.ps.getModel().endsWith("6600")) {
            vc = new PairVC(16.5f, 61.0f);
        } else if (conn.ps.getModel().endsWith("6602")) {
            vc = new PairVC(32.5f, 31.0f);
        } else if (conn.ps.getModel().endsWith("6604")) {
            vc = new PairVC(60.5f, 16.0f);
        } else if (conn.ps.getModel().endsWith("8186")) {
            vc = new PairVC(18.5f, 6.1f);
        } else if (conn.ps.getModel().endsWith("8323")) {
            vc = new PairVC(32.5f, 3.75f);
        }
        return vc;
    }

    @Override
    public String getModel() {
        return null;
    }

    /** @return true if the output is on, or if the query fails */
    @Override
    public boolean getOutputIsOn() {
        // Only a reply starting with "1" counts as on, so any other reply gives false; an
        // exception, such as from a null reply, falls through to true.
        try {
            String str = conn.send("OUTP?");
            return str.startsWith("1");
        } catch (Exception e) {
        }
        return true;
    }

    String getBit(String line, int idx, int len) {
        // Takes len characters counted from the right end, e.g. line "10110", idx 2, len 1 gives
        // substring(2, 3) = "1"; an index past either end throws StringIndexOutOfBoundsException.
        return line.substring(line.length() - idx - 1, line.length() - idx - 1 + len);
    }


    @Override
    public String setCurrent(float val) {
        // Float text plus unit, e.g. 1.5f sends "CURR 1.5A"; the device reply is returned as is.
        return conn.send("CURR " + val + "A");
    }

    @Override
    public String setKeyBoard(boolean lock) {
        if (lock) {
            return conn.send("SYST:REM");
        }
        return conn.send("SYST:LOC");
    }

    @Override
    public String setOutput(boolean outputOn) {
        // The set command's reply is ignored; success means only that the follow-up query returned
        // non-empty text, whatever its value.
        conn.send(outputOn ? "OUTP ON" : "OUTP OFF");
        return (conn.send("OUTP?").length() > 0) ? "OK" : "";
    }

    @Override
    public String setVoltage(float val) {
        conn.send("VOLT " + val + "V");
        // Returns the readback reply text rather than the value that was sent.
        return conn.send("VOLT?");
    }

    @Override
    public PairVCS getVoltageAndCurrentAndStatus() {
        // Defaults apply to any field the reply lacks: 0 V, 0 A, CV, output on, not running.
        PairVCS vcs = new PairVCS();
        float v = 0, c = 0;
        EnmCCCV cccv = EnmCCCV.CV;
        boolean outputOn = true;
        boolean isRun = false;
        String str = conn.send("SYST:STAT?");
        try {
            str = str.replace("OK", "");
            // The reply is comma-separated voltage, current, mode, output and run flags, e.g.
            // "12.00,1.50,1,1,0" gives 12.0 V, 1.5 A, CC, output on, not running.
            String[] arr = str.split(",");
            if (arr.length > 0) {
                v = func.getFloat(arr[0]);
            }
            if (arr.length > 1) {
                c = func.getFloat(arr[1]);
            }
            if (arr.length > 2) {
                cccv = func.getInt(arr[2]) == 1 ? EnmCCCV.CC : EnmCCCV.CV;
            }
            if (arr.length > 3) {
                outputOn = func.getInt(arr[3]) == 1;
            }
            if (arr.length > 4) {
                isRun = func.getInt(arr[4]) == 1;
            }
           // Writes the run flag on whichever connection the window reports as current, and
           // refreshes buttons only when that flag changes, not on every poll.
           if(_FrmPSCS.getIt().getConnCurr().isRunningTableWFG != isRun) {
                _FrmPSCS.getIt().getConnCurr().isRunningTableWFG = isRun; 
                frmPscs.refreshButsEnable();
            }
            // The output flag is cached in conn.ps rather than returned. A NumberFormatException
            // skips the remaining steps, including this update, while values parsed so far are
            // still returned.
            conn.ps.setOutput(outputOn);
        } catch (NumberFormatException e) {
        }
        vcs.setVolt(v);
        vcs.setCurr(c);
        vcs.setCccv(cccv);
        return vcs;
    }

    @Override
    public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
        // Preset 0 sets voltage and current in one command. The output command is sent only when
        // the cached state differs, so the cache must track the device; it is updated either way.
        conn.send("SYSTem:PRESet0 " + volt + "V," + curr + "A");
        if (output != conn.ps.getOutput()) {
            conn.send(output ? "OUTP ON" : "OUTP OFF");
        }
        conn.ps.setOutput(output);
        return "OK";
    }

    /** @return setting of current limit value */
    @Override
    public float getCurrentUpperLimit() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
        // The 20 ms pause above spaces this query from earlier traffic; an interrupt is ignored.
        String val = conn.send("CURRent:LIMit?");
        val = val.replace("OK", "");
        return func.getFloat(val);
    }

    /** @return setting of voltage limit value */
    @Override
    public float getVoltageUpperLimit() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
        String val = conn.send("VOLTage:LIMit?");
        val = val.replace("OK", "");
        return func.getFloat(val);
    }

    /**
     * Set the current limit value
     *
     * @param val the current limit value
     * @return "OK"
     */
    @Override
    public String setCurrentUpperLimit(float val) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
        // Always returns "OK" whatever the device replies.
        conn.send("CURRent:LIMit " + val + "A");
        return "OK";
    }

    /**
     * Set the voltage limit value
     *
     * @param val the voltage limit value
     * @return "OK"
     */
    @Override
    public String setVoltageUpperLimit(float val) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
        conn.send("VOLTage:LIMit " + val + "V");
        return "OK";
    }

    @Override
    public PairVC getSetting() {
        float v = 0, c = 0;
        // Both settings come from one combined query, e.g. "5.00;1.20OK" becomes "5.00;1.20",
        // giving 5.0 V and 1.2 A; any split other than two parts returns 0 and 0.
        String line = conn.send("VOLT?;CURR?");
        line = line.replace("OK", "");
        String vc[] = line.split(";");
        if (vc.length == 2) {
            v = func.getFloat(vc[0]);
            c = func.getFloat(vc[1]);
        }
        return new PairVC(v, c);
    }

    /**
     * Reads the voltage and current setting values; the index is not used.
     *
     * @return the voltage and current settings, in volts and amps
     */
    @Override
    public PairVC getSetting(int abcSelectIndex) {
        String strV = conn.send("VOLT?");
        // For example, "12.0" gives 12.0. An empty reply gives 0.
        float v = strV.equals("") ? 0 : func.getFloat(strV);
        // Two separate queries are used here, unlike the combined query in getSetting().
        String strC = conn.send("CURR?");
        float c = strC.equals("") ? 0 : func.getFloat(strC);

        return new PairVC(v, c);
    }

    @Override
    public int getABCSelected() {//NEP没有ABC通道概念
        return 0;
    }

    @Override
    public String getProgram() {
        // Disable the controls while the program is read
        boolean isITP_Runing = true;
        frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (frmPscs.panUpdateFirmware != null) {
            frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (frmPscs.panCalibration != null) {
            frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }
        // Rows are voltage, current and time; column 0 holds the translated row label and columns
        // 1 to 10 the ten program steps.
        Object[][] arr = new Object[3][11];
        arr[0][0] = frmPscs.lang.getString("Lang_Voltage") + "(V)";
        arr[1][0] = frmPscs.lang.getString("Lang_Current") + "(A)";
        arr[2][0] = frmPscs.lang.getString("Lang_Time") + "(S)";
        float v, c;
        int t, intOK = 0;
        // Ten steps are read two per query, and the appended ";" terminates each pair.
        String line12 = conn.send("PROGram:DATA1?;DATA2?") + ";";
        String line34 = conn.send("PROGram:DATA3?;DATA4?") + ";";
        String line56 = conn.send("PROGram:DATA5?;DATA6?") + ";";
        String line78 = conn.send("PROGram:DATA7?;DATA8?") + ";";
        String line90 = conn.send("PROGram:DATA9?;DATA10?") + ";";
        // Each "OK" becomes ";" and doubled separators collapse, e.g. "12.0,1.0,5S;13.0,1.0,5SOK"
        // plus ";" becomes "12.0,1.0,5S;13.0,1.0,5S;".
        String lineAll = line12.replace("OK", ";") + line34.replace("OK", ";") + line56.replace("OK", ";") + line78.replace("OK", ";") + line90.replace("OK", ";");//删除OK字符串
        lineAll = lineAll.replace(";;", ";");
        String[] arrLine = lineAll.split(";");
        // With fewer than ten records, every step column stays null.
        if (arrLine.length >= 10) {
            for (int column = 1; column <= 10; column++) {
                String line = arrLine[column - 1];
                String fields[] = line.split(",");
                // A record with fewer than three fields leaves its column null and is not counted;
                // the "S" unit is removed from the time, e.g. "5S" gives 5.
                if (fields.length >= 3) {
                    intOK++;
                    v = func.getFloat(fields[0]);
                    c = func.getFloat(fields[1]);
                    t = func.getInt(fields[2].replace("S", ""));
                    arr[0][column] = v;
                    arr[1][column] = c;
                    arr[2][column] = t;
                }
            }

        }
        // The table is stored in conn.ps even when only some steps parsed.
        conn.ps.setDataWfgSetting(arr);
        // Re-enable the controls
        isITP_Runing = false;
        frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (frmPscs.panUpdateFirmware != null) {
            frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (frmPscs.panCalibration != null) {
            frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }
        // "OK" only when all ten steps parsed.
        return intOK == 10 ? "OK" : "";
    }

    @Override
    public String setProgram() {
        // Disable the controls while the program is written
        boolean isITP_Runing = true;
        frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (frmPscs.panUpdateFirmware != null) {
            frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (frmPscs.panCalibration != null) {
            frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }
        // The device sequence is PROG:SEC OFF, twenty step writes, PROG:SAV, then PROG:SEC ON,
        // with pauses between commands.
        conn.send("PROG:SEC OFF");
        // Each of the twenty table rows must have non-null values in columns 1 to 3, since
        // toString is called on them.
        for (int row = 0; row < 20; row++) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
            String volt = frmPscs.panITP.tableITP.getValueAt(row, 1).toString();
            String curr = frmPscs.panITP.tableITP.getValueAt(row, 2).toString();
            String time = frmPscs.panITP.tableITP.getValueAt(row, 3).toString();
            String timeSecond;
            String hms[] = time.split(":");
            // "hh:mm:ss" is converted to seconds, e.g. "00:01:30" gives 90; any other format sends
            // 5 seconds.
            if (hms.length == 3) {
                timeSecond = "" + (func.getInt(hms[0]) * 3600 + func.getInt(hms[1]) * 60 + func.getInt(hms[2]));
            } else {
                timeSecond = "5";
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            // E.g. row 0 with "12.0", "1.5" and 90 seconds sends "PROG:DATA1 12.0V,1.5A,90S".
            conn.send("PROG:DATA" + (row + 1) + " " + volt + "V," + curr + "A," + timeSecond + "S");
        }
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        }
        conn.send("PROG:SAV");//保存
        try {
            Thread.sleep(800L);
        } catch (InterruptedException e) {
        }
        conn.send("PROG:SEC ON");
        // Re-enable the controls
        isITP_Runing = false;
        frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
        frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
        frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
        frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
        if (frmPscs.panUpdateFirmware != null) {
            frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        }
        if (frmPscs.panCalibration != null) {
            frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        }
        return "OK";
    }

    @Override
    public Object[][] getPresetMemory() {
        // One row per preset, holding a selected flag, voltage and current.
        Object[][] arr = new Object[3][3];
        float v, c;
        boolean isSelect;
        String readStr = conn.send("SYSTem:PRESet1?;PRESet2?;PRESet3?");
        // The three replies are joined into six comma-separated fields: v1, c1, v2, c2, v3, c3.
        String fields[] = readStr.replaceAll(";", ",").split(",");
        if (fields.length >= 6) {
            v = func.getFloat(fields[0]);
            c = func.getFloat(fields[1]);
            // A preset is marked selected only on exact float equality with conn.ps.getSetting().
            isSelect = conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c;
            arr[0][0] = isSelect;
            arr[0][1] = v;
            arr[0][2] = c;
            v = func.getFloat(fields[2]);
            c = func.getFloat(fields[3]);
            isSelect = conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c;
            arr[1][0] = isSelect;
            arr[1][1] = v;
            arr[1][2] = c;
            v = func.getFloat(fields[4]);
            c = func.getFloat(fields[5]);
            isSelect = conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c;
            arr[2][0] = isSelect;
            arr[2][1] = v;
            arr[2][2] = c;
        }
        // Rows stay null when fewer than six fields arrive, and the array is stored in conn.ps
        // regardless.
        conn.ps.setDataIPM(arr);
        return arr;
    }

    @Override
    public String setMemoryIndex(int index) {
        // The index is appended without a space or range check, e.g. 2 sends "SYSTem:PRESet2".
        conn.send("SYSTem:PRESet" + index);
        return "OK";
    }

    @Override
    public String setPresetMemory(Object[][] arr) {

        // Only columns 1 and 2 of each row are sent and the flag column is ignored; arr needs at
        // least three rows of three columns.
        conn.send("SYSTem:PRESet1 " + arr[0][1] + "V," + arr[0][2] + "A");
        conn.send("SYSTem:PRESet2 " + arr[1][1] + "V," + arr[1][2] + "A");
        conn.send("SYSTem:PRESet3 " + arr[2][1] + "V," + arr[2][2] + "A");

        return "OK";
    }

}
