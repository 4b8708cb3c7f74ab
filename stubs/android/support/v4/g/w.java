package android.support.v4.g;

import android.view.View;

/**
 * Stand-in for the support library's view animator update listener.
 */
public interface w {
    void a(View view);
}
