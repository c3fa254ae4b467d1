/*
 * Names the spots on a screen where an ad may go; CONTENT is the only one.
 */
package com.fenvirix.RecettesdeHaricots;

public class AdPlacement {

    /**
     * Where on the screen an ad goes.
     */
    public enum Position {
        CONTENT
    }

}
