package pscs.enums;

/** Constant current or constant voltage. */
public enum EnmCCCV {
    CC, CV
}
