/*
 * A public static field that is not final, so any code can reassign the folder name.
 */
package com.norvozo.pipcamera.util;

public class Glob {
    /**
     * Folder under external storage that saved pictures go to.
     */
    public static String Edit_Folder_name = "PIP Camera";
}
