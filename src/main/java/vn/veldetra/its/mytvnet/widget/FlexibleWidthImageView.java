/*
 * Image view that takes the height it is offered and derives its width from the drawable's aspect
 * ratio, keeping the image's proportions at any height.
 */
package vn.veldetra.its.mytvnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlexibleWidthImageView extends ImageView {

    public FlexibleWidthImageView(Context context) {
        super(context);
    }

    public FlexibleWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexibleWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without a drawable the view measures zero wide.
        int width = 0;
        if(getDrawable() != null) {
            // Example: a 200x100 drawable at height 300 gives 200*300/100 = 600; multiplying first
            // keeps integer division from cutting the ratio.
            width = getDrawable().getIntrinsicWidth() * height / getDrawable().getIntrinsicHeight();
        }
        setMeasuredDimension(width, height);
    }
}
