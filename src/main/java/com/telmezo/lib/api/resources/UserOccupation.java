/*
 * Maps numeric occupation codes to constants; valueOf checks each constant for a matching code and
 * returns OTHER for a null or unknown code, such as 2.
 */
package com.telmezo.lib.api.resources;

/**
 * Enum the occupations of a Telmezo's user.
 * 
 */
public enum UserOccupation {

    ARTIST(1),
    DJ(3),
    PODCASTER(4),
    LABEL(5),
    RADIO(6),
    /**
     * OTHER has a null code, so getId returns null for it.
     */
    OTHER(null);
    
    private final Integer _id;
    
    private UserOccupation (Integer id) {
        _id = id;
    }
    
    public Integer getId() {
        return _id;
    }
    
    public static UserOccupation valueOf(Integer id) {
        if (id != null) {
            for (UserOccupation occupation : UserOccupation.values()) {
                if (id.equals(occupation.getId())) {
                    return occupation;
                }
            }
        }
        
        // If not found
        return OTHER;
    }
}
