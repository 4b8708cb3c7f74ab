package android.support.v4.g;

import android.view.View;

/**
 * Stand-in for the support library's view animator listener: start, end and cancel.
 */
public interface u {
    void a(View view);

    void b(View view);

    void c(View view);
}
