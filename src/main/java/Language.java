public final class Language
{
    /* 0 English, 1 Spanish, 2 Brazilian Portuguese, 3 Bengali, 4 Arabic */
    public static byte current = 0;
    public static byte last = 4;
}
