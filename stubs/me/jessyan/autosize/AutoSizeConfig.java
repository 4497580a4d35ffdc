// Stand-in for AutoSize's settings (me.jessyan:autosize, screen-size adaptation, not served): it
// takes the values MyAPP sets and changes no sizes, so layouts keep their plain dp/sp.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    /** Which units the adaptation covers. */
    public static final class UnitsManager {

        public UnitsManager setSupportDP(boolean supportDP) {
            return this;
        }

        public UnitsManager setSupportSP(boolean supportSP) {
            return this;
        }

        public UnitsManager setSupportSubunits(me.jessyan.autosize.unit.Subunits subunits) {
            return this;
        }
    }
}
