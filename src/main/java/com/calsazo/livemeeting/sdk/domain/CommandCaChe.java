/*
 * Holds a list of whiteboard protobuf commands plus three public integer fields. The add, clear
 * and get methods all lock on the class object, so every instance shares one lock.
 */
package com.calsazo.livemeeting.sdk.domain;

import com.wbkit.proto.WbProto3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandCaChe {
    private List<WbProto3.WLNewCommand> commands = Collections.synchronizedList(new ArrayList<WbProto3.WLNewCommand>());
    public int seq = -1;
    public int screenId = 0;
    public int roleType = 1;


    public void clearCmds() {
        synchronized (CommandCaChe.class) {
            commands.clear();
        }
    }

    /**
     * Returns the live list, not a copy, so later adds and clears show through to whoever holds
     * it.
     */
    public List<WbProto3.WLNewCommand> getCommands() {
        synchronized (CommandCaChe.class) {
            return commands;
        }
    }

    public void addCommand(WbProto3.WLNewCommand c) {
        synchronized (CommandCaChe.class) {
            commands.add(c);
        }
    }
}
