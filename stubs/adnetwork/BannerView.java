// Stand-in for the ad network's banner view, an outside ad service that is not rebuilt here:
// it only shows a plain "Ad" placeholder with the ad unit id.
package adnetwork;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    public BannerView(Context context, String adUnitId) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("Ad " + adUnitId);
    }

}
