// Stand-in for the ShapeImageView widget: a small replacement written for this project from its callers.
package am.widget.shapeimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView (the callers only load images into it).
 */
public class ShapeImageView extends ImageView {

    public ShapeImageView(Context context) {
        super(context);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
