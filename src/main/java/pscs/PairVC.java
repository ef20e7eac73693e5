package pscs;

/** A voltage and current pair, in volts and amps. */
public class PairVC {

    private float volt, curr;

    public PairVC(float volt, float curr) {
        this.volt = volt;
        this.curr = curr;
    }

    public float getVolt() {
        return volt;
    }

    public float getCurr() {
        return curr;
    }
}
