/*
 * Lists the status codes reported for Bluetooth connection, data framing, upgrade and
 * card-operation failures, each with a Chinese message, and maps a raw integer back to its
 * constant. Result(ResultCode) reads the public code and message fields. fromCode logs each lookup
 * through AppLog and returns ERROR for any value that has no case, so it never returns null.
 */
package result;

import util.AppLog;

public enum ResultCode {
    /**
     * SUCCESS uses code 0, the same code a no-argument Result gets, but the default Result message
     * is different text from this one.
     */
    SUCCESS(0, "成功"),
    /**
     * ERROR (-1) has no case of its own in fromCode. It is reached only through the default
     * branch, so fromCode(-1) and every unmatched value return it.
     */
    ERROR(-1, "其他错误"),

    /**
     * Codes 0x0001 to 0x000B cover the adapter and GATT connection steps. Each message starts with
     * its code in hex, so a logged message shows the code without the enum name.
     */
    ADAPTER_INVALID(0x0001, "0x0001,设备不支持BLE或未打开手机蓝牙"),
    CONNECT_GATT_ERROR(0x0002, "0x0002,连接GATT服务失败"),
    DISCOVER_SERVICES_ERROR(0x0003, "0x0003,搜索蓝牙服务失败"),
    NOT_FIND_SERVICE(0x0004, "0x0004,找不到对应的服务"),
    NOT_FIND_WRITE_CHARACTERISTIC(0x0005, "0x0005,找不到对应的写特征值"),
    NOT_FIND_READ_CHARACTERISTIC(0x0006, "0x0006,找不到对应的读特征值"),
    WRITE_DESCRIPTOR_ERROR(0x0007, "0x0007,写入特征失败"),
    START_DESCRIPTOR_NOTIFY_ERROR(0x0008, "0x0008,启动特征通知失败"),
    CONNECT_TIMEOUT(0x0009, "0x0009,连接超时"),
    DISCONNECT_TIMEOUT(0x000A, "0x000A,断开连接超时"),
    GATT_IS_NULL(0x000B, "0x000B,GATT对象为null"),

    /**
     * The 0x1001 to 0x100F range covers sending and receiving data: parameter checks, busy and
     * connection state, ACK and receive timeouts, and frame header, length, BCC, command type and
     * TLV checks on received data.
     */
    DATA_PARAM_INVALID(0x1001, "0x1001,参数无效"),
    SEND_DATA_BUSY(0x1002, "0x1002,指令执行频繁"),
    SEND_DATA_INVALID(0x1003, "0x1003,数据无效"),
    BLE_NOT_CONNECTED(0x1004, "0x1004,蓝牙未连接"),
    WRITE_DATA_ERROR(0x1005, "0x1005,写数据异常"),
    RECV_ACK_TIMEOUT(0x1006, "0x1006,接收ack超时"),
    RECV_DATA_IMPERFECT(0x1007, "0x1007,接收数据不完整"),
    RECV_DATA_TIMEOUT(0x1008, "0x1008,接收数据超时"),
    HEAD_FRAME_ERROR(0x1009, "0x1009,协议数据帧头错误"),
    RECV_DATA_LEN_ERROR(0x100A, "0x100A,接收数据长度错误"),
    DATA_BCC_VERIFY_ERROR(0x100B, "0x100B,数据bcc校验失败"),
    RECV_CMD_TYPE_ERROR(0x100C, "0x100C,接收数据指令类型错误"),
    TLV_DATA_PARSE_ERROR(0x100D, "0x100D,tlv格式数据解析错误"),
    RECV_DATA_INVALID_ERROR(0x100E, "0x100E,接收数据不合法"),
    SUBPACKAGE_DATA_INCOMPLETE_ERROR(0x100F, "0x100E,分包数据不完整"),

    //升级失败错误码
    UPDATE_ENCRYPT_AUTH_ERROR(0x2001, "0x2001,升级加密认证不通过"),
    /**
     * The 0x2001 to 0x2009 range holds upgrade failures, one code per reason, ending with
     * UPDATE_ERROR at 0x2009.
     */
    UPDATE_TARGET_MISMATCH(0x2002, "0x2002,升级目标不匹配"),
    UPDATE_FILE_TOO_LARGE(0x2003, "0x2003,升级文件过大"),
    UPDATE_FILE_TOO_SMALL(0x2004, "0x2004,升级文件过小"),
    UPDATE_CHECK_ERROR(0x2005, "0x2005,校验错误"),
    UPDATE_SUBPACKAGE_ERROR(0x2006, "0x2006,分包错误"),
    UPDATE_UNABLE_UPGRADE_ERROR(0x2007, "0x2007,无法升级"),
    UPDATE_OTHER_ERROR(0x2008, "0x2008,其他错误"),
    UPDATE_ERROR(0x2009, "0x2009,升级失败"),

    //COS错误类型码
    COS_EXECUTION_TIMEOUT(0x0080, "0x80,COS操作超时"),
    /**
     * The card-operation codes fit in one byte (0x80 to 0xFF). Their messages show the byte
     * without the leading zeros used in the declared value, so 0x0083 appears as 0x83.
     */
    COS_NOT_SUPPORT_PROTOCOL(0x0083, "0x83,COS操作返回不支持的协议"),
    COS_CACHE_OVERFLOW(0x0084, "0x84,COS操作返回缓存溢出"),
    TLV_TAG_CMD_ERROR(0x008A, "0x8A,TLV tag cmd错误"),
    TLV_LEN_PARSE_ERROR(0x008B, "0x8B,TLV len解析错误"),
    TLV_LEN_OVERSTEP(0x008C, "0x8C,TLV len大于实际长度"),
    TLV_LEN_SMALLER(0x008D, "0x8D,TLV len小于实际长度"),
    TPDU_TAG_DISCONTINUOUS(0x008E, "0x8E,TPDU tag不连续"),
    COMMUNICATION_SEQUENTIAL_ERROR(0x0091, "0x91,通信错时"),
    DATA_SUBCONTRACT_ERROR(0x0093, "0x93,数据分包错误"),
    CARD_TYPE_ERROR(0x00A0, "0xA0,卡类型错误"),
    OTHER_ERROR(0x00A1, "0xA1,其他错误/操作条件不满足/未通过认证"),
    EXECUTION_ERROR(0x00CF, "0xCF,执行失败"),
    COMPARISON_ERROR(0x00E1, "0xE1,比较错误(验签未通过)"),
    CHANNEL_INSTRUCTION_NOT_SUPPORT(0x00E2, "0xE2,通道指令不支持"),
    CHANNEL_SUB_INSTRUCTION_NOT_SUPPORT(0x00E3, "0xE3,通道子指令不支持"),
    NOT_SUPPORT_MODULE(0x00E4, "0xE4,DataType不支持/不支持密文/不支持该模块"),
    READ_CARD_ERROR(0x00E5, "0xE5,无法读取卡片/PICC复位失败"),
    READ_ESAM_ERROR(0x00E6, "0xE6,无法读取ESAM/ESAM复位失败"),
    CHANNEL_INSTRUCTION_EXECUTION_ERROR(0x00E7, "0xE7,通道指令执行失败"),
    CHANNEL_SUB_INSTRUCTION_EXECUTION_ERROR(0x00E8, "0xE8,通道子指令执行失败"),
    COS_LEN_OVERSTEP(0x00E9, "0xE9,COS指令长度过大(超过384)"),
    CMD_LEN_OVERSTEP(0x00EA, "0xEA,指令长度不匹配，小于指令数据长度"),
    CMD_LEN_SMALLER(0x00EB, "0xEB,指令长度不匹配，大于指令数据长度"),
    VERIFY_ERROR(0x00EC, "0xEC,验证错误"),
    RECV_DIGIT_ERROR(0x00F0, "0xF0,收到的位数错误"),
    RECV_BYTE_ERROR(0x00F5, "0xF5,收到的字节错误"),
    BCC_ERROR(0x00F6, "0xF6,BCC错误"),
    CRC_ERROR(0x00F7, "0xF7,CRC错误"),
    RECEIVE_FIFO_OVERFLOW_ERROR(0x00F8, "0xF8,接收数据FIFO溢出错误"),
    RESPONSE_FIFO_OVERFLOW_ERROR(0x00F9, "0xF9,应答数据FIFO溢出错误"),
    PARITY_CHECK_ERROR(0x00FA, "0xFA,奇偶校验错误"),
    BIT_CONFLICT_ERROR(0x00FB, "0xFB,位冲突错误"),
    NO_RESPONSE_ERROR(0x00FC, "0xFC,无应答错误"),
    ACCESS_TIMEOUT(0x00FD, "0xFD,访问超时"),
    DATA_LEN_ERROR(0x00FF, "0xFF,数据长度错误"),
    /**
     * COS_RSP_SW_ERROR is declared with the card codes, but its value 0x2000 sits just below the
     * upgrade range rather than in the one-byte range.
     */
    COS_RSP_SW_ERROR(0x2000, "0x2000,COS回应包状态错误");

    /**
     * These fields are public and read directly by Result(ResultCode). fromCode matches on literal
     * values, not on these fields.
     */
    public int code;
    public String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }


    /**
     * Maps a raw code to its constant through an explicit switch instead of scanning values(). A
     * new constant therefore needs a matching case here, or fromCode returns ERROR for it.
     * Example: fromCode(0x100B) returns DATA_BCC_VERIFY_ERROR, while fromCode(0x1010) has no case,
     * falls to default and returns ERROR.
     */
    public static ResultCode fromCode(int value) {
        // Logs every lookup before the switch, including values that end up unmatched. The level 4
        // and the empty tag are passed to AppLog unchanged.
        AppLog.log(4, "", "value：" + value);
        switch (value) {
            case 0:
                return SUCCESS;
            case 0x0001:
                return ADAPTER_INVALID;
            case 0x0002:
                return CONNECT_GATT_ERROR;
            case 0x0003:
                return DISCOVER_SERVICES_ERROR;
            case 0x0004:
                return NOT_FIND_SERVICE;
            case 0x0005:
                return NOT_FIND_WRITE_CHARACTERISTIC;
            case 0x0006:
                return NOT_FIND_READ_CHARACTERISTIC;
            case 0x0007:
                return WRITE_DESCRIPTOR_ERROR;
            case 0x0008:
                return START_DESCRIPTOR_NOTIFY_ERROR;
            case 0x0009:
                return CONNECT_TIMEOUT;
            case 0x000A:
                return DISCONNECT_TIMEOUT;
            case 0x000B:
                return GATT_IS_NULL;
            case 0x1001:
                return DATA_PARAM_INVALID;
            case 0x1002:
                return SEND_DATA_BUSY;
            case 0x1003:
                return SEND_DATA_INVALID;
            case 0x1004:
                return BLE_NOT_CONNECTED;
            case 0x1005:
                return WRITE_DATA_ERROR;
            case 0x1006:
                return RECV_ACK_TIMEOUT;
            case 0x1007:
                return RECV_DATA_IMPERFECT;
            case 0x1008:
                return RECV_DATA_TIMEOUT;
            case 0x1009:
                return HEAD_FRAME_ERROR;
            case 0x100A:
                return RECV_DATA_LEN_ERROR;
            case 0x100B:
                return DATA_BCC_VERIFY_ERROR;
            case 0x100C:
                return RECV_CMD_TYPE_ERROR;
            case 0x100D:
                return TLV_DATA_PARSE_ERROR;
            case 0x100E:
                return RECV_DATA_INVALID_ERROR;
            case 0x100F:
                return SUBPACKAGE_DATA_INCOMPLETE_ERROR;
            // The one-byte card codes start here. The labels mix styles such as 0x0080 and 0x83,
            // but these are the same int values as the declared codes, so both forms match.
            case 0x0080:
                return COS_EXECUTION_TIMEOUT;
            case 0x83:
                return COS_NOT_SUPPORT_PROTOCOL;
            case 0x84:
                return COS_CACHE_OVERFLOW;
            case 0x8A:
                return TLV_TAG_CMD_ERROR;
            case 0x8B:
                return TLV_LEN_PARSE_ERROR;
            case 0x8C:
                return TLV_LEN_OVERSTEP;
            case 0x8D:
                return TLV_LEN_SMALLER;
            case 0x8E:
                return TPDU_TAG_DISCONTINUOUS;
            case 0x0091:
                return COMMUNICATION_SEQUENTIAL_ERROR;
            case 0x0093:
                return DATA_SUBCONTRACT_ERROR;
            case 0x00A0:
                return CARD_TYPE_ERROR;
            case 0x00A1:
                return OTHER_ERROR;
            case 0x00CF:
                return EXECUTION_ERROR;
            case 0x00E1:
                return COMPARISON_ERROR;
            case 0x00E2:
                return CHANNEL_INSTRUCTION_NOT_SUPPORT;
            case 0x00E3:
                return CHANNEL_SUB_INSTRUCTION_NOT_SUPPORT;
            case 0x00E4:
                return NOT_SUPPORT_MODULE;
            case 0x00E5:
                return READ_CARD_ERROR;
            case 0x00E6:
                return READ_ESAM_ERROR;
            case 0x00E7:
                return CHANNEL_INSTRUCTION_EXECUTION_ERROR;
            case 0x00E8:
                return CHANNEL_SUB_INSTRUCTION_EXECUTION_ERROR;
            case 0x00E9:
                return COS_LEN_OVERSTEP;
            case 0x00EA:
                return CMD_LEN_OVERSTEP;
            case 0x00EB:
                return CMD_LEN_SMALLER;
            case 0x00EC:
                return VERIFY_ERROR;
            case 0x00F0:
                return RECV_DIGIT_ERROR;
            case 0x00F5:
                return RECV_BYTE_ERROR;
            case 0x00F6:
                return BCC_ERROR;
            case 0x00F7:
                return CRC_ERROR;
            case 0x00F8:
                return RECEIVE_FIFO_OVERFLOW_ERROR;
            case 0x00F9:
                return RESPONSE_FIFO_OVERFLOW_ERROR;
            case 0x00FA:
                return PARITY_CHECK_ERROR;
            case 0x00FB:
                return BIT_CONFLICT_ERROR;
            case 0x00FC:
                return NO_RESPONSE_ERROR;
            case 0x00FD:
                return ACCESS_TIMEOUT;
            case 0x00FF:
                return DATA_LEN_ERROR;
            // 0x2000 is matched here next to the upgrade codes, by its numeric value, even though
            // the enum declares it last among the card codes.
            case 0x2000:
                return COS_RSP_SW_ERROR;
            case 0x2001:
                return UPDATE_ENCRYPT_AUTH_ERROR;
            case 0x2002:
                return UPDATE_TARGET_MISMATCH;
            case 0x2003:
                return UPDATE_FILE_TOO_LARGE;
            case 0x2004:
                return UPDATE_FILE_TOO_SMALL;
            case 0x2005:
                return UPDATE_CHECK_ERROR;
            case 0x2006:
                return UPDATE_SUBPACKAGE_ERROR;
            case 0x2007:
                return UPDATE_UNABLE_UPGRADE_ERROR;
            case 0x2008:
                return UPDATE_OTHER_ERROR;
            case 0x2009:
                return UPDATE_ERROR;
            // Any code without a case returns ERROR, including negative values and values above
            // 0x2009. Its code is -1, so the caller cannot recover the original value from the
            // returned constant.
            default:
                return ERROR;
        }
    }
}
