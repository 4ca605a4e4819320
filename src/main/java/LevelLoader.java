public final class LevelLoader
{
    /* state of the map screen shown before each stage */
    public static boolean textReady, markerHidden;
    public static int scrollX, stepWidth, markerX;
    public static String worldName, stageName, areaName;
}
