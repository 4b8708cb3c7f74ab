package android.support.v4.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimatorTest {
    final StringBuilder events = new StringBuilder();
    final u listener = new u() {
        @Override
        public void a(View view) {
            events.append("start ");
        }

        @Override
        public void b(View view) {
            events.append("end ");
        }

        @Override
        public void c(View view) {
            events.append("cancel ");
        }
    };

    // the chained settings run the animation and reach the listeners
    @Test
    public void animatesAndReportsToListeners() {
        View view = new View(RuntimeEnvironment.getApplication());
        t animator = new t(view).a(0.5f).b(40f).a(200L).b(10L).a(new LinearInterpolator()).a(listener)
                .a(new w() {
                    @Override
                    public void a(View updated) {
                        events.append("update ");
                    }
                });
        assertEquals(200L, animator.a());
        animator.c();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, view.getAlpha(), 0f);
        assertEquals(40f, view.getTranslationY(), 0f);
        assertTrue(events.toString(), events.toString().startsWith("start update ") && events.toString().endsWith("update end "));

        events.setLength(0);
        animator.a(1f).c();
        animator.b();
        assertTrue(events.toString(), events.toString().contains("cancel end "));
    }

    // the a_2 relay restores the layer type and runs the start and end work once before the listener
    @Test
    public void relayRunsOwnerWorkThenTheTaggedListener() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag(2113929216, listener);
        t owner = new t(view);
        owner.c = View.LAYER_TYPE_SOFTWARE;
        owner.a = () -> events.append("run-start ");
        owner.b = () -> events.append("run-end ");
        t.a_2 relay = new t.a_2(owner);
        relay.a(view);
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
        relay.b(view);
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
        relay.b(view);
        relay.c(view);
        assertEquals("run-start start run-end end end cancel ", events.toString());
    }
}
