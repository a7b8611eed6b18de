/*
 * Keeps batches of command builders in arrival order, each wrapped with the list size at the
 * moment it was added. The socket appends a batch, sends the newest through getLast, and removes
 * each batch when its ack arrives.
 */
package com.calsazo.livemeeting.sdk.domain;

import com.wbkit.proto.WbProto3;

import java.util.ArrayList;

import org.norletia.common.util.util.ALog;

/**
 * 白板发送缓冲队列，保存已发送但尚未确认的白板指令批次
 */

public class WhiteboardSendCache {
    private static final String TAG = "WhiteboardSendCache";
    private ArrayList<WhiteboardCommand> commands = new ArrayList<WhiteboardCommand>();

    public void add(
            ArrayList<WbProto3.WLNewCommand.Builder> cmd) {
        // mIndex records the position at insertion only and is not updated when earlier batches
        // are removed. For example, after batches 0 and 1 are added and 0 is removed, batch 1 sits
        // at position 0 but still holds index 1.
        WhiteboardCommand command = new WhiteboardCommand(cmd, commands.size());
        commands.add(command);
    }

    /**
     * WhiteboardCommand does not override equals, so this removes the exact object handed out and
     * does nothing if it is already gone.
     */
    public void remove(WhiteboardCommand cmd) {
        commands.remove(cmd);
    }

    public void remove(int index) {
        commands.remove(index);
        ALog.e(TAG, "remove size= " + commands.size());
    }

    public int size() {
        return commands.size();
    }

    public void clear() {
        commands.clear();
    }

    /**
     * Returns the live list, so removals made by acks change it while a caller holds it.
     */
    public ArrayList<WhiteboardCommand> getCommands() {
        return commands;
    }

    /**
     * Returns null when empty, which sendWhiteboardCacheWithSocket treats as nothing to send.
     */
    public WhiteboardCommand getLast() {
        if (commands.size() >= 1) {
            return commands.get(commands.size() - 1);
        }
        return null;
    }

    public class WhiteboardCommand {
        public ArrayList<WbProto3.WLNewCommand.Builder> mCmd;
        public int mIndex = -1;

        public WhiteboardCommand(
                ArrayList<WbProto3.WLNewCommand.Builder> cmd, int index) {
            mCmd = cmd;
            mIndex = index;
        }
    }
}
