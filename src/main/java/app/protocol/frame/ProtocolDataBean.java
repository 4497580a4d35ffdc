/*
 * Splits a payload string into a two-character command code and the rest of the content, and keeps
 * the numeric type it was built with. The dispatcher builds one with type 0 for each reassembled
 * payload. The type only chooses the label that toString prints, and getContent returns the stored
 * content for every type.
 */
package app.protocol.frame;

/**
 * 协议数据Bean - 用于解析和存储不同类型的设备数据
 */
public class ProtocolDataBean {

    /**
     * 协议类型
     */
    public final int commandType;

    /**
     * 指令
     */
    public String typeCommand;

    /**
     * 内容
     */
    public String content;

    /**
     * Every branch, default included, does the same split. For "A10203", typeCommand is "A1" and
     * content is "0203". Input shorter than two characters throws StringIndexOutOfBoundsException,
     * and null input throws NullPointerException.
     */
    public ProtocolDataBean(String inputData, int type) {
        this.commandType = type;

        switch (type) {
            case 1:
                typeCommand = inputData.substring(0, 2);
                content = inputData.substring(2);
                break;
            case 2:
                typeCommand = inputData.substring(0, 2);
                content = inputData.substring(2);
                break;
            case 3:
                typeCommand = inputData.substring(0, 2);
                content = inputData.substring(2);
                break;
            case 4:
                typeCommand = inputData.substring(0, 2);
                content = inputData.substring(2);
                break;
            case 5:
                typeCommand = inputData.substring(0, 2);
                content = inputData.substring(2);
                break;
            case 6:
                typeCommand = inputData.substring(0, 2);
                content = inputData.substring(2);
                break;

            default:
                typeCommand = inputData.substring(0, 2);
                content = inputData.substring(2);
                break;
        }
    }

    /**
     * Every case is empty, so the switch has no effect and the result is the content set in the
     * constructor, whatever commandType holds.
     */
    public String getContent() {
        switch (commandType) {
            case 0:


                break;
            case 1:


                break;

            case 2:


                break;
            case 3:


                break;
            default:


                break;
        }
        return content;
    }

    /**
     * Types 0 to 4 print the Pure33DataBean label and 5 prints Pro9FDataBean. Any other value,
     * including 6 and negatives, prints PureFE55AADataBean. The fields shown are the same in every
     * case.
     */
    @Override
    public String toString() {
        switch (commandType) {
            case 0:

                return "Pure33DataBean{" +
                        "typeCommand='" + typeCommand + '\'' +
                        ", content='" + content + '\'' +
                        '}';

            case 1:

                return "Pure33DataBean{" +
                        "typeCommand='" + typeCommand + '\'' +
                        ", content='" + content + '\'' +
                        '}';

            case 2:

                return "Pure33DataBean{" +
                        "typeCommand='" + typeCommand + '\'' +
                        ", content='" + content + '\'' +
                        '}';

            case 3:

                return "Pure33DataBean{" +
                        "typeCommand='" + typeCommand + '\'' +
                        ", content='" + content + '\'' +
                        '}';

            case 4:

                return "Pure33DataBean{" +
                        "typeCommand='" + typeCommand + '\'' +
                        ", content='" + content + '\'' +
                        '}';

            case 5:

                return "Pro9FDataBean{" +
                        "typeCommand='" + typeCommand + '\'' +
                        ", content='" + content + '\'' +
                        '}';


            default:


                return "PureFE55AADataBean{" +
                        "typeCommand='" + typeCommand + '\'' +
                        ", content='" + content + '\'' +
                        '}';
        }
    }
}
