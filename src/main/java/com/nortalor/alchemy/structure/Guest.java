package com.nortalor.alchemy.structure;

/**
 * Guest account sent as "g_info" when a guest is created.
 */
public class Guest {
    private int id;
    private String serialNumber;
    private String name;
    private String avatar;

    /**
     * The fields are only set here and have no getters.
     */
    public Guest(int id, String serialNumber, String name, String avatar) {
        this.id = id;
        this.serialNumber = serialNumber;
        this.name = name;
        this.avatar = avatar;
    }
}
