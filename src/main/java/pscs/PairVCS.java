/*
 * Mutable holder for one readback from the supply: voltage, current and whether it regulates in
 * constant current or constant voltage.
 */
package pscs;

import pscs.enums.EnmCCCV;

/** Read back voltage and current, with the CC/CV state. */
public class PairVCS {

    private float volt, curr;
    /**
     * Starts as CV until a setter changes it.
     */
    private EnmCCCV cccv = EnmCCCV.CV;

    public float getVolt() {
        return volt;
    }

    public void setVolt(float volt) {
        this.volt = volt;
    }

    public float getCurr() {
        return curr;
    }

    public void setCurr(float curr) {
        this.curr = curr;
    }

    public EnmCCCV getCccv() {
        return cccv;
    }

    public void setCccv(EnmCCCV cccv) {
        this.cccv = cccv;
    }
}
