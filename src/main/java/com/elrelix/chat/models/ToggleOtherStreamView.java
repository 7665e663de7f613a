package com.elrelix.chat.models;

import java.util.UUID;

public class ToggleOtherStreamView {
    /**
     * TypeOfStream is a plain int; nothing here checks its range.
     */
    public int TypeOfStream;
    public boolean TurnOn; // turn on or off
    public UUID GroupId;
    public UUID SenderId;
}
