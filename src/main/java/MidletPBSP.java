/*
 * MIDlet entry point. The constructor records the running instance so the static quitApp can end
 * it. startApp builds the canvas and starts its thread only on the first start, and on every start
 * makes the canvas the current display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MidletPBSP extends MIDlet
{
    private static MidletPBSP instance;
    private GameCanvas canvas;

    public MidletPBSP()
    {
        instance = this;
    }

    public final void startApp()
    {
        if (canvas == null)
        {
            canvas = new GameCanvas();
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }

    public static void quitApp()
    {
        instance.notifyDestroyed();
    }
}
