/*
 * Splits semicolon-separated command text into a list and builds read-binary command strings; a
 * shared static instance is created when the class loads.
 */
package app.command;

import app.ble.TextBuilder;
import hexutil.HexUtils;

import java.util.ArrayList;

public class CmdBuilder {
    public static CmdBuilder instance = new CmdBuilder();

    public CmdBuilder() {
    }

    /**
     * Null input throws from equals, and empty input returns null. Text without ';' becomes a
     * one-item list. Otherwise split drops trailing empty pieces, so "A;B;" gives [A, B] and ";"
     * gives an empty list.
     */
    public ArrayList<String> splitCommands(String byteData) {
        if (!byteData.equals("")) {
            ArrayList<String> commandList = new ArrayList<>();
            int i;
            if (byteData.contains(";")) {
                String[] cmdList = byteData.split(";");

                for(i = 0; i < cmdList.length; ++i) {
                    commandList.add(cmdList[i]);
                }
            } else {
                commandList.add(byteData);
            }

            return commandList;
        } else {
            return null;
        }
    }

    public String getReadBinaryCmd(int offset) {
        // Offset 0 has a fixed command string. Other offsets are added to the same prefix as one
        // hex byte.
        return (offset == 0) ? "00B081002B" : TextBuilder.create("00B08100").append(HexUtils.toHexWithWidth(offset, 1)).toString();
    }
}
