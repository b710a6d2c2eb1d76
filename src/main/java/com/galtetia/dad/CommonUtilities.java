package com.galtetia.dad;

/**
 * Helper class used by GCM application.
 */
public class CommonUtilities 
{


    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; //give your google project number 

}
