/*
 * Selects the reader command codes inherited from BaseCmd according to the card type passed to the
 * constructor.
 */
package card2;

import app.command.BaseCmd;

public class CardConfig extends BaseCmd {
    /**
     * 配置ESAM复位和通讯命令指令
     * 不同类型的卡片，配置不一样
     */
    public CardConfig(int cardType) {
        super();
        switch (cardType) {
            case 1:
                ICC_RESET_CMD = "A2";      /// ICC卡复位执行指令
                ICC_TRANS_CMD = "A3";      /// ICC卡传输执行指令
                ESAM_RESET_CMD = "A2";     /// ESAM复位执行指令
                ESAM_TRANS_CMD = "A120";    /// ESAM传输执行指令
                break;
            // Any value other than 1 falls through to the type 2 codes. The two sets share the ICC
            // codes and differ only in the ESAM ones.
            default:
            case 2:
                ICC_RESET_CMD = "A2";      /// ICC卡复位执行指令
                ICC_TRANS_CMD = "A3";      /// ICC卡传输执行指令
                ESAM_RESET_CMD = "AA";     /// ESAM复位执行指令
                ESAM_TRANS_CMD = "AC";    /// ESAM传输执行指令
                break;
        }
    }

}
