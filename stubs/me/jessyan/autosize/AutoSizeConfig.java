// Stand-in for AutoSize's settings (me.jessyan:autosize, screen-size adaptation, not served): it
// keeps the values MyAPP sets and changes no sizes, so layouts keep their plain dp/sp.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();
    private boolean baseOnWidth = true;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    /** Which units the adaptation covers. */
    public static final class UnitsManager {
        private boolean supportDP = true;
        private boolean supportSP = true;
        private me.jessyan.autosize.unit.Subunits subunits = me.jessyan.autosize.unit.Subunits.NONE;

        public UnitsManager setSupportDP(boolean supportDP) {
            this.supportDP = supportDP;
            return this;
        }

        public UnitsManager setSupportSP(boolean supportSP) {
            this.supportSP = supportSP;
            return this;
        }

        public UnitsManager setSupportSubunits(me.jessyan.autosize.unit.Subunits subunits) {
            this.subunits = subunits;
            return this;
        }
    }
}
