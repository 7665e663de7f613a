/*
 * Enumerates a call member's states, each tied to the integer the backend uses, and converts in
 * both directions.
 */
package com.elrelix.calls_implementation.models;

public enum  CallMembersState {
    Connecting(0), Connected(1), Busy(2), Declined(3), Offline(4), LeftCall(5), NotAnswering(6);

    private int typeInBackend;

    CallMembersState(int typeInBackend) {
        this.typeInBackend = typeInBackend;
    }

    public int canonicalForm() {
        return typeInBackend;
    }

    /**
     * @return default value {@link CallMembersState#Connecting}
     */
    public static CallMembersState fromCanonicalForm(int state) {
        // Scans the seven constants in declared order; codes are unique, so 5 gives LeftCall,
        // while -1 matches none and falls through.
        for (CallMembersState type : values()) {
            if (type.canonicalForm() == state)
                return type;
        }
        return Connecting;
    }
}
