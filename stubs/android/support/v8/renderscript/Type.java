// Stand-in for the RenderScript support library: the size of an Allocation.
package android.support.v8.renderscript;

public class Type {

    final int mWidth;
    final int mHeight;

    Type(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getX() {
        return mWidth;
    }

    public int getY() {
        return mHeight;
    }
}
