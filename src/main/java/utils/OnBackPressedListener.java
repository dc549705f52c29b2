package utils;

/**
 * Implemented by screens that use the back press themselves (closing a sheet) before the host
 * handles it.
 */
public interface OnBackPressedListener {

    /**
     * Returns 0 when the screen used the press, -1 when it did not.
     */
    int onBackPressed();
}
