/*
 * Shared static holder for the largest bitmap width and height. Both stay 0 until a
 * max-texture-size view draws on a hardware canvas.
 */
package com.fenvirix.RecettesdeHaricots;

/**
 * The largest bitmap a hardware canvas takes, as MaxTextureSizeView and
 * MaxTextureSizeLinearLayout read it on their first draw.
 */
public class MaxTextureSize {

	public static int width;

	public static int height;

}
