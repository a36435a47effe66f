// Stand-in for the RenderScript support library: the pixel format (only 8-bit RGBA is used).
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
