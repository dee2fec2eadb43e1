package com.nortalor.alchemy.structure;

/**
 * Player account sent as "p_info" when a player is created: the Facebook user's basic
 * information (the Graph fields of GetUserBasicInformation), read into it with Gson.
 */
public class Player {
    /**
     * Gson maps by field name, so these names must stay equal to the Graph fields.
     */
    private String id;
    private String email;
    private String name;
    private String first_name;
    private String last_name;
    private String gender;
}
