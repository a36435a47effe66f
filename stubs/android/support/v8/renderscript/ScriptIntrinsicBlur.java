// Stand-in for the RenderScript support library: blurs pixels in plain Java (a box blur, horizontal then vertical).
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float mRadius = 5f;
    private Allocation mInput;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * @param radius pixels each side of a pixel that are averaged into it
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    /**
     * Blurs the input into output (same size).
     */
    public void forEach(Allocation output) {
        int width = mInput.getType().mWidth;
        int height = mInput.getType().mHeight;
        int radius = Math.round(mRadius);
        int[] rows = new int[mInput.mPixels.length];
        boxBlur(mInput.mPixels, rows, width, height, 1, width, radius);
        boxBlur(rows, output.mPixels, height, width, width, 1, radius);
    }

    /**
     * Averages each pixel with the radius pixels on each side along one direction, per channel;
     * pixels past the edge count as the edge pixel. step: distance between neighbours on a line;
     * lineStep: distance between the starts of two lines.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = src[start + clamp(i, length) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xFF;
                g += (pixel >> 8) & 0xFF;
                b += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
