// Stand-in for the ShareSDK one-key share page: hands title, text and link to Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String mTitle;
    private String mText;
    private String mUrl;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The image is not shared: only text goes through the chooser.
     */
    public void setImageUrl(String imageUrl) {
    }

    public void show(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mText + " " + mUrl);
        context.startActivity(Intent.createChooser(sendIntent, mTitle));
    }
}
