/*
 * Update details parsed from the reply's data JSON plus download settings; it is Serializable so
 * it can travel in the dialog's Bundle, which requires its listener to be Serializable too.
 */
package app.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1;

    public String versionNumber;

    public String apkFileUrl;

    public String updateLog;

    public String apkSize;

    public String constraint;

    public String newMd5;

    public UpdateListener listener;

    public String downloadPath;
    public boolean optionFlag;
    public boolean stateFlag;
    public boolean modeFlag;
}
