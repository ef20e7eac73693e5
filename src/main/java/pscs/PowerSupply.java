package pscs;

/** The state of the supply behind a connection, as last read or set. */
public class PowerSupply {

    private String model = "";
    private boolean output;
    private PairVC setting = new PairVC(0, 0);
    private Object[][] dataWfgSetting;
    private Object[][] dataIPM;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean getOutput() {
        return output;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    public PairVC getSetting() {
        return setting;
    }

    public void setSetting(PairVC setting) {
        this.setting = setting;
    }

    /** @return the program as getProgram lays it out: 3 rows of 11, labels in column 0 */
    public Object[][] getDataWfgSetting() {
        return dataWfgSetting;
    }

    public void setDataWfgSetting(Object[][] dataWfgSetting) {
        this.dataWfgSetting = dataWfgSetting;
    }

    /** @return the presets: selected, voltage and current for each of the three */
    public Object[][] getDataIPM() {
        return dataIPM;
    }

    public void setDataIPM(Object[][] dataIPM) {
        this.dataIPM = dataIPM;
    }
}
