package android.support.v4.g;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * Chainable wrapper around a View's animator. The view is held weakly, so every method does
 * nothing, or returns 0, once the view has been collected.
 */
public final class t
{
    // layer type to restore when the animation ends, -1 if none
    int c;
    // run once when the animation starts
    Runnable a;
    // run once when the animation ends
    Runnable b;
    private WeakReference<View> d;

    t(View paramView)
    {
        this.c = -1;
        this.a = null;
        this.b = null;
        this.d = new WeakReference<>(paramView);
    }

    /**
     * Passes the animator's cancel, end and start events on to u's c, b and a. A null listener
     * clears any listener set earlier.
     */
    private void a(final View paramView, final u paramViewAnimatorListener)
    {
        if (paramViewAnimatorListener != null)
        {
            paramView.animate().setListener(new AnimatorListenerAdapter()
            {
                public void onAnimationCancel(Animator paramAnonymousAnimator)
                {
                    paramViewAnimatorListener.c(paramView);
                }

                public void onAnimationEnd(Animator paramAnonymousAnimator)
                {
                    paramViewAnimatorListener.b(paramView);
                }

                public void onAnimationStart(Animator paramAnonymousAnimator)
                {
                    paramViewAnimatorListener.a(paramView);
                }
            });
            return;
        }
        paramView.animate().setListener(null);
    }

    public t a(float paramFloat)
    {
        View view = this.d.get();
        if (view != null)
            view.animate().alpha(paramFloat);
        return this;
    }

    public void b()
    {
        View view = this.d.get();
        if (view != null)
            view.animate().cancel();
    }

    /**
     * Returns 0 when the view is gone, not the animator's default duration.
     */
    public long a()
    {
        View view = this.d.get();
        if (view != null)
            return view.animate().getDuration();
        return 0L;
    }

    public t a(long paramLong)
    {
        View view = this.d.get();
        if (view != null)
            view.animate().setDuration(paramLong);
        return this;
    }

    public t a(Interpolator paramInterpolator)
    {
        View view = this.d.get();
        if (view != null)
            view.animate().setInterpolator(paramInterpolator);
        return this;
    }

    /**
     * Below SDK 16 the animator events go to an a_2. It restores the layer type and runs the start
     * and end runnables before passing each event on to the caller's listener. On SDK 16 and later
     * a null listener clears the current one.
     */
    public t a(u paramViewAnimatorListener)
    {
        View view = this.d.get();
        if (view != null)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                // the caller's listener is kept on the view and reached through a_2
                view.setTag(2113929216, paramViewAnimatorListener);
                paramViewAnimatorListener = new a_2(this);
            }
            a(view, paramViewAnimatorListener);
        }
        return this;
    }

    public t b(long paramLong)
    {
        View view = this.d.get();
        if (view != null)
            view.animate().setStartDelay(paramLong);
        return this;
    }

    /**
     * Only takes effect on SDK 19 and later; below that the update listener is left unchanged. A
     * null w clears it.
     */
    public t a(final w paramViewUpdateListener)
    {
        ValueAnimator.AnimatorUpdateListener local1 = null;
        final View view = this.d.get();
        if ((view != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
        {
            if (paramViewUpdateListener != null)
                local1 = new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator)
                    {
                        paramViewUpdateListener.a(view);
                    }
                };
            view.animate().setUpdateListener(local1);
        }
        return this;
    }

    public void c()
    {
        View view = this.d.get();
        if (view != null)
            view.animate().start();
    }

    public t b(float paramFloat)
    {
        View view = this.d.get();
        if (view != null)
            view.animate().translationY(paramFloat);
        return this;
    }

    /**
     * Stands in for the caller's listener below SDK 16. It reads that listener from the view tag
     * on every event, so a tag replaced later is the one called.
     */
    static class a_2
    implements u
    {
        // set once the end callbacks have run
        boolean b;
        t a;

        a_2(t paramOwner)
        {
            this.a = paramOwner;
        }

        public void c(View paramView)
        {
            // instanceof also rejects a missing tag, so an unset listener is skipped.
            Object localObject = paramView.getTag(2113929216);
            u listener = null;
            if (localObject instanceof u)
                listener = (u) localObject;
            if (listener != null)
                listener.c(paramView);
        }

        /**
         * Restores the saved layer type and resets c to -1, so a second end cannot restore it
         * again.
         */
        public void b(View paramView)
        {
            if (this.a.c > -1)
            {
                paramView.setLayerType(this.a.c, null);
                this.a.c = -1;
            }
            // Below SDK 16 the flag lets the end work run once per start. From SDK 16 on it runs
            // on every end.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) || (!this.b))
            {
                if (this.a.b != null)
                {
                    Runnable localRunnable = this.a.b;
                    // The runnable is cleared before it runs, so it fires once even if it starts
                    // another animation.
                    this.a.b = null;
                    localRunnable.run();
                }
                Object localObject = paramView.getTag(2113929216);
                u listener = null;
                if (localObject instanceof u)
                    listener = (u) localObject;
                if (listener != null)
                    listener.b(paramView);
                this.b = true;
            }
        }

        public void a(View paramView)
        {
            // Rearms the once-per-start end handling.
            this.b = false;
            // Switches to View.LAYER_TYPE_HARDWARE (2) for the run, but only when b() has a saved
            // type to restore afterwards.
            if (this.a.c > -1)
                paramView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (this.a.a != null)
            {
                Runnable localRunnable = this.a.a;
                this.a.a = null;
                localRunnable.run();
            }
            Object localObject = paramView.getTag(2113929216);
            u listener = null;
            if (localObject instanceof u)
                listener = (u) localObject;
            if (listener != null)
                listener.a(paramView);
        }
    }
}
