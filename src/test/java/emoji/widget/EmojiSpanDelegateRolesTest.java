/*
 * Tests four uses of EmojiSpanDelegate, each built with a different constructor: ending an action
 * mode, passing font-load results to a callback on the main looper, registering primitive
 * constructors and wrappers, and setting card padding. The told list collects callbacks in order,
 * so one assertion checks both what was reported and in what sequence.
 */
package emoji.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import actionmode.ActionModeCallback;
import actionmode.SupportActionMode;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.cardview.widget.CardView;
import appcompat.ActivityDelegate;
import appcompat.SupportCallback;
import compat.ResultCallback;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import loading.LoadResult;
import loading.TaskExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import registry.PrimitiveConstructor;
import registry.PrimitiveRegistry;
import wrappers.PrimitiveWrapper;

@RunWith(RobolectricTestRunner.class)
public class EmojiSpanDelegateRolesTest {
  private final List<Object> told = new ArrayList<>();

  @Test
  public void actionMode() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ActivityDelegate d = new ActivityDelegate();
    d.subDecor = activity.findViewById(android.R.id.content);
    d.actionModeView = new View(activity);
    d.subDecor.addView(d.actionModeView);
    SupportActionMode mode = d.actionMode = new SupportActionMode();
    // Both callbacks append to told, so the expected list fixes the order: first the wrapped
    // callback's method name, then the mode passed to the SupportCallback.
    d.callback = (SupportCallback) told::add;
    ActionModeCallback cb = (ActionModeCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {ActionModeCallback.class}, (p, m, a) -> {
          told.add(m.getName());
          return null;
        });
    new EmojiSpanDelegate(d, cb).onDestroyActionMode(mode);
    assertEquals(List.of("onDestroyActionMode", mode), told);
    assertNull(d.actionMode);
    // The fade-out runs on the main looper. After a simulated second the view is transparent and
    // gone, and the animation reference is cleared.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(0, d.actionModeView.getAlpha(), 0);
    assertEquals(View.GONE, d.actionModeView.getVisibility());
    assertNull(d.fadeAnimation);
  }

  @Test
  public void fontResult() {
    ResultCallback cb = new ResultCallback() {
      @Override public void onTypefaceRetrieved(Typeface typeface) { told.add(typeface); }
      @Override public void onTypefaceRequestFailed(int reason) { told.add(reason); }
    };
    EmojiSpanDelegate d = new EmojiSpanDelegate(cb, new TaskExecutor(new Handler(Looper.getMainLooper())));
    LoadResult r = new LoadResult();
    r.value = Typeface.SERIF;
    d.onTypefaceResult(r);
    // The same result object is switched to a failure status after the first call, yet the first
    // delivery is still the typeface. So the outcome must be fixed when onTypefaceResult is
    // called, not when the posted task runs.
    r.status = -3;
    d.onTypefaceResult(r);
    // Nothing is delivered synchronously; both results wait on the main looper until it idles.
    assertTrue(told.isEmpty());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(Typeface.SERIF, -3), told);
  }

  @Test
  public void registry() throws Exception {
    PrimitiveRegistry reg = new PrimitiveRegistry();
    EmojiSpanDelegate d = new EmojiSpanDelegate(reg);
    PrimitiveConstructor c = new PrimitiveConstructor(String.class);
    d.registerPrimitiveConstructor(c);
    // Registering the same instance again is accepted, but a different instance for the same class
    // is rejected.
    d.registerPrimitiveConstructor(c);
    assertThrows(GeneralSecurityException.class,
        () -> d.registerPrimitiveConstructor(new PrimitiveConstructor(String.class)));
    PrimitiveWrapper w = () -> String.class;
    d.registerPrimitiveWrapper(w);
    d.registerPrimitiveWrapper(w);
    assertThrows(GeneralSecurityException.class, () -> d.registerPrimitiveWrapper(() -> String.class));
    assertThrows(NullPointerException.class, () -> d.registerPrimitiveWrapper(null));
    // The registry passed to the constructor still has empty lists after all these calls.
    assertTrue(reg.constructors.isEmpty() && reg.wrappers.isEmpty());
  }

  @Test
  public void cardPadding() {
    CardView card = new CardView(RuntimeEnvironment.getApplication());
    card.contentPadding.set(1, 2, 3, 4);
    new EmojiSpanDelegate(card).setCardPadding(8, 8, 8, 8);
    assertEquals(8, card.shadowBounds.bottom);
    // A left padding of 9 matches the new padding of 8 plus the earlier left content padding of 1
    // from set(left, top, right, bottom).
    assertEquals(9, card.getPaddingLeft());
  }
}
