/*
 * Declares what a supply family's command set offers: setting and querying voltage, current,
 * limits and output, locking the keyboard, reading a status, and reading or writing the stepped
 * program and presets.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;

/** The commands of one supply family. */
public interface CmdIntf {

    String getAll();

    PairVC getMax();

    String getModel();

    boolean getOutputIsOn();

    String setCurrent(float val);

    String setKeyBoard(boolean lock);

    String setOutput(boolean outputOn);

    String setVoltage(float val);

    PairVCS getVoltageAndCurrentAndStatus();

    String setVoltageCurrentOutput(float volt, float curr, boolean output);

    float getCurrentUpperLimit();

    float getVoltageUpperLimit();

    String setCurrentUpperLimit(float val);

    String setVoltageUpperLimit(float val);

    PairVC getSetting();

    /**
     * Takes a preset index; the tests read index 0 as the present setting.
     */
    PairVC getSetting(int abcSelectIndex);

    int getABCSelected();

    String getProgram();

    String setProgram();

    Object[][] getPresetMemory();

    String setMemoryIndex(int index);

    String setPresetMemory(Object[][] arr);
}
