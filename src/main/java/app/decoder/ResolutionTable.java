/*
 * Sixteen width-height pairs in pixels, from 160x120 at index 0 to 432x240 at index 15. The array
 * is public and writable, so any change is seen by every reader.
 */
package app.decoder;

public final class ResolutionTable {
	public static int[][] resolutions = { new int[] { 160, 120 }, new int[] { 176, 144 }, new int[] { 320, 240 },
			new int[] { 352, 288 }, new int[] { 640, 480 }, new int[] { 720, 288 }, new int[] { 720, 576 },
			new int[] { 704, 576 }, new int[] { 704, 288 }, new int[] { 352, 576 }, new int[] { 800, 600 },
			new int[] { 1024, 768 }, new int[] { 1280, 720 }, new int[] { 1600, 1200 }, new int[] { 1920, 1080 },
			new int[] { 432, 240 } };
}
