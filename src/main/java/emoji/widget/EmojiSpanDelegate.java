/*
 * Serves several unrelated roles, each set up by a different constructor, with delegate and helper
 * holding different objects per role. The roles are: an emoji process callback that puts
 * EmojiSpans on text, and an action mode callback that forwards to a wrapped callback and tears
 * down ActivityDelegate state. There is also a typeface result dispatcher, and a primitive
 * registry kept in two HashMaps. The last two are an EditText setup that installs a watcher and a
 * shared editable factory, and a CardView padding setter. Each method casts delegate or helper to
 * its own role's type, so a method may only be called on an instance built for that role.
 */
package emoji.widget;

import actionmode.ActionModeCallback;
import actionmode.SupportActionMode;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.EmojiProcessCallback;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable;

import appcompat.ActivityDelegate;
import appcompat.DelegateListener;
import appcompat.SupportCallback;

import compat.InsetsHelper;
import compat.PropertyAnimator;
import compat.ResultCallback;
import compat.ViewUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import loading.LoadResult;
import loading.TaskExecutor;

import menu.ActionMenu;

import primitives.Primitive;

import registry.PrimitiveConstructor;
import registry.PrimitiveConstructorIndex;
import registry.PrimitiveRegistry;

import runnables.ResultRunnable;

import tasks.FailureRunnable;

import wrappers.PrimitiveWrapper;

public final class EmojiSpanDelegate implements
        EmojiProcessCallback, ActionModeCallback {
    /**
     * Per role: the spannable being built, a wrapped ActionModeCallback, a ResultCallback, the
     * constructor map or the EditText; null after the CardView constructor. It is not final
     * because handleEmoji creates it lazily.
     */
    public Object delegate;
    /**
     * Per role: the ActivityDelegate, TaskExecutor, wrapper map, EmojiTextWatcher or CardView.
     */
    public final Object helper;

    /**
     * Stores the pair as given; the methods called later decide how each value is cast.
     */
    public EmojiSpanDelegate(Object delegate, Object helper) {
        this.delegate = delegate;
        this.helper = helper;
    }

    @Override
    public boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata) {
        // flagged emoji keep their text and get no span
        if ((metadata.flags & 4) > 0) {
            return true;
        }
        // The spannable is created only when the first emoji gets a span. A Spannable input goes
        // to the wrapper directly; any other text is first copied into a SpannableString.
        if (((UnprecomputeTextOnModificationSpannable) this.delegate) == null) {
            this.delegate = new UnprecomputeTextOnModificationSpannable(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }
        // Text inserted at either edge of [start, end) does not join the span.
        EmojiSpan span = new EmojiSpan(metadata);
        ((UnprecomputeTextOnModificationSpannable) this.delegate).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    @Override
    public boolean onActionItemClicked(SupportActionMode mode, MenuItem menuItem) {
        return ((ActionModeCallback) this.delegate).onActionItemClicked(mode, menuItem);
    }

    @Override
    public boolean onCreateActionMode(SupportActionMode mode, ActionMenu menu) {
        // Requests an insets pass on the sub-decor, then returns whatever the wrapped callback
        // answers.
        ViewGroup subDecor = ((ActivityDelegate) this.helper).subDecor;
        InsetsHelper.requestApplyInsets(subDecor);
        return ((ActionModeCallback) this.delegate).onCreateActionMode(mode, menu);
    }

    @Override
    public Object getResult() {
        // Stays null if handleEmoji began with a null delegate and gave no emoji a span.
        return (UnprecomputeTextOnModificationSpannable) this.delegate;
    }

    @Override
    public void onDestroyActionMode(SupportActionMode mode) {
        ((ActionModeCallback) this.delegate).onDestroyActionMode(mode);
        // The wrapped callback is told first, then the ActivityDelegate is torn down. The
        // torn-down state is the pending popup, the fade, the activity callback, actionMode and
        // the insets.
        ActivityDelegate activityDelegate = (ActivityDelegate) this.helper;
        if (activityDelegate.actionModePopup != null) {
            // Removes the queued popup show so that no popup appears for a mode that has ended.
            activityDelegate.window.getDecorView().removeCallbacks(activityDelegate.showActionModePopup);
        }
        if (activityDelegate.actionModeView != null) {
            PropertyAnimator fadeAnimation = activityDelegate.fadeAnimation;
            if (fadeAnimation != null) {
                // The earlier fade is cancelled so that two animators do not drive the same view.
                fadeAnimation.cancel();
            }
            PropertyAnimator animator = ViewUtils.animate(activityDelegate.actionModeView);
            animator.alpha(0.0f);
            // Kept so that a later teardown can cancel this fade; DelegateListener(2, this)
            // receives its events.
            activityDelegate.fadeAnimation = animator;
            animator.setListener(new DelegateListener(2, this));
        }
        ((SupportCallback) activityDelegate.callback).onSupportActionModeFinished(activityDelegate.actionMode);
        activityDelegate.actionMode = null;
        ViewGroup subDecor = activityDelegate.subDecor;
        InsetsHelper.requestApplyInsets(subDecor);
        activityDelegate.onActionModeDestroyed();
    }

    @Override
    public boolean onPrepareActionMode(SupportActionMode mode, ActionMenu menu) {
        return ((ActionModeCallback) this.delegate).onPrepareActionMode(mode, menu);
    }

    public void onTypefaceResult(LoadResult result) {
        int status = result.status;
        TaskExecutor executor = (TaskExecutor) this.helper;
        ResultCallback callback = (ResultCallback) this.delegate;
        // Status 0 passes result.value to the callback through a ResultRunnable built with 3. Any
        // other status passes the status itself through a FailureRunnable. Both run on the
        // helper's TaskExecutor.
        if (status == 0) {
            executor.execute(new ResultRunnable(callback, 3, result.value));
        } else {
            executor.execute(new FailureRunnable(callback, status));
        }
    }

    /**
     * Registry role with two empty maps: constructors in delegate and wrappers in helper.
     */
    public EmojiSpanDelegate() {
        this.delegate = new HashMap();
        this.helper = new HashMap();
    }

    /**
     * Copies the registry's maps, so later registrations here leave the registry's own maps
     * unchanged.
     */
    public EmojiSpanDelegate(PrimitiveRegistry registry) {
        this.delegate = new HashMap(registry.constructors);
        this.helper = new HashMap(registry.wrappers);
    }

    /**
     * EditText role: a text watcher bound to the view, and one EmojiEditableFactory shared by
     * every EditText set up this way.
     */
    public EmojiSpanDelegate(EditText editText) {
        this.delegate = editText;
        this.helper = new EmojiTextWatcher(editText);
        editText.addTextChangedListener((TextWatcher) this.helper);
        // Double-checked locking: the outer check skips the lock once the factory exists, and the
        // inner check stops two threads that both passed the outer check from each creating one.
        if (EmojiEditableFactory.factory == null) {
            Object lock = EmojiEditableFactory.lock;
            synchronized (lock) {
                if (EmojiEditableFactory.factory == null) {
                    EmojiEditableFactory factory = new EmojiEditableFactory();
                    try {
                        // The class is looked up without being initialised, through this class's
                        // loader. If the lookup fails, watcherClass keeps its earlier value and
                        // the factory is still published.
                        EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                EmojiEditableFactory.class.getClassLoader());
                    } catch (Throwable e) {
                        // the change watcher class is optional
                    }
                    EmojiEditableFactory.factory = factory;
                }
            }
        }
        // Runs on every construction, whether or not this call created the factory.
        editText.setEditableFactory(EmojiEditableFactory.factory);
    }

    public EmojiSpanDelegate(ActivityDelegate activityDelegate, ActionModeCallback callback) {
        this.helper = activityDelegate;
        this.delegate = callback;
    }

    /**
     * Only helper is set, so delegate stays null in this role.
     */
    public EmojiSpanDelegate(CardView cardView) {
        this.helper = cardView;
    }

    public void registerPrimitiveConstructor(PrimitiveConstructor constructor) throws GeneralSecurityException {
        // The key is the constructor's key class paired with Primitive.class. A repeated key is
        // accepted only when the stored and new constructors are equal in both directions: an
        // equal duplicate returns and keeps the stored one, and a non-equal one throws.
        PrimitiveConstructorIndex index = new PrimitiveConstructorIndex(constructor.keyClass, Primitive.class);
        HashMap hashMap = (HashMap) this.delegate;
        if (hashMap.containsKey(index)) {
            PrimitiveConstructor existing = (PrimitiveConstructor) hashMap.get(index);
            // Equality is checked both ways so that an equals method that holds in one direction
            // only cannot pass.
            if (!existing.equals(constructor) || !constructor.equals(existing)) {
                throw new GeneralSecurityException("Attempt to register non-equal PrimitiveConstructor object for already existing object of type: " + index);
            }
            return;
        }
        hashMap.put(index, constructor);
    }

    public void registerPrimitiveWrapper(PrimitiveWrapper wrapper) throws GeneralSecurityException {
        if (wrapper == null) {
            throw new NullPointerException("wrapper must be non-null");
        }
        // Wrappers are keyed by input class alone and follow the same duplicate rule as
        // constructors.
        Class cls = wrapper.getInputClass();
        HashMap hashMap = (HashMap) this.helper;
        if (hashMap.containsKey(cls)) {
            PrimitiveWrapper existing = (PrimitiveWrapper) hashMap.get(cls);
            if (!existing.equals(wrapper) || !wrapper.equals(existing)) {
                throw new GeneralSecurityException("Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type" + cls);
            }
            return;
        }
        hashMap.put(cls, wrapper);
    }

    /**
     * The raw values go into the shadow bounds. Each side is then passed on with the content
     * padding's matching side added, e.g. left = 8 and contentPadding.left = 4 give 12.
     */
    public void setCardPadding(int left, int top, int right, int bottom) {
        CardView cardView = (CardView) this.helper;
        cardView.shadowBounds.set(left, top, right, bottom);
        Rect rect = cardView.contentPadding;
        CardView.applyPadding(cardView, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom);
    }
}
