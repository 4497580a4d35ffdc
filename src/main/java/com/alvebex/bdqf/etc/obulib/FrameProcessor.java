package com.alvebex.bdqf.etc.obulib;

public abstract class FrameProcessor {
    /**
     * 下位机控制命令
     * @param cmd_code 命令代码
     * @param cmd_args 命令参数
     * @param packet 响应数据包
     */
    public int process(byte cmd_code, byte[] cmd_args, Packet.ParsedPacket packet) {
        // Always passes 0xA3 as stx_code and all of cmd_args. A null cmd_args throws before handle
        // runs.
        return handle((byte) 0xA3, cmd_code, cmd_args, 0, cmd_args.length, packet);
    }

    /**
     * 处理帧, 得到响应的result
     */
    public abstract int handle(byte stx_code, byte cmd_code, byte[] buf, int off, int len, Packet.ParsedPacket result);

    /**
     * 回调
     */
    public Callback2 callback = null;
    public interface Callback2 {}

}
