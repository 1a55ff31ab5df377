/*
 * Gives a plain Activity a LifecycleRegistry so it can act as a LifecycleOwner, and reroutes key
 * events so KeyEventHelper.dispatchBeforeHierarchy sees them before the view hierarchy does. From
 * API 28 the rest of key handling is Activity's own. Below 28 the dispatch is rebuilt by hand in a
 * fixed order: the menu key goes to the action bar, then the window gets the event, then an
 * unhandled-key pass runs through a manager stored on the decor view, and last come the activity's
 * KeyEvent callbacks.
 */
package activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

import collection.SimpleMap;

import com.valrarel.zfile.R;

import compat.KeyEventHelper;
import compat.UnhandledKeyEventHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class LifecycleActivity extends Activity implements LifecycleOwner {
    /**
     * Built with this activity as its owner, this one instance is what getLifecycle returns and
     * what onSaveInstanceState updates.
     */
    public final LifecycleRegistry lifecycleRegistry;

    public LifecycleActivity() {
        new SimpleMap<>();
        this.lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * Each stage returns true as soon as it consumes the event, and a later stage runs only when
     * every earlier one declined. A null decor view skips the early hook instead of failing.
     */
    public final boolean dispatchKeyEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        boolean handled = true;
        if (decor != null && KeyEventHelper.dispatchBeforeHierarchy(decor, event)) {
            return true;
        }
        // From API 28 the steps after the early hook are left to Activity's built-in dispatch, so
        // everything below runs only on older releases.
        if (Build.VERSION.SDK_INT >= 28) {
            return super.dispatchKeyEvent(event);
        }
        // Activity.dispatchKeyEvent reports user interaction itself, and because super is bypassed
        // here the call is made directly.
        onUserInteraction();
        Window win = getWindow();
        // 8 is Window.FEATURE_ACTION_BAR
        if (win.hasFeature(8)) {
            ActionBar actionBar = getActionBar();
            // 82 is KeyEvent.KEYCODE_MENU
            if (event.getKeyCode() == 82 && actionBar != null) {
                // The reflective lookup is done once, since the static flag is set even when the
                // method is missing. Later menu presses then skip both the lookup and, with a null
                // method, the action bar.
                if (!KeyEventHelper.menuKeyMethodFetched) {
                    try {
                        KeyEventHelper.menuKeyMethod = actionBar.getClass().getMethod("onMenuKeyEvent", new Class[]{KeyEvent.class});
                    } catch (NoSuchMethodException unused) {
                    }
                    KeyEventHelper.menuKeyMethodFetched = true;
                }
                Method method = KeyEventHelper.menuKeyMethod;
                boolean menuHandled = false;
                if (method != null) {
                    try {
                        // A null result or a failed invoke leaves menuHandled false, so the key
                        // goes on to the window.
                        Object invoke = method.invoke(actionBar, new Object[]{event});
                        if (invoke != null) {
                            menuHandled = ((Boolean) invoke).booleanValue();
                        }
                    } catch (IllegalAccessException | InvocationTargetException unused2) {
                    }
                }
                if (menuHandled) {
                    return true;
                }
            }
        }
        if (win.superDispatchKeyEvent(event)) {
            return true;
        }
        View decor2 = win.getDecorView();
        Field field = UnhandledKeyEventHelper.cachedField;
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList<WeakReference<View>> views = UnhandledKeyEventHelper.UnhandledKeyEventManager.listenerViews;
            // There is one manager per decor view, kept as a view tag and created on first use, so
            // its maps last across key events.
            UnhandledKeyEventHelper.UnhandledKeyEventManager unhandledKeyEventManager = (UnhandledKeyEventHelper.UnhandledKeyEventManager) decor2.getTag(R.id.tag_unhandled_key_event_manager);
            if (unhandledKeyEventManager == null) {
                unhandledKeyEventManager = new UnhandledKeyEventHelper.UnhandledKeyEventManager();
                decor2.setTag(R.id.tag_unhandled_key_event_manager, unhandledKeyEventManager);
            }
            // The set of views with unhandled-key listeners is rebuilt only on action 0, and other
            // actions reuse the set from the last action-0 event.
            if (event.getAction() == 0) {
                WeakHashMap<View, Boolean> weakHashMap = unhandledKeyEventManager.viewsWithListeners;
                if (weakHashMap != null) {
                    weakHashMap.clear();
                }
                ArrayList<WeakReference<View>> listenerViews = UnhandledKeyEventHelper.UnhandledKeyEventManager.listenerViews;
                if (!listenerViews.isEmpty()) {
                    synchronized (listenerViews) {
                        if (unhandledKeyEventManager.viewsWithListeners == null) {
                            unhandledKeyEventManager.viewsWithListeners = new WeakHashMap<>();
                        }
                        // The loop walks backwards so that remove(size) does not shift entries it
                        // has not yet visited. For example, with three entries and index 1
                        // cleared, index 2 moves down but has already been seen.
                        for (int size = listenerViews.size() - 1; size >= 0; size--) {
                            View view = listenerViews.get(size).get();
                            if (view == null) {
                                listenerViews.remove(size);
                            } else {
                                // Each live view is marked together with every ancestor that is a
                                // View, and the walk stops at the first parent that is not a View.
                                unhandledKeyEventManager.viewsWithListeners.put(view, Boolean.TRUE);
                                ViewParent parent = view.getParent();
                                while (parent instanceof View) {
                                    unhandledKeyEventManager.viewsWithListeners.put((View) parent, Boolean.TRUE);
                                    parent = parent.getParent();
                                }
                            }
                        }
                    }
                }
            }
            View target = unhandledKeyEventManager.findHandler(decor2, event);
            if (event.getAction() == 0) {
                int keyCode = event.getKeyCode();
                // Modifier keys are never recorded. For any other key that found a target on
                // action 0, its key code maps to a weak reference to that view, replacing any
                // earlier entry for the same code.
                if (!(target == null || KeyEvent.isModifierKey(keyCode))) {
                    if (unhandledKeyEventManager.capturedKeys == null) {
                        unhandledKeyEventManager.capturedKeys = new SparseArray<>();
                    }
                    unhandledKeyEventManager.capturedKeys.put(keyCode, new WeakReference<>(target));
                }
            }
            if (target == null) {
                handled = false;
            }
            if (handled) {
                return true;
            }
        }
        // When no target was found, KeyEvent.dispatch calls this activity's onKeyDown/onKeyUp
        // family. A missing decor view passes a null dispatcher state.
        return event.dispatch(this, decor2 != null ? decor2.getKeyDispatcherState() : null, this);
    }

    /**
     * Shortcut keys get the same early hook as dispatchKeyEvent first, then go to Activity's
     * default handling.
     */
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        View decorView = getWindow().getDecorView();
        if (decorView == null || !KeyEventHelper.dispatchBeforeHierarchy(decorView, keyEvent)) {
            return super.dispatchKeyShortcutEvent(keyEvent);
        }
        return true;
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        return this.lifecycleRegistry;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportFragment.b(this);
    }

    /**
     * CREATED is passed to the registry before super.onSaveInstanceState runs, so that step always
     * comes first when state is saved.
     */
    public void onSaveInstanceState(Bundle outState) {
        LifecycleRegistry lifecycle = this.lifecycleRegistry;
        lifecycle.d("markState");
        Lifecycle.State state = Lifecycle.State.CREATED;
        lifecycle.d("setCurrentState");
        lifecycle.e(state);
        super.onSaveInstanceState(outState);
    }
}
