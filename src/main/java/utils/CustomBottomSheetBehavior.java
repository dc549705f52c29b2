package utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The BottomSheetBehavior the filter and detail sheets name in app:layout_behavior
 * ("utils.CustomBottomSheetBehavior"); from(View) returns it typed.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehavior() {
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view's layout_behavior must be this class, or the cast throws.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
        return (CustomBottomSheetBehavior<V>) BottomSheetBehavior.from(view);
    }
}
